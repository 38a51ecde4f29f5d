/*
 * Loads anti-addiction rules, preferring the server copy and falling back to a JSON file in app
 * storage. init first seeds that file from the bundled asset of the same name when it is absent,
 * then calls request. A good response has its "data" object parsed into mRule and written back to
 * the file, and connectNets is set. On any failure init reads the stored file instead and tells
 * its caller 200 for server rules, -100 when the file had content, or -1 when it had none.
 * getRules throws unless a loaded rule set is present, so callers should wait for init's callback.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;

import org.json.JSONObject;

public class RulesManager {

    private static final String TAG = "[Yodo1AntiAddiction] [RulesManager] ";
    private static final String FILE_NAME = "anti_rules.json";
    /**
     * Created on the first getInstance call.
     */
    private static RulesManager instance = null;

    /**
     * Becomes true only after a server response is parsed and saved; nothing shown resets it.
     */
    private boolean connectNets = false;

    /**
     * getRules throws while this object's isLoaded is false; pull replaces it only with a loaded
     * one.
     */
    private Yodo1AntiAddictionRules mRule = new Yodo1AntiAddictionRules();

    private RulesManager() {
    }

    public static RulesManager getInstance() {
        if (instance == null) {
            instance = new RulesManager();
        }
        return instance;
    }

    public void init(final Context context, final AntiNetCallback callback) {
        // Seeding runs before the request so the fallback read below finds the bundled rules even
        // on a first offline start.
        createFile(context);
        request(context, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    callback.onResult(200, "");
                } else {
                    //net failed，used cache
                    String rules = FileDataUtils.read(context, FILE_NAME);
                    if (!TextUtils.isEmpty(rules)) {
                        YLog.d(TAG + ", init connect nets failed, used local cache rules");
                        // If the cached text fails to parse, pull keeps the previous rules, but
                        // the caller still receives -100.
                        pull(rules);
                        callback.onResult(-100, "");
                    } else {
                        YLog.e(TAG + "File load Error, anti_rules.json not exists or content is null.");
                        callback.onResult(-1, "");
                    }
                }
            }
        });
    }

    public void request(final Context context, final AntiNetCallback callback) {
        // Without a connection no request is made and -1 is returned, which init treats as a
        // failure and answers from the file.
        if (!Yodo1NetWorkUtils.isNetworkConnected(context)) {
            YLog.d(TAG + "RulesLoader.request, Network Not-Connected.");
            callback.onResult(-1, "Network Not-Connected");
            return;
        }
        Yodo1AntiAddictionNets.getInstance().queryAntiRules(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        // Only the "data" object is used; a missing or non-object value counts as
                        // a failure.
                        JSONObject rules = new JSONObject(response).optJSONObject("data");
                        if (rules == null || TextUtils.isEmpty(rules.toString())) {
                            YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + response);
                            callback.onResult(-1, "");
                        } else {
                            YLog.d(TAG + "RulesLoader.request successful, use server data!");
                            pull(rules.toString());
                            //同步到磁盘中
                            FileDataUtils.write(context, FILE_NAME, rules.toString());

                            connectNets = true;
                            callback.onResult(200, "");
                        }
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + response);
                    callback.onResult(-1, "");
                }
            }
        });
    }

    private void createFile(Context context) {
        // An existing file is never overwritten, so a copy saved from the server survives
        // restarts.
        if (!FileDataUtils.exists(context, FILE_NAME)) {
            FileDataUtils.write(context, FILE_NAME, AssetsFileUtils.readFile(context, FILE_NAME));
        }
    }

    private void pull(String rules) {
        Yodo1AntiAddictionRules _rules = new Yodo1AntiAddictionRules();
        // Parsing into a fresh object keeps a bad payload from disturbing the current mRule.
        _rules.build(rules);
        if (_rules.isLoaded()) {
            mRule = _rules;
        } else {
            YLog.e(TAG + "Rules load faild!!!");
        }
        YLog.d(TAG + "Pull rule:\n" + mRule.toString());
    }


    public boolean isConnectNets() {
        return connectNets;
    }

    public Yodo1AntiAddictionRules getRules() throws MissingAntiAddictionRulesException {

        if (mRule == null || !mRule.isLoaded()) {
            throw new MissingAntiAddictionRulesException("Class : '" + getClass().getName() + "' get Yodo1AntiAddictionRules miss, because is load error");
        }
        return mRule;
    }

}
