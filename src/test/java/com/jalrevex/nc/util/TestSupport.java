package com.jalrevex.nc.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.map.geolocation.TencentLocationManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Waits on the paused main looper, resets the app's process-wide state, and makes users at the API stand-in. */
public final class TestSupport {
	public static final String API = "https://api.carapp.example/";

	private TestSupport() {
	}

	/** Idles the main looper until cond holds, for at most 20 s. */
	public static void idleUntil(BooleanSupplier cond) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.nanoTime() > end)
				throw new AssertionError("timed out waiting");
			sleep(20);
		}
	}

	/** Idles the main looper for about ms of real time, letting workers answer. */
	public static void settle(long ms) {
		long end = System.nanoTime() + ms * 1_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The process-wide statics as a new process starts them; the double-click guard open. */
	public static void resetState() {
		DebugConfig.mPushAgent = null;
		DebugConfig.NeedRefreshView = false;
		DebugConfig.UserID = "0";
		DebugConfig.Salt = "0";
		DebugConfig.IsLogin = 0;
		DebugConfig.PhoneSN = "";
		DebugConfig.IsBangDing = 0;
		DebugConfig.mBrandCar = null;
		DebugConfig.strShopName = null;
		DebugConfig.strShopImgUrl = null;
		DebugConfig.strdistance = null;
		DebugConfig.strShopID = null;
		DebugConfig.strShopUrl = null;
		DebugConfig.btShopName = null;
		DebugConfig.btShopImgUrl = null;
		DebugConfig.btdistance = null;
		DebugConfig.btIntDistance = 0;
		DebugConfig.btShopID = null;
		DebugConfig.btShopUrl = null;
		DebugConfig.btMajor = 0;
		DebugConfig.btMinor = 0;
		DebugConfig.Latitude = "";
		DebugConfig.Longitude = "";
		openClicks();
		waitForServer();
	}

	/** Lets the next click through BasicFunction.isFastDoubleClick. */
	public static void openClicks() {
		BasicFunction.sleepSign = false;
	}

	private static void waitForServer() {
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("api.carapp.example", 443)) {
				return;
			} catch (Exception e) {
				sleep(100);
			}
		}
		throw new AssertionError("the API stand-in does not answer");
	}

	/** A GPS fix at lat, lon, which the geocoder names city, as the device reports it. */
	public static void locate(String city, double lat, double lon) {
		Context app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf(TencentLocationManager.getInstance(app).getGeocoder()).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** A form post to the API stand-in through the app's own HttpUtil. */
	public static JSONObject post(String query, String... keyValues) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keyValues.length; i += 2)
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		return new JSONObject(HttpUtil.HttpPost(API + query, params));
	}

	/** A new 11-digit phone number. */
	public static String newPhone() {
		return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
	}

	/** The last code the stand-in's SMS line gave that phone. */
	public static String smsCode(String phone) throws Exception {
		String code = null;
		for (int i = 0; i < 100 && code == null; i++) {
			String log = new String(Files.readAllBytes(Paths.get("target", "api-server.log")), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(log);
			while (m.find())
				code = m.group(1);
			if (code == null)
				sleep(50);
		}
		return code;
	}

	/** Registers a user at the stand-in; returns {phone, password, user_id, random_num}. */
	public static String[] newUser() throws Exception {
		String phone = newPhone();
		post("?user&action=get_verification_code&access_token=ACCESS_TOKEN", "tel", phone);
		JSONObject reg = post("?user&action=register&access_token=ACCESS_TOKEN", "tel", phone, "password", "secret1",
				"checkcode", smsCode(phone));
		return new String[] { phone, "secret1", reg.getString("user_id"), reg.getString("random_num") };
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
