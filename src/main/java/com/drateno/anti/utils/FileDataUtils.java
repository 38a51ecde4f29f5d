/*
 * Stores and reads whole strings as UTF-8 files in the app's private files directory. write
 * replaces the file's contents. read returns an empty string when the file is missing or
 * unreadable. exists checks the same directory. Every method logs its errors instead of throwing
 * them, so callers get no signal of failure beyond the return value.
 */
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
            // Opening with MODE_PRIVATE and no append flag truncates an existing file, so each
            // write replaces the old contents.
            FileOutputStream outStream = context.openFileOutput(file, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
            writer.write(content);
            // The writer is flushed before the byte stream so its buffered characters reach the
            // stream before it is flushed and closed.
            writer.flush();
            outStream.flush();
            writer.close();
            outStream.close();
            YLog.d(TAG + "write end ...");
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    public static String read(Context context, String file){
        // readContent is assigned only after the loop finishes, so a failure partway through
        // returns "" rather than partial text.
        String readContent = "";
        try {
            FileInputStream inStream = context.openFileInput(file);
            InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
            // The reader is drained until end of stream, and only the chars actually read are kept.
            StringBuilder builder = new StringBuilder();
            char[] inputBuffer = new char[1024];
            int count;
            while ((count = reader.read(inputBuffer)) != -1) {
                builder.append(inputBuffer, 0, count);
            }
            reader.close();
            inStream.close();
            readContent = builder.toString();
            YLog.d(TAG + "read, file: " + file + ", readContent = " + readContent);
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
        return readContent;
    }

    public static boolean exists(Context context, String file){
        // Builds the same path that openFileOutput and openFileInput use: the files directory, a
        // separator, then the name.
        File filePath = new File(context.getFilesDir().getAbsolutePath() + File.separator + file);
        return filePath.exists();
    }

}
