/*
 * Turns a JSON share request from Unity into a ChannelShareInfo and hands it to Yodo1ShareLocal
 * with the current Unity activity. The share result goes back to the given Unity game object and
 * callback method as a JSON string. A request whose image file is missing stops before sharing, so
 * Unity gets no reply for it.
 */
package com.drateno.android.sdk.unity.local;

import com.drateno.android.sdk.local.Yodo1ShareLocal;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.bridge.interfaces.Yodo1ShareInterface;
import com.drateno.sdk.kit.YLog;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.ShareType;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Share implements Yodo1ShareInterface {

    @Override
    public void share(final String gameObject, final String callbackName, String msg) {
        YLog.d("Yodo1SDK, Unity call android, share ---> json = " + msg);

        String iconName, shareLogo, shareTitle, qrText, shareDesc, imagePath, shareUrl;
        // Defaults to true; only an explicit composite key, such as {"composite":false}, can turn
        // it off.
        boolean needCompositeImg = true;
        int shareType;
        ChannelShareInfo info = new ChannelShareInfo();
        try {
            JSONObject object = new JSONObject(msg);
            qrText = object.optString("qrText");
            shareUrl = object.optString("url");
            imagePath = object.optString("image");
            iconName = object.optString("qrLogo");
            shareTitle = object.optString("title");
            shareDesc = object.optString("desc");
            shareLogo = object.optString("gameLogo");
            // A missing snsType gives 0 through optInt, and that value is passed on as the share
            // platform.
            shareType = object.optInt("snsType");
            if (object.has("composite")) {
                needCompositeImg = object.optBoolean("composite");
            } else {
                needCompositeImg = true;
            }


            // Returns before Yodo1ShareLocal is called, so no result message is ever sent to Unity
            // for this request.
            if (!new File(imagePath).exists()) {
                YLog.e("wechat  path  不存在 ");
                return;
            }
            info.setShareUrl(shareUrl);
            info.setImgPath(imagePath);
            info.setIconName(iconName);
            info.setQrShareLogo(shareLogo);
            info.setQrText(qrText);
            info.setShareTitle(shareTitle);
            info.setShareDesc(shareDesc);
            info.setshareplatform(shareType);
            info.setNeedCompositeImg(needCompositeImg);
            info.setIsSharePic(true);

            YLog.d("shareTitle==" + shareTitle + "qrText==" + qrText + "shareLogo==" + shareLogo + "shareDesc==" + shareDesc + "imagePath==" + imagePath + "shareUrl==" + shareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Yodo1ShareLocal.share(UnityYodo1SDK.getActivity(), info, new Yodo1ShareCallback() {
            @Override
            public void onResult(int resultType, String errorMsg, Yodo1SNSType snsType) {
                // Send the share result back to Unity
                UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShareToJsonStr(4001, resultType, snsType));
            }
        });
    }

    /**
     * Builds {"resulType":…,"code":…,"snsType":…}; a null snsType becomes ShareType.Unkown, and a
     * JSONException keeps the fields put so far.
     */
    private static String convertShareToJsonStr(int resulType, int code, Yodo1SNSType snsType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resulType", resulType);
            jsonObject.put("code", code);
            if (snsType != null) {
                jsonObject.put("snsType", snsType.getValue());
            } else {
                jsonObject.put("snsType", ShareType.Unkown);
            }
        } catch (JSONException ex) {

        }
        return jsonObject.toString();
    }
}
