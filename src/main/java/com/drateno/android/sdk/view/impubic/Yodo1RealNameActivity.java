/*
 * Presents a real-name form that collects a name and ID card number, checks them locally, caps
 * submissions per player per day, then sends them to the user center. onCreate reads the intent
 * extras into fields before initView wires the buttons, because the forced flag decides whether
 * the close button is shown. The attempt counter and its timestamp live in shared preferences
 * under keys suffixed with the player id. The pass result and the age are also stored there under
 * such keys. Each outcome that ends the screen (guest mode, daily limit, or a server answer) goes
 * through callback, which reports to the protect helper and finishes the activity.
 */
package com.drateno.android.sdk.view.impubic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.utils.RegexUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.ToastUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:实名认证协议UI
 */
public class Yodo1RealNameActivity extends Activity {
    /**
     * Prefix put in front of every log message from this screen.
     */
    public static final String _NAME = "[drateno-impubic-protect-system]";
    /**
     * Intent extra keys read in onCreate; callers must put values under these exact names.
     */
    public static final String KEY_LEVEL = "level";
    public static final String KEY_FORCED = "forced";
    public static final String KEY_VERIFIER = "verifier";
    public static final String KEY_MAX_COUNT = "maxCount";
    public static final String KEY_PLAYER_ID = "playerId";
    /**
     * Preference key prefixes; the player id is appended, so each player gets a separate counter,
     * day timestamp, pass flag and age.
     */
    public static final String DATE_REALNAME_VERIFY_TIME = "drateno_realname_time";
    public static final String DATE_REALNAME_VERIFY_NUM = "drateno_realname_num";
    public static final String DATE_REALNAME_IS_PASS = "drateno_realname_ispass";
    public static final String DATE_REALNAME_AGE = "drateno_realname_age";
    public static final int CODE_SUCCESS = 1;   //success
    public static final int CODE_FAILED = 0;    //failed
    public static final int CODE_CANCEL = 2;    //cancel
    public static final int RESULT_CODE = 9873;

    //UI
    private ImageButton btn_clear_realname, btn_clear_realid;
    private TextView tv_error, btn_close;
    private EditText et_realname, et_realid;
    private Button btn_confirm;
    private RelativeLayout rel_realname, rel_realid;

