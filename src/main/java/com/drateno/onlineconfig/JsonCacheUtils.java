/*
 * Stores and loads a text value as a file named cacheName plus ".json" in the app's cache
 * directory. writeJson replaces the file's content with result.toString(), and readJson returns
 * that content. Both methods log I/O failures rather than throw them.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Json 缓存
 */
public class JsonCacheUtils {

	/**
	 * 读取Json缓存
	 */
	public static String readJson(Context context, String cacheName) {
		File file = new File(context.getCacheDir(), cacheName + ".json");
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			// readLine drops line terminators, so multi-line content comes back joined into one
			// line; a missing or unreadable file yields an empty string.
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
		} catch (Exception e) {
			YLog.d("Exception readJson:" + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 写到本地缓存
	 */
	public static void writeJson(Context context, Object result, String cacheName) {
		File file = new File(context.getCacheDir(), cacheName + ".json");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BufferedWriter writer = null;
		try {
			// FileWriter without the append flag truncates any earlier content before the write.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(result.toString());
		} catch (IOException e) {
			YLog.d("Exception writeJson:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
