/*
 * Asks the player for an age on a screen that Back cannot close. The confirm button reads the
 * field and accepts only 1 to 120. It then stores a pass flag and the age under keys that end in
 * the current player id, reports success with the age to the protect helper, and closes. Any other
 * input shows the error text and leaves the screen open.
 */
package com.drateno.android.sdk.view.impubic;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

/**
 * Description:玩家信息(年龄)UI，年龄验证系统使用
 */
public class Yodo1PlayerInfoActivity extends Activity {
    public static final String _NAME = "[drateno-impubic-protect-system]";
    public static final String DATE_PLAYERINFO_IS_PASS = "drateno_playerinfo_ispass";
    public static final String DATE_PLAYERINFO_AGE = "drateno_playerinfo_age";
    private static final int AGE_MAX = 120;

    private EditText et_age;
    private TextView tv_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RR.layout(this, "drateno_games_layout_impubic_playerinfo"));
        // An "orientation" extra of 1, or no extra at all, gives portrait; any other value gives
        // landscape.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 1) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        et_age = (EditText) findViewById(RR.id(this, "drateno_layout_playerinfo_age"));
        tv_error = (TextView) findViewById(RR.id(this, "drateno_layout_playerinfo_errortxt"));
        findViewById(RR.id(this, "drateno_layout_playerinfo_confrim")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
    }

    /**
     * 保存年龄并回调，年龄为1到120的整数
     */
    private void confirm() {
        String text = et_age.getText() == null ? "" : et_age.getText().toString().trim();
        // The text must be digits only and one to three long, so parseInt cannot overflow: "45"
        // gives 45, while "", "4a" or "1000" give -1.
        int age = TextUtils.isDigitsOnly(text) && text.length() > 0 && text.length() <= 3 ? Integer.parseInt(text) : -1;
        // Values that parse but fall outside the range are also refused: "0" gives 0 and "130"
        // gives 130, and both show the error.
        if (age <= 0 || age > AGE_MAX) {
            tv_error.setText(RR.stringTo(this, "drateno_string_playerinfo_age_error"));
            return;
        }
        String playerId = Yodo1ImpubicProtectHelper.getInstance().getPlayerId();
        YLog.d(_NAME + "playerInfo, playerId = " + playerId + ", age = " + age);
        // Both keys end in the player id, so each player on the device keeps a separate flag and
        // age.
        Yodo1SharedPreferences.put(this, DATE_PLAYERINFO_IS_PASS + playerId, true);
        Yodo1SharedPreferences.put(this, DATE_PLAYERINFO_AGE + playerId, age);
        Yodo1ImpubicProtectHelper.getInstance().onCallbackIndentifyUser(Yodo1ResultCallback.ResultCode.Success,
                Yodo1ImpubicProtectHelper.Indentify.PlayerInfo, Yodo1ImpubicProtectHelper.ERROR_CODE_FAIELD, age);
        // The activity closes only after the helper has been told the age.
        finish();
    }

    /**
     * Back is ignored: the age must be given.
     */
    @Override
    public void onBackPressed() {
        // Do nothing (ignoring back button)
    }
}
