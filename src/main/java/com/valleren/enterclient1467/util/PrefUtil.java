package com.valleren.enterclient1467.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valleren.enterclient1467.model.User;

/**
 * 登录信息保存在 SharedPreferences "TixaEnter": 会员id "userid"(long), 用户名 "username"
 */
public class PrefUtil {
	private static final String PREF_NAME = "TixaEnter";
	private static final String KEY_USERID = "userid";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_NEWORDER = "neworder";

	private SharedPreferences pref;

	public PrefUtil(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void saveUser(User user) {
		pref.edit().putLong(KEY_USERID, user.getMemberID())
				.putString(KEY_USERNAME, user.getUserName()).commit();
	}

	// 未登录时 memberID 为 0
	public User getLoginInfo() {
		User user = new User();
		user.setMemberID(pref.getLong(KEY_USERID, 0));
		return user;
	}

	public String getString(String key, String def) {
		return pref.getString(key, def);
	}

	public void userLogout() {
		pref.edit().remove(KEY_USERID).remove(KEY_USERNAME).commit();
	}

	// 清除新订单标记, 登录信息保留
	public void clearNewOreder() {
		pref.edit().remove(KEY_NEWORDER).commit();
	}
}
