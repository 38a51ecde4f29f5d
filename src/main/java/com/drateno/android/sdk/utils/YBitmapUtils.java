/*
 * Draws a share poster: a white canvas as wide as the background and taller by two bands of
 * height/8. The background sits between the bands, the top band holds the title and description,
 * and the bottom band holds the logo at left and the QR code at right. The compose methods then
 * halve a bitmap repeatedly until its JPEG encoding fits a size limit.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.share.constants.Yodo1SNSType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 分享海报：背景图 + 顶部标题/描述 + 底部 logo 与二维码
 */
public class YBitmapUtils {

    private static final int DEFAULT_MAX_KB = 1024;

    public static Bitmap add2Bitmap(Activity activity, String bgPicPath, String logoAssetsName, String qrAssetsName,
                                    String title, String titleDesc, Yodo1SNSType snsType) {
        // With no background path, or a file that fails to decode, the layout uses 720x1280 and
        // leaves the middle white.
        Bitmap bg = TextUtils.isEmpty(bgPicPath) ? null : BitmapFactory.decodeFile(bgPicPath);
        int width = bg != null ? bg.getWidth() : 720;
        int height = bg != null ? bg.getHeight() : 1280;
        // For 720x1280 the band is 160, so the poster is 720x1600. The max keeps the band at least
        // 1 pixel tall for images under 8 pixels high.
        int band = Math.max(height / 8, 1);
        Bitmap poster = Bitmap.createBitmap(width, height + 2 * band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        if (bg != null) {
            canvas.drawBitmap(bg, 0, band, null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Title text is band/3 high with its baseline at band/2, about 53 and 80 for a 160 band.
        // The description is 32 high with its baseline at 136.
        paint.setTextSize(band / 3f);
        if (!TextUtils.isEmpty(title)) {
            canvas.drawText(title, band / 4f, band / 2f, paint);
        }
        paint.setTextSize(band / 5f);
        if (!TextUtils.isEmpty(titleDesc)) {
            canvas.drawText(titleDesc, band / 4f, band * 0.85f, paint);
        }
        // For a 160 band: top = 1280+160+16 = 1456 and size = 128. The logo goes in
        // (16,1456)-(144,1584) and the QR code in (576,1456)-(704,1584).
        int top = height + band + band / 10;
        int size = band - band / 5;
        drawAsset(activity, canvas, logoAssetsName, new Rect(band / 10, top, band / 10 + size, top + size));
        drawAsset(activity, canvas, qrAssetsName, new Rect(width - band / 10 - size, top, width - band / 10, top + size));
        return poster;
    }

    private static void drawAsset(Activity activity, Canvas canvas, String assetName, Rect dst) {
        if (TextUtils.isEmpty(assetName)) {
            return;
        }
        // The stream is closed by try-with-resources. A missing or unreadable asset is logged and
        // that corner is left blank.
        try (InputStream in = activity.getAssets().open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dst, null);
            }
        } catch (Exception e) {
            YLog.d("YBitmapUtils", "no asset " + assetName);
        }
    }

    public static Bitmap compose(Bitmap bitmap) {
        return compose(bitmap, DEFAULT_MAX_KB);
    }

    /**
     * 缩小到 JPEG 不超过 maxKb（微信缩略图限制 32KB）
     */
    public static Bitmap compose(Bitmap bitmap, int maxKb) {
        Bitmap result = bitmap;
        // The limit is maxKb*1024 bytes of quality-100 JPEG, 1,048,576 by default. Each pass
        // halves both sides, so a 2000x1000 bitmap that is too big is tested again at 1000x500.
        // The loop stops once either side is 16 or less, even if the limit is still exceeded.
        while (result.getWidth() > 16 && result.getHeight() > 16 && jpegSize(result) > maxKb * 1024) {
            result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
        }
        return result;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses the whole bitmap into memory on every loop test, only to measure the byte
        // count.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size();
    }
}
