/*
 * Keeps app-wide settings in the private "whatsstreet_config" preferences file behind one shared
 * instance, with typed getters and setters for the last quick-update query time, the site library
 * version and the goods column count. Two fixed strings, the database name and the service base
 * address, are also returned. createInstance must run with a Context before getInstance, which
 * returns null until then; a second createInstance replaces the shared instance.
 */
package com.tortalix.whatsstreet.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * 全局配置
 */
public class GConfig {

	private static GConfig instance;

	public static void createInstance(Context ctx) {
		instance = new GConfig(ctx);
	}

	public static GConfig getInstance() {
		return instance;
	}

	private GConfig(Context ctx) {
		this.store = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	private static final String PREFS_NAME = "whatsstreet_config";

	private static final String K_LUQT = "LastUpdateQueryTime";

	private static final String K_SITES_VER = "SitesVer";

	private static final String K_SHOW_GOODSCOLUMNS = "ShowGoodsColumns";

	private static final String DB_NAME = "whatsstreet_db";

	private SharedPreferences store;

	/**
	 * 获取数据库名称
	 * 
	 * @return
	 */
	public String getDataBaseName() {
		return DB_NAME;
	}

	/**
	 * 获取服务基地址
	 * 
	 * @return
	 */
	public String getServerBasePath() {
		// Fixed value that is never read from the preferences store.
		return "http://192.168.1.106:8888/LogisticServer";
	}

	/**
	 * 获取最后一次快速更新的时间
	 * 
	 * @return
	 */
	public Date getLastUpdateQueryTime() {
		// Stored as epoch milliseconds, so before the first save the default 0 gives a Date at
		// epoch zero.
		return new Date(this.store.getLong(K_LUQT, 0));
	}

	public void setLastUpdateQueryTime(Date date) {
		SharedPreferences.Editor editor = this.store.edit();
		// A null date throws here, before anything is written.
		editor.putLong(K_LUQT, date.getTime());
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

	/**
	 * 最后一次站点库的版本
	 * 
	 * @return
	 */
	public String getSitesVer() {
		return this.store.getString(K_SITES_VER, "");
	}

	/**
	 * 保存最后一次站点库的版本
	 * 
	 * @param ver
	 */
	public void setSitesVer(String ver) {
		SharedPreferences.Editor editor = this.store.edit();
		editor.putString(K_SITES_VER, ver);
		editor.commit();
	}

	/**
	 * 获取商品显示列数
	 * 
	 * @return
	 */
	public int getShowGoodsColumns() {
		// Defaults to 1 column when nothing has been saved.
		return this.store.getInt(K_SHOW_GOODSCOLUMNS, 1);
	}

	/**
	 * 保存商品显示列数
	 * 
	 * @param num
	 */
	public void setShowGoodsColumns(int num) {
		SharedPreferences.Editor editor = this.store.edit();
		editor.putInt(K_SHOW_GOODSCOLUMNS, num);
		editor.commit();
	}

}
