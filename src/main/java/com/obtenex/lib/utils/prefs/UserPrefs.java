/*
 * Names the keys this library keeps in the shared "bb_prefs" store and pairs most setters with a
 * getter that supplies the default. Values are stored as given, except the login password, which
 * goes through ZipString on the way in and out. The verify token's default comes from UrlConfig.
 * Several setters, such as the online state, game name, ID card, float state, switches and money,
 * have no matching getter in this class.
 */
package com.obtenex.lib.utils.prefs;

import android.content.Context;

import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.utils.ZipString;

public class UserPrefs extends PrefsStore {

	public static void setLoginCode(Context context, String code) {
		putStringPref(context, "login_code", code);
	}

	/**
	 * Defaults to "0" rather than "", so an unset login code reads as zero.
	 */
	public static String getLoginCode(Context context) {
		return getStringPref(context, "login_code", "0");
	}

	public static void setDevImei(Context context, String dev_imei) {
		putStringPref(context, "dev_imei", dev_imei);
	}

	/**
	 * DeviceInfo.getDeviceSign concatenates this value, so changing it changes the device sign.
	 */
	public static String getDevImei(Context context) {
		return getStringPref(context, "dev_imei", "");
	}
	
	public static void setDevImei2(Context context, String dev_imei) {
		putStringPref(context, "dev_imei2", dev_imei);
	}

	public static String getDevImei2(Context context) {
		return getStringPref(context, "dev_imei2", "");
	}

	public static void setDevMac(Context context, String dev_mac) {
		putStringPref(context, "dev_mac", dev_mac);
	}

	/**
	 * Also part of DeviceInfo.getDeviceSign, placed before the IMEI in the hashed text.
	 */
	public static String getDevMac(Context context) {
		return getStringPref(context, "dev_mac", "");
	}

	public static void setFileMd5(Context context, String fileMd5) {
		putStringPref(context, "file_md5", fileMd5);
	}

	public static String getFileMd5(Context context) {
		return getStringPref(context, "file_md5", "");
	}

	public static String getAjcs(Context context) {
		return getStringPref(context, "ajcs", "");
	}

	public static void setAjcs(Context context, String ajcs) {
		putStringPref(context, "ajcs", ajcs);
	}

	public static void setMyOnline(Context context, String online) {
		putStringPref(context, "my_online", online);
	}

	public static void setPhoneVerifyCode(Context context, String verifycode) {
		// Each key string must stay exactly as spelled, or values saved earlier can no longer be
		// found.
		putStringPref(context, "phone_verfer_code", verifycode);
	}

	public static String getPhoneVerifyCode(Context context) {
		return getStringPref(context, "phone_verfer_code", "");
	}

	public static void setLastVerifyCodeTime(Context context, long millis) {
		putLongPref(context, "time_last_get_verify_code", millis);
	}

	/**
	 * Milliseconds; returns 0 when never set.
	 */
	public static long getLastVerifyCodeTime(Context context) {
		return getLongPref(context, "time_last_get_verify_code", 0);
	}

	public static void setLoginAutoLogin(Context context,
			boolean autoLogin) {
		// The key is kept as spelled; renaming it would lose flags saved under the old name.
		putBooleanPref(context, "login_isauoto", autoLogin);
	}

	public static boolean isLoginAutoLogin(Context context) {
		return getBooleanPref(context, "login_isauoto", false);
	}

	public static void setLoginToken(Context context, String token) {
		putStringPref(context, "login_token", token);
	}

	/**
	 * Reads the key written by setLoginToken.
	 */
	public static String getToken(Context context) {
		return getStringPref(context, "login_token", "");
	}

	public static void setAccount(Context context, String account) {
		putStringPref(context, "login_account", account);
	}

	public static String getAccount(Context context) {
		return getStringPref(context, "login_account", "");
	}

	public static void setLoginPassword(Context context, String pwd) {
		// Stored only after ZipString.json2ZipString; getLoginPassword reverses it with
		// zipString2Json, so the two calls must change together.
		putStringPref(context, "login_pwd", ZipString.json2ZipString(pwd));
	}

	public static String getLoginPassword(Context context) {
		return ZipString.zipString2Json(getStringPref(context, "login_pwd", ""));
	}

	public static void setNickname(Context context, String nickname) {
		putStringPref(context, "login_nickname", nickname);
	}

	public static String getNickname(Context context) {
		return getStringPref(context, "login_nickname", "");
	}

	public static void setUid(Context context, String uid) {
		putStringPref(context, "login_uid", uid);
	}

	public static String getUid(Context context) {
		return getStringPref(context, "login_uid", "");
	}

	public static void setVerifyToken(Context context, String verify_token) {
		putStringPref(context, "login_veryoken", verify_token);
	}

	public static String getVerifyToken(Context context) {
		// Unlike the other getters, the default is UrlConfig.URL_VARIFY_TOKEN, so an unset token
		// returns that constant rather than "".
		return getStringPref(context, "login_veryoken",
				UrlConfig.URL_VARIFY_TOKEN);
	}

	public static void setGameName(Context context, String game_name) {
		putStringPref(context, "login_gamename", game_name);
	}

	public static void setUserIdcard(Context context, String idCard) {
		putStringPref(context, "user_idcard", idCard);
	}

	public static void setFloatState(Context context, int state) {
		// Stored as an int; PrefsStore provides no int getter.
		putIntPref(context, "float_state", state);
	}

	public static void setUnread(Context context, boolean value) {
		putBooleanPref(context, "un_read", value);
	}

	public static void setMoreSwitch(Context context, boolean value) {
		putBooleanPref(context, "more_switch", value);
	}

	public static void setGmSwitch(Context context, boolean value) {
		putBooleanPref(context, "gm_switch", value);
	}

	public static void setGiftSwitch(Context context, boolean value) {
		putBooleanPref(context, "gift_switch", value);
	}

	public static void setUserMoney(Context context, String user_money) {
		// Money is kept as a string, not a number.
		putStringPref(context, "user_money", user_money);
	}
}
