/*
 * Builds the JSON device header that goes with requests. getDeviceHeader calls getDeviceInfo to
 * fill a ConfigInfo with brand, model, OS and app version, screen size, operator, network type
 * and, when location permission is requested, coordinates. It then copies those values under short
 * keys into a data object, together with a device key, screen density, a Wi-Fi flag and the app's
 * version code. getDeviceInfo casts the context to Activity, so callers must pass an Activity. A
 * failure inside getDeviceInfo is logged, and the partly filled ConfigInfo is still returned.
 */
package com.dorlavo.momark.request;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.dorlavo.momark.model.ConfigInfo;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.CryptoUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.LocationHelper;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo extends Application
{
	/**
	 * 组装设备信息
	 */
	public static String getDeviceHeader(Context context) {
		// Stays empty if a JSON error or a missing package stops assembly, because root.toString()
		// runs only after every key is put, so callers get "" rather than partial JSON.
		String header = "";
		ConfigInfo info = getDeviceInfo(context); //获取设备信息
		JSONObject root = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			//进行组装
			data.put("b", info.getBrand());
			data.put("c", info.getModel());
			data.put("d", info.getOsVersion());
			data.put("e", info.getAppVersion());
			data.put("f", info.getResolution());
			data.put("g", info.getOperator());
			data.put("h", info.getNetworkType());
			data.put("i", CryptoUtil.getDeviceKey(context));
	      
		      // Permissions are checked by substring search on the comma-joined list of
		      // permissions requested in the manifest, not on whether they were granted;
		      // coordinates go under j and k only when either location permission is listed.
		      if (PermissionReader.getPermissions(context).contains("android.permission.ACCESS_COARSE_LOCATION")
		              || PermissionReader.getPermissions(context).contains("android.permission.ACCESS_FINE_LOCATION")) {
		        data.put("j", info.getLatitude());
		        data.put("k", info.getLongitude());
		      }
		
		      // Density is the display scale factor from the context's resources, for example 2.0
		      // on a 320 dpi screen (320 / 160).
		      data.put("l", context.getResources().getDisplayMetrics().density);
		      // m is 2 when CryptoUtil reports Wi-Fi and 1 in every other case.
		      if (CryptoUtil.isWifiConnected(context))
		        data.put("m", 2);
		      else
		        data.put("m", 1);
		      data.put("n", info.getRetryCount());
		      // Reading the version code can throw NameNotFoundException, which is caught below
		      // and leaves header empty.
		      data.put("o", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		      root.put("data", data);
		      header = root.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return header;
	}

	/**
	 * 收集设备信息
	 */
	private static ConfigInfo getDeviceInfo(Context context)
	{
		ConfigInfo deviceInfo = new ConfigInfo();
		try
		{
			String localeName = Locale.getDefault().getCountry() + "_"
					+ Locale.getDefault().getLanguage();
			String sdkLevel = Build.VERSION.SDK;
			deviceInfo.setOsVersion("Android:" + Build.VERSION.RELEASE);
			Locale.getDefault().getCountry();

			String model = Build.MODEL;

			deviceInfo.setModel(model);
			deviceInfo.setBrand(Build.BRAND);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			// Resolution is written short side first, so a 1080 by 1920 screen gives "1080*1920"
			// in either orientation; equal sides take the second branch with the same result.
			String resolution = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
					+ "*" + displayMetrics.heightPixels
					: displayMetrics.heightPixels + "*"
							+ displayMetrics.widthPixels;

			deviceInfo.setResolution(resolution);

			Settings.System.getString(context
					.getContentResolver(), "android_id");

			// Phone data is read only when READ_PHONE_STATE is listed in the manifest; otherwise
			// operator and the emulator flag are not set here.
			if (PermissionReader.getPermissions(context).contains("android.permission.READ_PHONE_STATE"))
			{
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService("phone");
				telephonyManager.getLine1Number();
				String subscriberId = telephonyManager.getSubscriberId();
				// The operator is the first five characters of the subscriber id; an id shorter
				// than five characters makes substring throw, which the outer catch logs, so later
				// fields stay unset.
				if (subscriberId != null)
					deviceInfo.setOperator(subscriberId.substring(0, 5));
				telephonyManager.getSimSerialNumber();
				String deviceId = telephonyManager.getDeviceId();

				// an all-zero device id marks an emulator
				if ((deviceId != null) && (deviceId.equals("000000000000000")))

					deviceInfo.setEmulator(1);
				else
					deviceInfo.setEmulator(0);
			}

			File storageDir = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(storageDir.getPath());
			long blockSize = statFs.getBlockSize();
			long blockCount = statFs.getBlockCount();
			Formatter.formatFileSize(context, blockSize * blockCount);
			// Also stores the host app's version name in the static Constants.hostVersion as a side
			// effect.
			Constants.hostVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			deviceInfo.setAppVersion(Constants.hostVersion);

			((WifiManager) context
					.getSystemService("wifi")).getConnectionInfo().getMacAddress();
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			// With no active network the type is stored as an empty string.
			String networkType = networkInfo != null ? networkInfo
					.getTypeName() : "";
			deviceInfo.setNetworkType(networkType);
			context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();

			if ((PermissionReader.getPermissions(context).contains("android.permission.ACCESS_COARSE_LOCATION"))
					|| (PermissionReader.getPermissions(context)
							.contains("android.permission.ACCESS_FINE_LOCATION")))
			{
				// Coordinates come from LocationHelper only under the same manifest-permission
				// test that getDeviceHeader applies before sending them.
				LocationHelper locationHelper = new LocationHelper(
						context);
				deviceInfo.setLatitude(locationHelper.getLatitude());
				deviceInfo.setLongitude(locationHelper.getLongitude());
			}

		} catch (Exception e)
		{
			// Any exception, including a non-Activity context failing the cast above, ends
			// collection early; fields set before it are kept and later ones stay unset.
			ErrorLogger
					.logError(
							" SubmitData.getDeviceInfo 40021:get device data error.",
							e);
		}
		return deviceInfo;
	}
}
