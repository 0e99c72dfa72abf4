/*
 * Models the logged-in user and keeps it in the private "data" preferences file. saveLoginUser
 * writes the id, name and last login time; getCurLoginUser reads them back once and caches the
 * result in a static field; LogOut blanks the stored values and drops the cache. saveLoginUser
 * never touches the cache, so a user who is already cached stays returned after a later save until
 * LogOut clears it. The same file holds a first-open flag.
 */
package com.tortalix.whatsstreet.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortalix.common.DateUtil;
import com.tortalix.common.Util;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录用户的model类
 * 
 * 
 */

public class LoginUser implements Serializable {

	/**
	 * 默认序列号值
	 */
	private static final long serialVersionUID = 3672272108578077300L;

	// 当前登陆用户
	private static LoginUser curLoginUser;

	/**
	 * 获取当前登录用户,未缓存时从本地读取
	 * 
	 * @param context
	 * @return 当前用户
	 */

	public static LoginUser getCurLoginUser(Context context) {
		// Only reads the store while nothing is cached; a null result is not cached, so the next
		// call reads the store again.
		if (curLoginUser == null)
			curLoginUser = getSavedLoginUser(context);
		return curLoginUser;
	}

	private String curUser;

	public String getCurUser() {
		return curUser;
	}

	public void setCurUser(String curuser) {
		this.curUser = curuser;
	}

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	// 最后一次登陆时间
	private Date lastLoginTime;

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	// 用户的昵称
	private String curUserName;

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	// 传入当前用户的相关信息
	public LoginUser(String userID, String userName, String password,
			Date lastlogintime) {

		// 设置当前用户的信息
		this.setCurUser(userID);
		this.setPassword(password);
		this.setCurUserName(userName);
		this.setLastLoginTime(lastlogintime);

	}

	/**
	 * 获取本地保存的用户信息
	 * 
	 * @param context
	 * @return 当前用户
	 */
	private static LoginUser getSavedLoginUser(Context context) {
		LoginUser curuser = null;
		SharedPreferences sharedata = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String curOperUser = sharedata.getString("loginUserID", null);
		String curOperUserName = sharedata.getString("loginUserName", null);
		String curOperPassword = sharedata.getString("loginPassword", null);
		String lastLoginTime = sharedata.getString("lastLoginTime", null);
		if (!Util.isEmptyString(curOperUser)) {
			// The current time is the fallback when the stored time is empty or parsing it throws.
			Date logintime = new Date();
			if (lastLoginTime == null || !"".equals(lastLoginTime)) {

				try {
					logintime = DateUtil.getDate(lastLoginTime);
				} catch (Exception e) {
				}

			}

			// The password comes back null after a saveLoginUser, because that call removes the
			// stored password.
			curuser = new LoginUser(curOperUser, curOperUserName,
					curOperPassword, logintime);
		}
		return curuser;
	}

	/**
	 * 把用户的相关信息保存在本地文件中,主要是SharedPreferences
	 * 
	 * @param context
	 * @param curuserID
	 *            当前登陆用户
	 * @param curusername
	 *            当前用户的昵称
	 * @param curPassword
	 *            当前用户的密码; it is not kept, and a password kept before is removed
	 * @param lastLoginTime
	 *            最后一次登录的时间
	 * @throws Exception
	 */
	public static void saveLoginUser(Context context, String curuserID,
			String curusername, String curPassword, Date lastLoginTime)
			throws Exception {
		// Only the context and the user id are checked; a null name or time is passed on as is.
		if (context == null || curuserID == null || "".equals(curuserID)) {
			throw new Exception("数据传入不全");
		}
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE).edit();
		sharedata.putString("loginUserID", curuserID);
		sharedata.putString("loginUserName", curusername);
		sharedata.remove("loginPassword");
		// Stored as text by DateUtil, which getSavedLoginUser parses back with DateUtil.getDate.
		sharedata.putString("lastLoginTime", DateUtil.getString(lastLoginTime));
		sharedata.commit();

	}

	/**
	 * 用户注销的操作
	 * 
	 * @param context
	 */
	public static void LogOut(Context context) {

		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE).edit();
		// The values are overwritten with empty strings rather than removed.
		sharedata.putString("loginUserID", "");
		sharedata.putString("loginPassword", "");
		sharedata.putString("loginUserName", "");
		sharedata.putString("lastLoginTime", "");
		sharedata.commit();
		// Clearing the cache makes the next getCurLoginUser read the blanked values from the
		// store.
		curLoginUser = null;
	}

	public static boolean isFirstOpen(Context context) {
		// Stays true until setFirstOpen stores false.
		return context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("firstlogin", true);
	}

	/**
	 * 保存已不是首次打开
	 * @param context
	 */
	public static void setFirstOpen(Context context) {
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE).edit();
		sharedata.putBoolean("firstlogin", false);
		sharedata.commit();
	}

}
