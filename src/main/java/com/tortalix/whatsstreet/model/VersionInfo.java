/*
 * Caches the locally known app version in a static field backed by the private "version"
 * preferences file. getLocalVersion loads the cache on first use. setLocalVersion replaces the
 * cache and then writes the value through saveVersion, so later reads see the new object even if
 * the write fails.
 */
package com.tortalix.whatsstreet.model;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionInfo {
	private static VersionResponse version;

	public static VersionResponse getLocalVersion(Context context) {
		if (version == null)
			version = getSavedVersion(context);
		return version;
	}

	public static void setLocalVersion(Context context, VersionResponse aversion) {
		version = aversion;
		try {
			saveVersion(context, version);
		} catch (Exception e) {
		}
	}

	private static VersionResponse getSavedVersion(Context context) {
		VersionResponse curversion = null;
		try {
			SharedPreferences sharedata = context.getSharedPreferences(
					"version", Context.MODE_PRIVATE);
			// Unsaved keys give 0 and null, and those nulls replace the empty-string defaults of
			// VersionResponse.
			Integer curVersion = sharedata.getInt("version", 0);
			String curVersionName = sharedata.getString("versionName", null);
			String curUrl = sharedata.getString("url", null);
			curversion = new VersionResponse();
			curversion.setURL(curUrl);
			curversion.setVERSION(curVersion);
			curversion.setVERSION_NAME(curVersionName);
		} catch (Exception e) {

		}
		return curversion;
	}

	public static void saveVersion(Context context, VersionResponse aversion)
			throws Exception {
		try {
			// This exception, like any other here, is caught below, so callers never see the
			// declared throw.
			if (context == null || aversion == null) {
				throw new Exception("数据传入不全");
			}
			SharedPreferences.Editor sharedata = context.getSharedPreferences(
					"version", Context.MODE_PRIVATE).edit();
			// A null VERSION fails on unboxing here, and the edit is dropped.
			sharedata.putInt("version", aversion.getVERSION());
			sharedata.putString("versionName", aversion.getVERSION_NAME());
			sharedata.putString("url", aversion.getURL());
			sharedata.commit();
		} catch (Exception e) {

		}

	}

}
