/*
 * Real-name screen. Submit checks the fields locally, then sends them through UserDataManager and
 * handles the reply on the UI thread. Success resumes the game, while a failure shows a message
 * and keeps the screen open. The trial button resumes the game as a guest; close, back and
 * destruction end it. The answered flag, shared by answer and onDestroy, keeps later exits from
 * reporting a second action.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * The real-name screen: name and ID number are checked by the server; the trial button lets the
 * player in as a guest. Every way out answers Yodo1AntiAddictionHelper.callbackCertification once.
 */
public class Yodo1CertificationActivity extends Activity {
    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1CertificationActivity] ";

    private EditText mName;
    private EditText mIdCard;
    private TextView mError;
    /**
     * Set by the first answer. onDestroy reports EndGame only when it is still false, for example
     * when the screen is destroyed without any button being pressed.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout(this, "drateno_anti_certification"));
        mName = (EditText) findViewById(RR.id(this, "drateno_anti_cert_name"));
        mIdCard = (EditText) findViewById(RR.id(this, "drateno_anti_cert_idcard"));
        mError = (TextView) findViewById(RR.id(this, "drateno_anti_cert_error"));
        findViewById(RR.id(this, "drateno_anti_cert_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(RR.id(this, "drateno_anti_cert_guest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player type changes before the callback, so code that reacts to ResumeGame
                // already sees a guest.
                UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
                answer(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
            }
        });
        findViewById(RR.id(this, "drateno_anti_cert_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(Yodo1AntiAddictionEvent.EventAction.EndGame);
            }
        });
    }

    private void submit() {
        String name = mName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            mError.setText(RR.string(this, "drateno_anti_cert_empty"));
            return;
        }
        mError.setText("");
        UserDataManager.getInstance().verifyCertificationInfo(name, idCard, new AntiNetCallback() {
            @Override
            public void onResult(final int code, String msg) {
                YLog.d(TAG + "verifyCertificationInfo, code = " + code);
                // The reply may come on another thread, so views are touched only inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            answer(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                        } else if (code == -2) {
                            mError.setText(RR.string(Yodo1CertificationActivity.this, "drateno_anti_cert_login_failed"));
                        } else {
                            // The failure text is a format string filled with the retry count,
                            // read from the user data after the server has answered.
                            mError.setText(getString(RR.string(Yodo1CertificationActivity.this, "drateno_anti_cert_failed"),
                                    UserDataManager.getInstance().getUserData().getRetryTimes()));
                        }
                    }
                });
            }
        });
    }

    private void answer(Yodo1AntiAddictionEvent.EventAction action) {
        if (!answered) {
            answered = true;
            Yodo1AntiAddictionHelper.getInstance().callbackCertification(action);
        }
        // finish runs even when an answer was already given, so repeated taps still close the
        // screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as closing the screen: it answers EndGame, and answer then finishes the
        // activity.
        answer(Yodo1AntiAddictionEvent.EventAction.EndGame);
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            answered = true;
            Yodo1AntiAddictionHelper.getInstance().callbackCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
        }
        super.onDestroy();
    }
}
