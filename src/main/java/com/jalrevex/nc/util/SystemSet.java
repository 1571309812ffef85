/*
 * Changes the ringer mode through AudioManager, checks whether the GPS provider is on, and opens
 * the system location settings page so the user can switch it.
 */
package com.jalrevex.nc.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * 声音、震动、定位的系统设置
 */
public class SystemSet {

	public static void openAudio(Context context) {
		getAudio(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	public static void closeAudio(Context context) {
		getAudio(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	public static void openVibrate(Context context) {
		// Vibrate mode also silences the ringer.
		getAudio(context).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	public static void closeVibrate(Context context) {
		// Closing vibration sets the same normal mode as openAudio.
		getAudio(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	// GPS是否打开
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// 打开系统的定位设置页面，由用户开关
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static AudioManager getAudio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
