package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileDataUtils {
    private static final String TAG = "[Yodo1AntiAddiction] [FileDataUtils] ";

    public static void write(Context context, String file, String content){
        YLog.d(TAG + "write, file: " + file + ", content: " + content);
        try {
            // MODE_PRIVATE replaces any existing file of the same name instead of appending to it.
            FileOutputStream outStream = context.openFileOutput(file, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
            writer.write(content);
            writer.flush();
            outStream.flush();
            // The streams are closed only on success; after an exception they are left open, and
            // the error is just logged.
            writer.close();
            outStream.close();
            YLog.d(TAG + "write end ...");
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    public static String read(Context context, String file){
        String readContent = "";
        try {
            FileInputStream inStream = context.openFileInput(file);
            InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
            // The buffer size is taken from available() in bytes, which is at least the number of
            // UTF-8 chars. With multibyte text the unused tail of the buffer stays as '\0' chars.
            char[] inputBuffer = new char[inStream.available()];
            reader.read(inputBuffer);
            reader.close();
            inStream.close();
            readContent = new String(inputBuffer);
            YLog.d(TAG + "read, file: " + file + ", readContent = " + readContent);
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
        // Returns "" when the file is missing or unreadable.
        return readContent;
    }

    public static boolean exists(Context context, String file){
        // Checks the same app files directory that openFileOutput writes to.
        File filePath = new File(context.getFilesDir().getAbsolutePath() + File.separator + file);
        return filePath.exists();
    }

}
