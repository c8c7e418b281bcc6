/*
 * Stores string values in one private preferences file named Paotuiren through a process-wide
 * singleton, and commits each write synchronously.
 */
package com.belvofen.paotuiren.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private Context ctx;
	
	private static SharedPreferencesUtils sharedPreferencesUtils;

	private SharedPreferencesUtils(Context ctx) {
		super();
		this.ctx = ctx;
	}

	/**
	 * Keeps the first caller's Context; later arguments are ignored.
	 */
	public static SharedPreferencesUtils getInstance(Context ctx) {
		if (sharedPreferencesUtils == null) {
			sharedPreferencesUtils = new SharedPreferencesUtils(ctx);
		}
		return sharedPreferencesUtils;
	}

	public void addShared(String key, String value) {
		SharedPreferences shared = ctx.getSharedPreferences("Paotuiren", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
	}

	public String getShared(String key) {
		// The same file addShared writes; a missing key yields "-1".
		SharedPreferences shared = ctx.getSharedPreferences("Paotuiren", Context.MODE_PRIVATE);
		String result = shared.getString(key, "-1");
		return result;
	}

	/**
	 * Removes every key in the file, including those written by saveRunner.
	 */
	public void clearShared() {
		SharedPreferences shared = ctx.getSharedPreferences("Paotuiren", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();
	}

	/**
	 * 保存跑腿人信息
	 * key 四个key
	 * values 四个value
	 */
	public void saveRunner(String[] key, String[] values) {
		// Both arrays need at least four entries or an ArrayIndexOutOfBoundsException is thrown;
		// extra entries are ignored, and each pair is committed separately.
		addShared(key[0], values[0]);
		addShared(key[1], values[1]);
		addShared(key[2], values[2]);
		addShared(key[3], values[3]);
	}
}
