/*
 * Shares through the system chooser. It joins the text fields into one message and can attach an
 * image, optionally composed into a poster first, as a FileProvider content URI. Success is
 * reported as soon as the chooser opens, not when the user actually finishes sharing.
 */
package com.drateno.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.drateno.android.sdk.helper.Yodo1ShareHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.entry.ChannelShareInfo;

import java.io.File;

/**
 * 默认分享渠道：系统分享面板（图片经 FileProvider 分享）
 */
public class ShareAdapterDrateno extends ShareAdapterBase {

    /**
     * The authority is the package name plus this suffix; FileProvider.getUriForFile throws when
     * no provider with that authority is declared.
     */
    public static final String AUTHORITY_SUFFIX = ".drateno.fileprovider";

    @Override
    public void showShare(Activity activity, ChannelShareInfo shareInfo, Yodo1ShareCallback callback) {
        StringBuilder text = new StringBuilder();
        // Non-empty parts are joined with newlines: title "Hi", an empty description and url "u"
        // give "Hi\nu".
        for (String part : new String[]{shareInfo.getShareTitle(), shareInfo.getShareDesc(), shareInfo.getShareUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                // A separator is added only when some text is already present, so there is never a
                // leading newline.
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setType("text/plain");
        // The image is attached only when isSharePic is set and imgPath is non-empty; otherwise
        // only text is shared.
        if (shareInfo.isSharePic() && !TextUtils.isEmpty(shareInfo.getImgPath())) {
            String path = shareInfo.getImgPath();
            if (shareInfo.isNeedCompositeImg()) {
                // If the poster comes back empty, the original image path is shared instead.
                String poster = Yodo1ShareHelper.getInstance().getYodo1Poster(activity, path, shareInfo.getQrShareLogo(),
                        shareInfo.getIconName(), shareInfo.getShareTitle(), shareInfo.getShareDesc(), null);
                if (!TextUtils.isEmpty(poster)) {
                    path = poster;
                }
            }
            try {
                // getUriForFile throws when the file lies outside the provider's configured paths;
                // that case is caught below.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + AUTHORITY_SUFFIX, new File(path));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                // The receiving app cannot open the content URI without this read grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                YLog.e("ShareAdapterDrateno", e);
                // On failure the exception text is reported with code 0, and the chooser is not
                // opened.
                callback.onResult(0, String.valueOf(e), null);
                return;
            }
        }
        activity.startActivity(Intent.createChooser(intent, shareInfo.getShareTitle()));
        // snsType is null because the chooser does not tell which app the user picked.
        callback.onResult(1, "", null);
    }
}