    /**
     * Replaced in onCreate, where a missing extra defaults to true, so the screen is forced unless
     * the caller passes false.
     */
    private boolean isForces = false;
    private String playerId = null;
    /**
     * Attempts allowed per day; verify blocks once the stored count exceeds maxCount - 1, so with
     * 3 the counts 0, 1 and 2 may submit (three tries).
     */
    private int maxCount = 3;//具备默认值
    /**
     * Stays -1 until verify derives it from the ID number, or the guest path sets it to 1;
     * callback passes it on in every case.
     */
    private int age = -1;
    /**
     * Overwritten in onCreate with the raw extra, which is null when absent; only the exact string
     * "server" selects online verification, anything else offline.
     */
    private String verifier = "client";
    /**
     * Not used here; handed back unchanged in callback.
     */
    private int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RR.layout(this, "drateno_games_layout_impubic_realname"));

        Intent intent = getIntent();
        // An absent extra defaults to 1, giving portrait; any other value gives landscape.
        int orientation = intent.getIntExtra("orientation", 1);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //额外数据
        isForces = intent.getBooleanExtra(KEY_FORCED, true);
        playerId = intent.getStringExtra(KEY_PLAYER_ID);
        maxCount =  intent.getIntExtra(KEY_MAX_COUNT, 3);//具备默认值
        verifier = intent.getStringExtra(KEY_VERIFIER);
        level = intent.getIntExtra(KEY_LEVEL, 0);
        // Must run after the extras are read, since it checks isForces.
        initView();
    }


    /**
     * 初始化ui
     */
    private void initView() {
        et_realname = (EditText) findViewById(RR.id(this, "drateno_layout_realname_username"));
        et_realid = (EditText) findViewById(RR.id(this, "drateno_layout_realname_idcard"));
        btn_clear_realname = (ImageButton) findViewById(RR.id(this, "drateno_layout_realname_name_clear"));
        btn_clear_realid = (ImageButton) findViewById(RR.id(this, "drateno_layout_realname_idcard_clear"));
        btn_close = (TextView) findViewById(RR.id(this, "drateno_tvbtn_realname_close"));
        btn_confirm = (Button) findViewById(RR.id(this, "drateno_layout_realname_confrim"));
        tv_error = (TextView) findViewById(RR.id(this, "drateno_layout_realname_errortxt"));
        rel_realname = (RelativeLayout) findViewById(RR.id(this, "drateno_layoutt_realname_verified_username"));
        rel_realid = (RelativeLayout) findViewById(RR.id(this, "drateno_layout_realname_verified_idcard"));
        // Acts only when not forced; in forced mode the button is also hidden below, so the form
        // cannot be dismissed that way.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出开放游客视图
                if (!isForces) {
                    goGuestConfirm();
                }
            }
        });
        if (isForces) {
            btn_close.setVisibility(View.GONE);  //强制实名时不可关闭
        } else {
            btn_close.setVisibility(View.VISIBLE);
        }
        //submit
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a player id the preference keys and the server request would lack their
                // identifier, so the tap is only logged and the form stays open.
                if (TextUtils.isEmpty(playerId)) {//避免出现因未传递playerId导致验证失败问题
                    YLog.e(_NAME + "身份证验证失败, playerId没有传入");
                    return;
                }
                verify();
            }
        });
        //重置输入信息
        btn_clear_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the text; the error label and highlight are reset when the field
                // loses focus.
                if (et_realname != null && et_realname.getText() != null) {
                    et_realname.setText("");
                }
            }
        });

        btn_clear_realid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_realid != null && et_realid.getText() != null) {
                    et_realid.setText("");
                }
            }
        });
        //注意焦点
        et_realname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a field wipes the shared error text and restores the normal background,
                // undoing any highlight set by verify.
                if(!hasFocus){
                    tv_error.setText("");
                    rel_realname.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_normal")));
                }
            }
        });
        //焦点
        et_realid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    tv_error.setText("");
                    rel_realid.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_normal")));
                }
            }
        });
    }

    /**
     * Asks whether to continue as a guest; the dialog is not cancelable, so it closes only through
     * one of its two buttons.
     */
    private void goGuestConfirm() {
        //提示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(RR.string(Yodo1RealNameActivity.this, "drateno_string_indenty_guest_mode"));
        builder.setCancelable(false);
        // 2设置确定按钮
        builder.setNegativeButton(RR.string(Yodo1RealNameActivity.this, "drateno_string_indenty_guest_mode_btn_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭dialog
                dialog.dismiss();
                age = 1;
                callback(Yodo1ResultCallback.ResultCode.Cancel, "进行试玩");
            }
        });

        // 3设置取消按钮
        builder.setPositiveButton(RR.string(Yodo1RealNameActivity.this, "drateno_string_indenty_guest_mode_btn_cancel"), new DialogInterface.OnClickListener() {
            // Declining just dismisses the dialog and leaves the form open.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 4.显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 验证
     */
    private void verify() {
        // Checks run in order: name, then ID; the first failure highlights its field, shows the
        // error text and returns before any attempt is counted.
        String realname = null;
        if (et_realname != null && et_realname.getText() != null) {
            realname = et_realname.getText().toString().trim();
        }
        String idcard = null;
        if (et_realid != null && et_realid.getText() != null) {
            idcard = et_realid.getText().toString().trim();
        }
        if (TextUtils.isEmpty(realname)) {
            rel_realname.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_name_error"));
            return;
        }
        //判断是否中文
        boolean isChineses = RegexUtils.checkChinese(realname);
        if (!isChineses) { //若非中文
            YLog.i(_NAME + "isChineses = " + isChineses + ", realname = " + realname);
            rel_realname.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_name_error"));
            return;
        }
        //判断大小
        int realnamesize = realname.length();
        if (realnamesize <= 0) {
            rel_realname.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_name_error"));
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            rel_realid.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_idcard_error"));
            return;
        }
        if (!RegexUtils.checkIdCard(idcard)) {
            rel_realid.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_idcard_error"));
            return;
        }
        // A stored time of 0 is treated below as no earlier attempt.
        int verifyCount = Yodo1SharedPreferences.getInt(this, DATE_REALNAME_VERIFY_NUM + playerId);
        long realnameVerifyTime = Yodo1SharedPreferences.getLong(this, DATE_REALNAME_VERIFY_TIME + playerId);
        YLog.d(_NAME + "实名认证次数：" + verifyCount + ", 上次的时间戳：" + realnameVerifyTime);
        //判断次数。
        if (realnameVerifyTime == 0 || !DateUtils.isToday(realnameVerifyTime)) {
            verifyCount = 0;
            realnameVerifyTime = System.currentTimeMillis();
            Yodo1SharedPreferences.put(this, DATE_REALNAME_VERIFY_TIME + playerId, realnameVerifyTime);
            Yodo1SharedPreferences.put(this, DATE_REALNAME_VERIFY_NUM + playerId, verifyCount);
        } else {
            // On the same day with a zero count, the timestamp is refreshed to now.
            if (verifyCount <= 0) {
                Yodo1SharedPreferences.put(this, DATE_REALNAME_VERIFY_TIME + playerId, System.currentTimeMillis());
            }
            // Example with maxCount 3: count 3 gives 3 > 2, so a toast, a Failed result and the
            // screen closes; count 2 passes and 3 is stored.
            if (verifyCount > (maxCount - 1)) {
                String msg = RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_timeout");
                showToast(msg);
                callback(Yodo1ResultCallback.ResultCode.Failed, msg);
                return;
            }
        }
        // Counted before the request is sent, so a rejected or failed request still uses up an
        // attempt.
        Yodo1SharedPreferences.put(this, DATE_REALNAME_VERIFY_NUM + playerId, verifyCount + 1);
        //计算年龄
        age = RegexUtils.getBirAgeSex(idcard);
        YLog.d(_NAME + "通过身份证号计算的年龄为 = " + age);
        //验证实名认证
        //验证类型
        String type = "server".equals(verifier) ? "online" : "offline";
        // The loading dialog is hidden first in the result handler, on every branch.
        UIUtils.showLoadingDialog(this);
        Yodo1OpsUserCenter.getInstance().userCenterVerifiedUserInfo(playerId, type, "1", idcard, realname, new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                UIUtils.hideLoadingDialog();
                YLog.d(_NAME + "verifiedUserInfo, code = " + resultCode + ", msg = " + msg);
                // Success here only means a response arrived; the body is then parsed as JSON to
                // read the actual verdict.
                if (resultCode == ResultCode.Success) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // optInt returns 0 when the key is missing, so a body without error_code
                        // is taken as a pass.
                        int code = jsonObject.optInt("error_code");
                        if (code == 0) {     //验证成功，存储标记
                            // The pass flag and age are stored per player, so they can be read for
                            // this player later.
                            Yodo1SharedPreferences.put(Yodo1RealNameActivity.this, DATE_REALNAME_IS_PASS + playerId, true);
                            Yodo1SharedPreferences.put(Yodo1RealNameActivity.this, DATE_REALNAME_AGE + playerId, age);
                            msg = RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_success");
                            showToast(msg);
                            callback(Yodo1ResultCallback.ResultCode.Success, msg);
                        } else {
                            // The toast falls back to a generic failure text when error is empty,
                            // but callback receives the raw, possibly empty, value.
                            String error = jsonObject.optString("error");
                            showToast(TextUtils.isEmpty(error) ? RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_failed") : error);
                            callback(Yodo1ResultCallback.ResultCode.Failed, error);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is reported as Failed, and the screen
                        // closes.
                        YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                        msg = RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_failed");
                        showToast(msg);
                        callback(Yodo1ResultCallback.ResultCode.Failed, "数据解析失败");
                    }
                } else {
                    // Any non-Success result code from the user center also ends as Failed.
                    msg = RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_failed");
                    showToast(msg);
                    callback(Yodo1ResultCallback.ResultCode.Failed, "数据解析失败");
                }
            }
        });
    }


    /**
     * Reports the code together with the helper's identify system type, the level from the intent
     * and the current age; the msg argument is not forwarded. finish then closes the screen.
     */
    public void callback(Yodo1ResultCallback.ResultCode code, String msg) {
        //回调结果
        Yodo1ImpubicProtectHelper.getInstance().onCallbackIndentifyUser(code, Yodo1ImpubicProtectHelper.getInstance().getIndentifySystemType(), level, age);
        finish();
    }

    /**
     * Shows text through the shared toast helper, using this activity as the context.
     */
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is swallowed, so the screen closes only through the guest dialog or a verification
     * outcome.
     */
    @Override
    public void onBackPressed() {
        // Do nothing (ignoring back button)
    }
}
