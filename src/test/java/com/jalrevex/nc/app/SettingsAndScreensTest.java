/*
 * Starts the settings, exit-login, nearby and web screens directly by intent, after a MainActivity
 * has prepared the database. It checks what each one changes: the ringer mode and Bluetooth from
 * the toggles, and the login flag in both SysInfo and DebugConfig. It also checks the order of
 * nearby shops with the beacon's shop first, and the URL and title each web screen loads or the
 * alert it shows instead. startMain sets the logged-in or logged-out state, start builds any
 * activity with optional extras, and dialogText reads CustomDialog's current dialog.
 */
package com.jalrevex.nc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.login.LoginActivity;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.CustomDialog;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Settings, the exit-login screen, the nearby list and the web screens, each screen started by intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.resetState();
	}

	private <T extends Activity> T start(Class<T> cls, Bundle extras) {
		// A null bundle gives a bare intent, which the alert cases use to start screens with no
		// parameters.
		Intent i = new Intent(app, cls);
		if (extras != null)
			i.putExtras(extras);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void click(Activity a, int id) {
		TestSupport.openClicks();
		a.findViewById(id).performClick();
	}

	/** MainActivity opens the database with its default SysInfo row; loggedIn then makes it a logged-in user's. */
	private MainActivity startMain(boolean loggedIn) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (loggedIn) {
			// The default row is changed in place rather than a second row inserted, so
			// getFirstRecord keeps returning it. DebugConfig.IsLogin is set as well because the
			// logout test checks both flags. UserID and random_num reappear as u and n in the web
			// screen URLs.
			SysInfo info = SysInfo_Table.getFirstRecord(null);
			info.IsLogin = 1;
			info.UserID = "1000";
			info.random_num = "salt1000x";
			SysInfo_Table.Update(info, null); // the one row
			DebugConfig.IsLogin = 1;
		}
		return main;
	}

	private static String dialogText() {
		// Null when no dialog has shown since the last reset; otherwise the text comes from
		// CustomDialog's current dialog.
		if (ShadowDialog.getLatestDialog() == null)
			return null;
		return ((TextView) CustomDialog.getCurDialog().findViewById(R.id.msg_tv2)).getText().toString();
	}

	private static Bundle extras(String... keyValues) {
		Bundle b = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2)
			b.putString(keyValues[i], keyValues[i + 1]);
		return b;
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_navigator_title)).getText().toString();
	}

	@Test
	public void settingsSwitchesActOnSoundVibrationAndBluetooth() {
		startMain(false);
		SettingActivity set = start(SettingActivity.class, null);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		ToggleButton sound = set.findViewById(R.id.TogBtn_sound);
		ToggleButton shake = set.findViewById(R.id.TogBtn_shake);
		ToggleButton blue = set.findViewById(R.id.TogBtn_bule);

		// Starting from SILENT makes the first switch visible. Sound on gives NORMAL, sound off
		// gives SILENT, vibration on gives VIBRATE, and vibration off returns to NORMAL.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		sound.setChecked(true);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		sound.setChecked(false);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		shake.setChecked(true);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		shake.setChecked(false);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		shadowOf(bt).setEnabled(false);
		blue.setChecked(true);
		assertTrue(bt.isEnabled());
		blue.setChecked(false);
		assertFalse(bt.isEnabled());

		ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a device without Bluetooth
		blue.setChecked(true);
		// Switching Bluetooth on with no adapter support must leave the settings screen running.
		assertFalse(set.isFinishing());
	}

	@Test
	public void settingsLoginButtonOpensLoginWhenLoggedOut() {
		startMain(false);
		SettingActivity set = start(SettingActivity.class, null);
		assertEquals("立即登陆", ((TextView) set.findViewById(R.id.btn_set_login)).getText().toString());
		click(set, R.id.btn_set_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void settingsLogoutAsksThenClearsLogin() {
		startMain(true);
		SettingActivity set = start(SettingActivity.class, null);
		TextView button = set.findViewById(R.id.btn_set_login);
		assertEquals("退出登陆", button.getText().toString());
		// Cancel runs first and must leave both login flags at 1; OK then sets both to 0 and
		// resets the button text. Neither choice starts an activity.
		for (int btn : new int[] { R.id.Btn_Cancel, R.id.Btn_OK }) {
			click(set, R.id.btn_set_login);
			assertEquals("真的要退出登陆吗？", dialogText());
			CustomDialog.getCurDialog().findViewById(btn).performClick();
			assertFalse(CustomDialog.getCurDialog().isShowing());
			int expected = btn == R.id.Btn_OK ? 0 : 1;
			assertEquals(expected, SysInfo_Table.getFirstRecord(null).IsLogin);
			assertEquals(expected, DebugConfig.IsLogin);
		}
		assertEquals("立即登陆", button.getText().toString());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void exitLoginScreenBackClosesAndExitClearsLogin() {
		startMain(true);
		WeiXinLoginActivity back = start(WeiXinLoginActivity.class, null);
		// The back button only closes the screen and keeps the login, while the exit button closes
		// it and sets IsLogin to 0 in the stored row.
		click(back, R.id.btn_wixin_back);
		assertTrue(back.isFinishing());
		assertEquals(1, SysInfo_Table.getFirstRecord(null).IsLogin);

		WeiXinLoginActivity exit = start(WeiXinLoginActivity.class, null);
		click(exit, R.id.btn_exit_login);
		assertTrue(exit.isFinishing());
		assertEquals(0, SysInfo_Table.getFirstRecord(null).IsLogin);
	}

	@Test
	public void nearbyListPutsBeaconShopFirstAndOpensShopPage() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		startMain(false);
		// The location fix fills DebugConfig.strShopName, and the beacon with minor 2 at rssi -59
		// then fills btShopName. NearActivity therefore starts with both location and beacon data
		// present.
		TestSupport.locate("福州", 26.0870, 119.3000);
		TestSupport.idleUntil(() -> DebugConfig.strShopName != null);
		BRTBeaconManager.reportBeacon(new BRTBeacon("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", "bt", "00:11:22:33:44:55", 10001, 2, -59, -59));
		TestSupport.idleUntil(() -> DebugConfig.btShopName != null);

		NearActivity near = start(NearActivity.class, null);
		ListView list = near.findViewById(R.id.listView_near);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = (String) list.getAdapter().getItem(i);
		// The beacon's shop comes first, ahead of the shops from the location fix, so row 1 is the
		// first of those.
		assertEquals(Arrays.asList("厦门思明汽车养护", "福州鼓楼汽车服务中心", "福州台江洗车美容店", "厦门湖里快修店", "北京朝阳汽车服务站"),
				Arrays.asList(shown));

		// Clicking row 1 starts WebToShopActivity with that shop's URL in strShopUrl, and the shop
		// screen loads exactly that URL.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent toShop = shadowOf(near).getNextStartedActivity();
		assertEquals(WebToShopActivity.class.getName(), toShop.getComponent().getClassName());
		assertEquals("https://api.carservice.example/shop.php?id=1", toShop.getStringExtra("strShopUrl"));
		WebToShopActivity shop = Robolectric.buildActivity(WebToShopActivity.class, toShop).setup().get();
		assertEquals("https://api.carservice.example/shop.php?id=1", loaded(shop));
		click(near, R.id.btn_back);
		assertTrue(near.isFinishing());
	}

	@Test
	public void webScreensLoadTheirPageAndTitle() {
		startMain(true);
		String page = "https://api.carservice.example/";
		// Each case holds the activity, its extras, the expected URL and the expected title; the
		// logged-in pages build u=1000&n=salt1000x from the row startMain wrote.
		Object[][] cases = {
				{ WebToShopActivity.class, extras("strShopUrl", page + "shop.php?id=2"), page + "shop.php?id=2", "商店详情" },
				{ WebToBtShopActivity.class, extras("url", page + "shop.php?id=3", "id", "shop3", "n", "notice"),
						page + "shop.php?id=3", "商店详情" },
				{ WebToCarInfoActivity.class, null, page + "mycar.php?u=1000&n=salt1000x", "我的车辆信息" },
				{ WebFavourableActivity.class, null, page + "mycard.php?u=1000&n=salt1000x", "优惠" },
				{ WebGetNCTActivity.class, null, page + "wtget.php", "获取挪车贴方法" },
				{ WebGetCJDemoActivity.class, null, page + "faq.php", "车架号填写样例" },
				{ WebGetFDJDemoActivity.class, null, page + "faq.php", "发动机号填写样例" } };
		for (Object[] c : cases) {
			Activity a = start((Class<? extends Activity>) c[0], (Bundle) c[1]);
			assertEquals(c[2], loaded(a));
			assertEquals(c[3], title(a));
		}
		// None of these starts may have shown an alert.
		assertNull(dialogText());
	}

	@Test
	public void webScreensAlertWithoutUrlOrLogin() {
		startMain(false);
		// Each case starts a screen without a usable URL, parameter or login and gives the alert
		// it must show; none may load a page.
		Object[][] cases = { { WebToShopActivity.class, extras("strShopID", "2"), "服务器提供的网址错误" },
				{ WebToBtShopActivity.class, extras("id", "shop3"), "服务器提供的网址错误" },
				{ WebToBtShopActivity.class, null, "没有获取到自定义参数" },
				{ WebToCarInfoActivity.class, null, "请重新登录再试！" },
				{ WebFavourableActivity.class, null, "请重新登录再试！" } };
		for (Object[] c : cases) {
			// The reset makes dialogText return null when this start shows no dialog, instead of
			// reading the previous case's alert.
			ShadowDialog.reset();
			Activity a = start((Class<? extends Activity>) c[0], (Bundle) c[1]);
			assertEquals(c[2], dialogText());
			assertNull(loaded(a));
		}
	}
}
