package com.jalrevex.nc.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrevex.nc.database.DBAdapter;
import com.jalrevex.nc.util.CustomDialog;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Shared steps of the car-binding tests: a logged-in user, stickers, camera frames and the car form. */
public final class CarSupport {

	private CarSupport() {
	}

	/** A new user at the server, logged in as LoginActivity leaves it, with the database open. */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static String[] login() throws Exception {
		TestSupport.resetState();
		DBAdapter.getNewInstance(app()).open();
		String[] user = TestSupport.newUser();
		DebugConfig.PhoneSN = user[0];
		DebugConfig.UserID = user[2];
		DebugConfig.IsLogin = 1;
		return user;
	}

	/** A sticker that no one has bound yet, from the last one down. */
	public static String freeCard() throws Exception {
		for (int i = 6; i > 1; i--)
			if (TestSupport.post("nc.php?id=NC10000" + i, "user_id", "0").getInt("error") == 0)
				return "NC10000" + i;
		throw new AssertionError("no free sticker left");
	}

	public static String url(String card) {
		return TestSupport.API + "nc.php?id=" + card;
	}

	/** A 640x480 NV21 camera frame showing the QR code of text. */
	public static byte[] frame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 128);
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				f[y * 640 + x] = m.get(x, y) ? 0 : (byte) 255;
		return f;
	}

	public static void scan(BindingCarActivity a, String card) throws Exception {
		shadowOf(a.camera).invokePreviewCallback(frame(url(card)));
	}

	/** MyCarInfoActivity started as its caller starts it, once the province's plate letters came. */
	public static MyCarInfoActivity carScreen(Intent intent, String letter) {
		MyCarInfoActivity a = Robolectric.buildActivity(MyCarInfoActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> letter.equals(((Spinner) a.findViewById(R.id.sp_shengFenCode)).getSelectedItem()));
		return a;
	}

	public static Intent carIntent(int type, Bundle extras) {
		MyCarInfoActivity.type = type;
		return new Intent(app(), MyCarInfoActivity.class).putExtras(extras);
	}

	public static Bundle bundle(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
			b.putString(kv[i], kv[i + 1]);
		return b;
	}

	public static void fill(Activity a, String plate, String frame, String engine) {
		text(a, R.id.et_cpCode, plate);
		text(a, R.id.et_cjCode, frame);
		text(a, R.id.et_fdjCode, engine);
	}

	public static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		TestSupport.openClicks();
		a.findViewById(id).performClick();
	}

	/** Waits for the app's dialog to show msg and returns it. */
	public static Dialog dialog(String msg) {
		TestSupport.idleUntil(() -> msg.equals(message()));
		return CustomDialog.getCurDialog();
	}

	/** The message of the app's dialog shown in this test, null when none shows. */
	public static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d != CustomDialog.getCurDialog() || !d.isShowing() ? null
				: ((TextView) d.findViewById(R.id.msg_tv2)).getText().toString();
	}

	public static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}
}
