/*
 * Stores a user record and a few flags in the private preferences file named by
 * Configs.SETTING_INFO. rememberUserInfo writes every UserBean field under an upper-case key, and
 * getUserInfo reads the same keys back, so the two key lists must stay in step. SERTAG, MSGTIME
 * and MSGSTAT each have a getter with its own default and a setter. clear wipes the whole file,
 * record and flags together.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.UserBean;

/**
 * 用户信息存取工具
 *
 */
@SuppressWarnings("all")
public class UserInfoUtil {
	public static void rememberUserInfo(Context context, UserBean userInfo) {
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		// All 24 fields go into one editor and a single commit, so they are written together; a
		// null field passed to putString is treated by Android as removing that key.
		setting.edit().putString("BIRTHDAY", userInfo.birthday).putString("USER_ID_WEIXIN", userInfo.user_id_weixin)
				.putString("ADDRESS", userInfo.address).putString("CARD_NUMBER_TYPE", userInfo.card_number_type)
				.putString("CARD_NUMBER", userInfo.card_number).putString("CREATE_TIME", userInfo.create_time)
				.putString("LEVEL", userInfo.level).putString("USER_NAME", userInfo.user_name)
				.putString("SEX", userInfo.sex).putString("USER_ID_QQ", userInfo.user_id_qq)
				.putString("PASSWORD", userInfo.password).putString("UPDATE_TIME", userInfo.update_time)
				.putString("USER_TYPE", userInfo.user_type).putString("USER_ID", userInfo.user_id)
				.putString("PARENT_ID", userInfo.parent_id).putString("LOGIN_TIME", userInfo.login_time)
				.putString("ACCOUNT", userInfo.account).putString("AGE", userInfo.age)
				.putString("HEADER_URL", userInfo.header_url).putString("CARD", userInfo.card).putString("STATUS",
						userInfo.status)
				.putString("CODE", userInfo.code).putString("MOBILE", userInfo.mobile)
				.putString("TOKEN", userInfo.token).commit();
	}

	public static UserBean getUserInfo(Context context) {
		UserBean userInfo = new UserBean();
		// A null context gives a fresh UserBean with untouched fields instead of throwing.
		if (context != null) {
			SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
			// A missing key reads as an empty string, so a record never saved, or a field saved as
			// null, comes back as "" rather than null.
			userInfo.birthday = setting.getString("BIRTHDAY", "");
			userInfo.user_id_weixin = setting.getString("USER_ID_WEIXIN", "");
			userInfo.address = setting.getString("ADDRESS", "");
			userInfo.card_number_type = setting.getString("CARD_NUMBER_TYPE", "");
			userInfo.card_number = setting.getString("CARD_NUMBER", "");
			userInfo.create_time = setting.getString("CREATE_TIME", "");
			userInfo.level = setting.getString("LEVEL", "");
			userInfo.user_name = setting.getString("USER_NAME", "");
			userInfo.sex = setting.getString("SEX", "");
			userInfo.user_id_qq = setting.getString("USER_ID_QQ", "");
			userInfo.password = setting.getString("PASSWORD", "");
			userInfo.update_time = setting.getString("UPDATE_TIME", "");
			userInfo.user_type = setting.getString("USER_TYPE", "");
			userInfo.user_id = setting.getString("USER_ID", "");
			userInfo.parent_id = setting.getString("PARENT_ID", "");
			userInfo.login_time = setting.getString("LOGIN_TIME", "");
			userInfo.account = setting.getString("ACCOUNT", "");
			userInfo.age = setting.getString("AGE", "");
			userInfo.header_url = setting.getString("HEADER_URL", "");
			userInfo.card = setting.getString("CARD", "");
			userInfo.status = setting.getString("STATUS", "");
			userInfo.code = setting.getString("CODE", "");
			userInfo.mobile = setting.getString("MOBILE", "");
			userInfo.token = setting.getString("TOKEN", "");
		}
		return userInfo;
	}

	public static boolean getSerTag(Context context) {
		// Unlike getUserInfo, these flag methods need a non-null context.
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		// Defaults to true when never stored.
		return setting.getBoolean("SERTAG", true);
	}

	public static void rememberSerTag(Context context, boolean sertag) {
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		setting.edit().putBoolean("SERTAG", sertag).commit();
	}

	public static long getMsgTime(Context context) {
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		// Returns 0 until rememberMsgTime has stored a value.
		return setting.getLong("MSGTIME", 0);
	}

	public static void rememberMsgTime(Context context, long msgTime) {
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		setting.edit().putLong("MSGTIME", msgTime).commit();
	}

	public static boolean getMsgReadStat(Context context) {
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		// Defaults to true until rememberMsgReadStat stores a value.
		return setting.getBoolean("MSGSTAT", true);
	}

	public static void rememberMsgReadStat(Context context, boolean msgStat) {
		SharedPreferences setting = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		setting.edit().putBoolean("MSGSTAT", msgStat).commit();
	}

	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Configs.SETTING_INFO, Context.MODE_PRIVATE);
		// clear removes every key in the file, including SERTAG, MSGTIME and MSGSTAT, so their
		// getters fall back to true, 0 and true.
		sp.edit().clear().commit();
	}
}
