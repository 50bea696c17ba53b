/*
 * Collects device, network and app details from Android system services and returns each through a
 * static getter. When a service gives nothing, the getter falls back to an empty string, a fixed
 * default or generated digits. If the telephony service yields no device ID, getImei calls
 * resolveStoredId, which reuses an ID held by DevInfoStorage or generates random digits and saves
 * them through the shared idRecord. getScreenWidth and getScreenHeight both parse the
 * "width*height" string built by getScreenResolution. getDeviceSign hashes values already stored
 * in UserPrefs rather than reading hardware.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obtenex.lib.session.UserInfo;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
	/**
	 * Read only by the 12-digit branch of resolveStoredId; while it is blank, that branch also
	 * fills the record's value with 15 fresh digits.
	 */
	private static String cachedRandomId = "";
	/**
	 * Single record handed to resolveStoredId by getImei; it is mutated and saved on each
	 * generation, so successive calls build up key and value on the same object.
	 */
	private static UserInfo idRecord = new UserInfo();


	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static String formatIpAddress(int ipInt) {
		StringBuilder buf = new StringBuilder();
		buf.append(ipInt & 0xFF).append('.').append((ipInt >> 8) & 0xFF)
				.append('.').append((ipInt >> 16) & 0xFF).append('.')
				.append((ipInt >> 24) & 0xFF);
		return buf.toString();

	}

	public static String getAppVersionName(Context context) {
		String versionName = "1.0.0.0";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Builds exactly length decimal digits, each 0-9, and zero or negative length gives "". The
	 * generator is seeded with the current millisecond, so two calls in the same millisecond
	 * produce the same digits.
	 */
	public static String generateRandomDigits(Context context, int length) {
		Random random = new Random(System.currentTimeMillis());
		String result = "";
		for (int i = 0; i < length; i++) {
			result = result + random.nextInt(10);
		}
		return result;
	}

	/**
	 * Length selects the slot: 12 uses the record's key, and any other length its value. When
	 * DevInfoStorage returns a list, a non-empty slot in its first entry is returned; otherwise
	 * fresh digits are written to the record, saved and returned. With no stored list, the fresh
	 * digits are saved and returned. Fresh digits are generated on every call, even when a stored
	 * ID is returned.
	 */
	private static String resolveStoredId(Context context, int length,
			UserInfo record) {
		if (record == null) {
			record = new UserInfo();
		}
		String generatedId = generateRandomDigits(context, length);
		List<UserInfo> storedInfos = DevInfoStorage.loadDevInfos(context);
		if (length == 12) {
			if (storedInfos != null) {
				// Only the first stored entry is consulted, so a non-null list must hold at least
				// one entry.
				String existingValue = storedInfos.get(0).getKey();
				if ("".equals(existingValue) || existingValue == null) {
					record.setKey(generatedId);
					DevInfoStorage.saveDevInfo(context, record);
					return generatedId;
				}

				return storedInfos.get(0).getKey();
			}
		} else if (storedInfos != null) {
			String existingValue = storedInfos.get(0).getValue();
			if ("".equals(existingValue) || existingValue == null) {
				record.setValue(generatedId);
				DevInfoStorage.saveDevInfo(context, record);
				return generatedId;
			}

			return storedInfos.get(0).getValue();
		}

		// No stored list: for length 12 the key is set, and the value also gets 15 digits while
		// cachedRandomId is blank.
		if (length == 12) {
			record.setKey(generatedId);
			if ("".equals(cachedRandomId.trim()) || cachedRandomId == null) {
				record.setValue(generateRandomDigits(context, 15));
			}
		} else {
			record.setValue(generatedId);
		}
		DevInfoStorage.saveDevInfo(context, record);
		return generatedId;
	}

	/**
	 * Reads a properties file from the app's assets and returns null if opening or parsing throws.
	 * The stream is closed in either case, and errors on close are ignored.
	 */
	public static Properties loadProperties(Context context, String filename) {
		Properties properties = null;
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(filename);
			properties = new Properties();
			properties.load(inputStream);
		} catch (IOException e) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}

	/**
	 * The view only supplies the window token; flag 0 asks for no special hide behaviour.
	 */
	public static void hideKeyboard(Context context, View triggerView) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(triggerView.getWindowToken(), 0);
	}

	/**
	 * Accepts exactly 11 digits: a prefix 130-139, 150-159, 180-189, 145, 147, 170, 176, 177 or
	 * 178, followed by eight digits; e.g. "13812345678" matches.
	 */
	public static boolean isValidPhone(String input) {
		Pattern p = Pattern
				.compile("^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$");
		Matcher m = p.matcher(input);
		return m.matches();
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	// Hash of the stored MAC and IMEI plus a fixed suffix, in lower case
	public static String getDeviceSign(Context context) {
		// Both parts come from UserPrefs, so the sign changes only when the stored MAC or IMEI is
		// changed.
		return HashUtil.hash(UserPrefs.getDevMac(context)
				+ UserPrefs.getDevImei(context)
				+ "11cd7b4c9863673a2b724785cb7677bg").toLowerCase();
	}

	/**
	 * Takes the text before '*' and round-trips it through Integer.valueOf; e.g. "1080*2340" gives
	 * "1080".
	 */
	public static String getScreenWidth(Context context) {
		String resolution = getScreenResolution(context);
		String width = resolution.substring(0, resolution.indexOf("*"));
		return "" + Integer.valueOf(width);
	}

	/**
	 * Style 0 is TimeZone.SHORT. When the default zone's short standard-time name equals the
	 * Chinese label for Greenwich Mean Time, "GMT+08:00" is reported instead; any other name is
	 * returned unchanged.
	 */
	public static String getTimeZoneName() {
		String timeZone = null;
		if (TimeZone.getDefault().getDisplayName(false, 0)
				.contentEquals("格林尼治标准时间")) {
			timeZone = "GMT+08:00";
		} else {
			timeZone = TimeZone.getDefault().getDisplayName(false, 0);
		}
		return timeZone;
	}

	/**
	 * Takes the text after '*'; e.g. "1080*2340" gives "2340".
	 */
	public static String getScreenHeight(Context context) {
		String resolution = getScreenResolution(context);
		String height = resolution.substring(resolution.indexOf("*") + 1);
		return "" + Integer.valueOf(height);
	}

	
	/**
	 * Returns the line-1 number, or "" when it is null or the telephony call throws (for example,
	 * a SecurityException without the needed permission).
	 */
	public static String getPhoneNumber(Context context) {
		String mSim = "";

		// 取出MSISDN
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (mTelephonyMgr.getLine1Number() == null) {
				mSim = "";
			} else {
				mSim = mTelephonyMgr.getLine1Number();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSim;
	}

	/**
	 * A number longer than 11 characters keeps only its last 11, which drops a leading country
	 * code; e.g. "+8613812345678" (14 characters) becomes "13812345678". Shorter and empty numbers
	 * pass through unchanged.
	 */
	public static String getNormalizedPhoneNumber(Context context) {
		String phoneNumber = getPhoneNumber(context);
		if (!phoneNumber.equals("")) {
			if (phoneNumber.length() > 11) {
				phoneNumber = phoneNumber.substring(
						phoneNumber.length() - 11, phoneNumber.length());
			}
		}
		return phoneNumber;
	}

	/**
	 * A null from the settings provider becomes "", so callers get a non-null string.
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * With no active network this returns the literal "NULL", not null.
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.getTypeName();
		} else {
			return "NULL";
		}
	}

	/**
	 * cleanSsid removes the surrounding quotes and turns the unknown-SSID placeholder into "".
	 */
	public static String getWifiSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return cleanSsid(wifiInfo.getSSID());
	}

	public static String getWifiMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * Tries interface eth1, then wlan0. The fixed fallback address is returned when neither
	 * interface exists, when it has no hardware address, or when the lookup throws.
	 */
	public static String getInterfaceMac(Context context) {
		String macAddress = null;
		StringBuffer buf = new StringBuffer();
		NetworkInterface networkInterface = null;
		try {
			networkInterface = NetworkInterface.getByName("eth1");
			if (networkInterface == null) {
				networkInterface = NetworkInterface.getByName("wlan0");
			}
			if (networkInterface == null) {
				return "02:00:00:00:00:02";
			}
			byte[] addr = networkInterface.getHardwareAddress();
			if (addr == null) {
				return "02:00:00:00:00:02";
			}
			for (byte b : addr) {
				// Formatter prints a negative byte as its unsigned two-digit hex value, so 0xAB
				// appears as "AB:" and not as a sign-extended value.
				buf.append(String.format("%02X:", b));
			}
			// Drops the colon after the last byte; an empty address leaves buf empty and returns
			// "".
			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}
			macAddress = buf.toString();

		} catch (SocketException e) {
			e.printStackTrace();
			return "02:00:00:00:00:02";

		}
		return macAddress;
	}

	/**
	 * When the telephony service returns null or throws, the 15-digit fallback from
	 * resolveStoredId is used, and that fallback goes through DevInfoStorage.
	 */
	public static String getImei(Context context) {
		String imei;
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyMgr.getDeviceId() != null) {
				imei = mTelephonyMgr.getDeviceId();
			} else {
				imei = resolveStoredId(context, 15, idRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
			imei = resolveStoredId(context, 15, idRecord);
		}

		return imei;
	}

	/**
	 * Returns the label of this app's ApplicationInfo, cast to String.
	 */
	public static String getAppName(Context context) {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
		}
		return (String) pm.getApplicationLabel(ai);

	}

	/**
	 * On mobile data, returns the first non-loopback IPv4 address found across all interfaces in
	 * enumeration order. On Wi-Fi, it formats the int address from WifiInfo. It returns null for
	 * no connection, for other network types, or when no address qualifies.
	 */
	public static String getLanIpAddress(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr
								.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()
									&& inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}

			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				return formatIpAddress(ipAddress);
			}

		} else {
			// Only writes to standard output; the caller still receives null.
			System.out.println("当前无网络连接,请在设置中打开网络");
		}
		return null;
	}


	/**
	 * Finds getImei(int) by reflection on the manager's runtime class and calls it with index 1.
	 * Returns "" when the method is missing, the call throws a caught exception, or the result is
	 * null.
	 */
	public static String getImeiSlot1(Context context) {
		String slot1Id = "";

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		Class<?> c = manager.getClass();
		Method m;
		try {
			m = c.getDeclaredMethod("getImei", int.class);
		

		if (m.invoke(manager, 1) == null) {
			slot1Id = "";
		} else {
			slot1Id = m.invoke(manager, 1).toString();
		}
		}catch(NoSuchMethodException e){
			e.printStackTrace();
		
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
			
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		
		}
		return slot1Id;
	}

	/**
	 * If reading the display metrics throws, returns "0*" followed by whatever height had been
	 * read so far.
	 */
	private static String getScreenResolution(Context context) {
		int height = 0;
		int width = 0;
		try {
			height = context.getResources().getDisplayMetrics().heightPixels;
			width = context.getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			return "0*" + height;
		}
		Log.d("sqsdk_m", "Run2 Calibration  resolution:" + width + "*" + height);
		return "" + width + "*" + height;
	}

	/**
	 * On API 17 and above, a quoted SSID loses its quotes, e.g. "\"Home\"" becomes "Home". The
	 * "<unknown ssid>" placeholder becomes "".
	 */
	private static String cleanSsid(String value) {
		String result = value;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && result.startsWith("\"")
				&& result.endsWith("\"")) {
			result = result.substring(1, result.length() - 1);
		}
		if ("<unknown ssid>".equals(result)) {
			result = "";
		}
		return result;
	}
	
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
}
