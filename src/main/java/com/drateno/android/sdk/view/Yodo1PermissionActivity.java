/*
 * Holds app start until Android runtime permissions are granted, then hands off to the game.
 * onCreate finds the main class name in the manifest meta-data, then the config parameter, then
 * the properties file. It goes straight on when the device is below API 23 or nothing is left to
 * grant; otherwise it loads the permission layout with its views hidden. Each onResume checks
 * again, then either shows a dialog whose callback requests the permissions or, after an earlier
 * denial with no rationale to show, reveals the settings button. A denial is stored in shared
 * preferences for later onResume calls, and goMainActivity starts the splash activity if it is
 * declared, else the main class.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.ClassUtils;
import com.drateno.android.sdk.utils.YPermissionUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.List;

public class Yodo1PermissionActivity extends Activity {
    /**
     * onRequestPermissionsResult inspects only results that carry this code; a result with any
     * other code is handled as a denial.
     */
    public static final int REQUEST_CODE = 5014;

    private static final String TAG = "[Yodo1PermissionActivity] ";

    private Button btn_goSet;
    private TextView tv_txt;
    private boolean isFirst = true;

    /**
     * Shared-preferences flag set to true after a denied request; when no permission wants a
     * rationale, onResume reads it as a lasting refusal and offers the settings button instead of
     * asking again.
     */
    public static final String KEY_SHARE_PERMISSION_DENIED = "drateno_permission_denied";
    /**
     * Class name of the game's entry activity, used by goMainActivity when the splash activity
     * cannot be used; it stays null or empty if all three lookups in onCreate come up empty.
     */
    String MainClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 移除Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //读取主类
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getApplicationInfo does not throw when the meta-data bundle is absent, but metaData
            // is then null, so it is checked before the main class is read from it.
            if (appInfo.metaData != null) {
                MainClassName = appInfo.metaData.getString("DRATENO_MAIN_CLASS");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each source is tried only when the previous one gave null or an empty string, so the
        // manifest value wins over the config parameter, which wins over the properties file.
        if (TextUtils.isEmpty(MainClassName)) {
            MainClassName = Yodo1GameUtils.getConfigParameter("mainClassName");
        }
        if (TextUtils.isEmpty(MainClassName)) {//容错处理
            // The properties are initialised before being read, and only on this last fallback
            // path.
            Yodo1PropertiesUtils.getInstance().initProperties(this);
            MainClassName = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("mainClassName");
        }
        //判断权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            goMainActivity();
            return;
        }
        final String[] permissons = YPermissionUtils.checkPermission(
                Yodo1PermissionActivity.this, null);
        // The result of checkPermission is used as the list still to grant: null or empty means
        // nothing is missing, so no layout is loaded and the game starts at once.
        if (permissons == null || permissons.length <= 0) {
            goMainActivity();
            return;
        }
        // The layout is loaded only when something is missing; initView leaves its views hidden
        // and onResume decides what to show.
        setContentView(RR.layout(Yodo1PermissionActivity.this,
                "drateno_games_permission_layout"));
        initView();
    }

    private void initView() {
        btn_goSet = (Button) findViewById(RR.id(Yodo1PermissionActivity.this,
                "drateno_permission_gosetting"));
        btn_goSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goSetting();
            }
        });
        tv_txt = (TextView) findViewById(RR.id(Yodo1PermissionActivity.this,
                "drateno_permission_txt"));
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        // For a non-empty channel code other than "GooglePlay", the layout's hint text is replaced
        // with the drateno_string_permisson_hint_needs string.
        if ((!TextUtils.isEmpty(channelCode))
                && !channelCode.equals("GooglePlay")) {
            tv_txt.setText(RR.stringTo(this,
                    "drateno_string_permisson_hint_needs"));
        }
        isShowView(false);
    }

    /**
     * INVISIBLE keeps the views' space in the layout, so showing them later does not shift
     * anything.
     */
    private void isShowView(boolean show) {
        if (show) {
            btn_goSet.setVisibility(View.VISIBLE);
            tv_txt.setVisibility(View.VISIBLE);
        } else {
            btn_goSet.setVisibility(View.INVISIBLE);
            tv_txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        YLog.i(TAG + "onResume... ");
        // The check runs again on every resume, so coming back from the settings page with
        // everything granted starts the game right away.
        final String[] permissons = YPermissionUtils.checkPermission(
                Yodo1PermissionActivity.this, null);
        if (permissons == null || permissons.length <= 0) {
            goMainActivity();
            return;
        }
        boolean isShould = false;
        // The loop stops at the first permission that wants a rationale. For example, with [A, B]
        // where only B does, A gives false, B gives true, and isShould ends true.
        for (int i = 0; i < permissons.length; i++) {
            isShould = Yodo1PermissonUtils
                    .shouldShowRequestPermissionRationale(
                            Yodo1PermissionActivity.this, permissons[i]);
            YLog.i(TAG + "shouldShowRequestPermissionRationale, permissons = "
                    + permissons[i] + ", isShould = " + isShould);
            if (isShould) {
                break;
            }
        }

        // Denied before and no rationale due: the system request is not made again, and only the
        // hint and the settings button are shown.
        if (Yodo1SharedPreferences.getBoolean(this, KEY_SHARE_PERMISSION_DENIED) && !isShould) { // 下次不再提醒
            isShowView(true);

        } else {
            isShowView(false);
            // Otherwise the explanatory dialog comes first, and its callback ignores its arguments
            // and sends the real request for the missing permissions.
            Yodo1PermissionDialog.show(Yodo1PermissionActivity.this, new ChannelSDKCallback() {
                @Override
                public void onResult(int requestCode, int resultCode, String msg) {
                    isFirst = false;
                    YLog.i(TAG + "call YPermissionUtils.request");
                    YPermissionUtils.request(Yodo1PermissionActivity.this, permissons);
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // result stays true only if every permission is granted; a wrong request code or null
        // grantResults counts as failure. Example: permissions [A, B] with grants [GRANTED,
        // DENIED] stop at B with result false, so the flag is stored and the button shown.
        boolean result = true;
        if (requestCode == REQUEST_CODE && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                YLog.i(TAG + "onRequestPermissionsResult, permissionName: "
                        + permissions[i] + ", grantResults: " + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        YLog.i(TAG + "onRequestPermissionsResult, result = " + result);
        if (result) {
            goMainActivity();
        } else {
            // The flag is written first, so the next onResume takes the settings-button branch
            // when no rationale is due.
            Yodo1SharedPreferences.put(this,
                    KEY_SHARE_PERMISSION_DENIED, true);
            isShowView(true);
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    private void goMainActivity() {
        // The list holds the activity classes found for this package; if it is null or empty the
        // method returns without starting anything or finishing, and this screen stays open.
        List<Class> activitiesName = ClassUtils.getActivitiesClass(this,
                SysUtils.getPackageName(this), null);
        if (activitiesName == null || activitiesName.size() == 0) {
            return;
        }
        Class splashClass = null;
        // 判断当前环境是否引入了闪屏类，如果引入了，并且在Manifests配置中找到了，由闪屏来跳转
        try {
            // The splash class is used only if it loads and also appears in the activity list, so
            // a class that is present but not declared is passed over.
            splashClass = Class.forName(
                    "com.drateno.android.sdk.view.Yodo1SplashActivity");
            YLog.i(TAG + "Class Found: com.drateno.android.sdk.view.Yodo1SplashActivity");
        } catch (Exception e) {
            e.printStackTrace();
            YLog.v(TAG + "Class Not Found: com.drateno.android.sdk.view.Yodo1SplashActivity");
        }
        if (splashClass == null || !activitiesName.contains(splashClass)) {
            YLog.v(TAG + "Class Found: com.drateno.android.sdk.view.Yodo1SplashActivity, but is not in manifest.");
            // 如果引入的这个类的名字不匹配，直接跳转游戏主类
            try {
                // Falls back to MainClassName; if that fails too (a null name also throws and is
                // caught), splashClass stays null and the install-error toast is shown instead.
                splashClass = Class.forName(MainClassName);
                YLog.i(TAG + "Found MainClassName: " + MainClassName);
            } catch (Exception e) {
                YLog.v(TAG + "Class Not Found:" + MainClassName);
                e.printStackTrace();
            }
        }
        if (splashClass != null) {
            YLog.i(TAG + "goMainActivity: " + splashClass.getName());
            Intent intent = new Intent(this, splashClass);
            startActivity(intent);
        } else {
            Toast.makeText(this,
                    RR.stringTo(this, "drateno_string_install_error"),
                    Toast.LENGTH_SHORT).show();
        }
        // Finishing in either case removes this screen from the back stack, so Back from the game
        // does not return here.
        finish();
    }

    // 跳转settting设置权限
    private void goSetting() {
        // 权限申请失败，关闭游戏，可以在内部做自己的操作
        Toast.makeText(
                Yodo1PermissionActivity.this,
                RR.stringTo(Yodo1PermissionActivity.this,
                        "drateno_string_permission_need"), Toast.LENGTH_LONG)
                .show();
        // Opens the system details page for this package through the "package" URI scheme, where
        // the user can grant the permissions by hand.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package",
                Yodo1PermissionActivity.this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        finish();
    }
}
