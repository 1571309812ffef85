/*
 * Drives MainActivity under Robolectric against the server reached through TestSupport. It checks
 * that grid items, buttons, intent extras and the move-car tip open WebActivity at the expected
 * URL, and that a location fix fills in the weather and five shops sorted by distance. It also
 * checks that a logged-in car owner gets the server's buttons and car dates. The helpers chain
 * together: start builds the activity, web turns its next started intent into a WebActivity, and
 * loaded reads that WebView's last URL. Beacon tests report a beacon to BRTBeaconManager and watch
 * DebugConfig.btShopName, and the exit test swaps in a SecurityManager to catch System.exit.
 */
package com.jalrevex.nc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.jalrevex.nc.database.BtnImage;
import com.jalrevex.nc.database.DBAdapter;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.jsonobj.WeatherList;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.TestSupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen: service buttons, web entries, weather and shops, server data, move-car tip, beacon, push and exit, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Base of every page URL the app is expected to load; assertions append the page path and
	 * query to it.
	 */
	static final String WEB = "https://api.carservice.example/";
	/**
	 * Static, so once carOwner has bound a card, later calls return the same user instead of
	 * binding another card.
	 */
	private static String[] carOwner;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.resetState();
	}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The WebActivity that a started its last, built from that intent. */
	static WebActivity web(Activity a) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
		// a new start; if nothing was started, the null intent makes this line fail.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(WebActivity.class, next).setup().get();
	}

	static String loaded(WebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv2)).getText().toString();
	}

	/** A user registered at the server, stored as the app's logged-in SysInfo row. */
	static String[] loggedIn(String[] user) {
		// The database is opened before the insert so SysInfo_Table can write. UserID and
		// random_num come from user[2] and user[3], which later appear as u= and s= in the
		// move-car page URL.
		DBAdapter.getNewInstance(RuntimeEnvironment.getApplication()).open();
		SysInfo info = new SysInfo();
		info.UserID = user[2];
		info.random_num = user[3];
		info.PhoneSN = "13800138000";
		SysInfo_Table.Insert(info, "");
		return user;
	}

	/** One user with a car bound to a free card, a move-car request waiting for it. */
	static String[] carOwner() throws Exception {
		// Tries NC100002 up to NC100006 in order. The first binding the server answers with error
		// 0 also gets a move_car request, so the owner has a request waiting. A non-zero error
		// moves on to the next card, and if all five fail, the test fails.
		if (carOwner == null) {
			String[] u = TestSupport.newUser();
			for (int i = 2; i <= 6; i++) {
				String card = "NC10000" + i;
				if (TestSupport.post("?mycar&action=binding&access_token=ACCESS_TOKEN", "user_id", u[2], "cardid", card,
						"model_id", "1101", "buy_year", "2021", "buy_month", "5", "chepaihao", "闽A54321", "chejiahao",
						"LFV2A21K8E3654321", "fadongji", "CUH654321").getInt("error") == 0) {
					assertEquals(0, TestSupport.post("?mycar&action=move_car&access_token=ACCESS_TOKEN", "cardid", card)
							.getInt("error"));
					carOwner = u;
					return u;
				}
			}
			fail("no free card at the server");
		}
		return carOwner;
	}

	/**
	 * Builds a new row view for position i, used to read shop names, distances and images.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void gridItemOpensItsPage() {
		MainActivity main = start();
		GridView grid = main.findViewById(R.id.gv_user_service);
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 6);
		grid.performItemClick(null, 1, 1);
		WebActivity web = web(main);
		assertEquals("挪车记录", text(web, R.id.tv_navigator_title));
		assertEquals(WEB + "nc.php", loaded(web));
	}

	@Test
	public void gridListChangesOnlyOnTheMainThread() throws Exception {
		List<Runnable> background = new ArrayList<>();
		// The paused AsyncTask executor is replaced with a list, so the background work queued
		// during start is held and not run.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		GridView grid = start().findViewById(R.id.gv_user_service);
		// The held tasks run on a separate thread. Iterating a copy keeps the loop from throwing
		// ConcurrentModificationException if a task queues more work.
		Thread worker = new Thread(() -> new ArrayList<>(background).forEach(Runnable::run));
		worker.start();
		worker.join();
		// Even after the background work has finished, the adapter stays empty; the six items
		// reach it only when the main looper runs what was posted to it.
		assertEquals(0, grid.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, grid.getAdapter().getCount());
	}

	@Test
	public void loginRegisterUserAndShopButtonsOpenTheirPages() {
		MainActivity main = start();
		// Buttons and URLs pair by index; the user page carries u=0&s=0 because no one is logged
		// in.
		int[] buttons = { R.id.iv_btn_login, R.id.iv_btn_register, R.id.iv_login, R.id.btnMoreShop };
		String[] urls = { "login.php", "register.php", "user.php?u=0&s=0", "shop.php" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(WEB + urls[i], loaded(web(main)));
		}
	}

	/**
	 * Starts a new MainActivity, feeds it a location fix and waits until four things have arrived:
	 * the temperature, a new weather background, five shop rows and the fifth row's image. It then
	 * checks the city, the car-wash tip, the nearest shop and that distances never decrease down
	 * the list. The background is compared by identity with the drawable shown before the fix, so
	 * it must be replaced.
	 */
	private MainActivity showsWeatherAndShops(String city, double lat, double lon, String temp, String tip, String nearest) {
		MainActivity main = start();
		ListView list = main.findViewById(R.id.list_shopinfo);
		View more = main.findViewById(R.id.btnMoreShop);
		ImageView bg = main.findViewById(R.id.iv_weather_bg);
		Object before = bg.getDrawable();
		TestSupport.locate(city, lat, lon);
		TestSupport.idleUntil(() -> text(main, R.id.tv_temperature).equals(temp) && bg.getDrawable() != before
				&& list.getAdapter().getCount() == 5 && ((ImageView) row(list, 4).findViewById(R.id.iv_shop_bg)).getDrawable() != null);
		assertEquals(city, text(main, R.id.tv_location_name));
		assertEquals(tip, text(main, R.id.tv_temperature_tip));
		assertEquals(nearest, ((TextView) row(list, 0).findViewById(R.id.item_shopname)).getText().toString());
		int last = -1;
		for (int i = 0; i < 5; i++) {
			String d = ((TextView) row(list, i).findViewById(R.id.item_distance)).getText().toString();
			// Every non-digit is stripped, so a text like 距离：850米 parses as 850. Each value must
			// be at least the previous one, and starting last at -1 lets the first row pass.
			int m = Integer.parseInt(d.replaceAll("\\D", ""));
			assertTrue(d, d.startsWith("距离：") && m >= last);
			last = m;
		}
		assertEquals(View.VISIBLE, more.getVisibility());
		return main;
	}

	@Test
	public void locationFixShowsCityWeatherAndNearestShops() {
		// Before any location fix, the more-shops button is INVISIBLE; the helper checks that it
		// becomes VISIBLE once the shops have loaded.
		assertEquals(View.INVISIBLE, start().findViewById(R.id.btnMoreShop).getVisibility());
		MainActivity fuzhou = showsWeatherAndShops("福州", 26.0800, 119.3000, "21℃", "不宜洗车", "福州鼓楼汽车服务中心");
		((ListView) fuzhou.findViewById(R.id.list_shopinfo)).performItemClick(null, 0, 0);
		assertEquals(WEB + "shop.php?id=1", loaded(web(fuzhou)));
		// A second fix in another city, in a new activity, shows that the weather and shop data
		// follow the location.
		showsWeatherAndShops("北京", 39.9900, 116.3200, "6℃", "适宜洗车", "北京海淀轮胎专营");
	}

	@Test
	public void loggedInUserGetsServerButtonsAndCarDates() throws Exception {
		// The owner has a bound car and a waiting request, so the date fields fill in: the service
		// text must read 0 days, and the check text must carry a day count.
		String uid = loggedIn(carOwner())[2];
		MainActivity main = start();
		GridView grid = main.findViewById(R.id.gv_user_service);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Waits for the server's buttons rather than the defaults: the sixth item's URL must carry
		// the user's id.
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 6
				&& ((BtnImage) grid.getAdapter().getItem(5)).Url.equals(WEB + "binding.php?u=" + uid));
		BtnImage first = (BtnImage) grid.getAdapter().getItem(0);
		assertEquals("维养记录", first.Title);
		assertTrue(Funct_File.GetFileSize(first.FilePath) > 100);
		TestSupport.idleUntil(() -> text(main, R.id.tv_lastservice_date).equals("距上次服务0天"));
		assertTrue(text(main, R.id.tv_check_date).matches("距年审\\d+天"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_check_date).getVisibility());
	}

	@Test
	public void moveCarPushShowsTipThatOpensTheRequest() throws Exception {
		String[] u = loggedIn(carOwner());
		MainActivity main = start();
		View tip = main.findViewById(R.id.view_MoveCarTip);
		// The custom push message move_car is handed straight to the push agent's message handler,
		// as the push service would deliver it.
		DebugConfig.mPushAgent.getMessageHandler().dealWithCustomMessage(main, new UMessage("move_car"));
		// With a request waiting, the tip becomes visible, a dialog shows the message and the
		// vibrator gets a pattern.
		TestSupport.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals("你有一条挪车消息", dialogText());
		assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		tip.performClick();
		// The request page carries the user id as u and random_num as s, and opening it hides the
		// tip again.
		assertEquals(WEB + "nuoche.php?u=" + u[2] + "&s=" + u[3], loaded(web(main)));
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void noTipWithoutAWaitingRequest() throws Exception {
		// A new user with no bound car, so the same push finds no waiting request.
		loggedIn(TestSupport.newUser());
		MainActivity main = start();
		DebugConfig.mPushAgent.getMessageHandler().dealWithCustomMessage(main, new UMessage("move_car"));
		// After waiting through TestSupport.settle, a dialog is showing, but the tip stays hidden
		// and no vibration pattern was set.
		TestSupport.settle(1500);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.findViewById(R.id.view_MoveCarTip).getVisibility() == View.VISIBLE);
		assertNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void noticeAndPageExtrasOpenWebActivity() {
		// A notice extra goes straight to nuoche.php with no query; htmltitle and htmlurl open
		// WebActivity with that title and page.
		Intent notice = new Intent(app, MainActivity.class).putExtra("notice", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, notice).setup().get();
		assertEquals(WEB + "nuoche.php", loaded(web(main)));
		Intent page = new Intent(app, MainActivity.class).putExtra("htmltitle", "活动").putExtra("htmlurl", WEB + "a.php");
		main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
		WebActivity web = web(main);
		assertEquals("活动", text(web, R.id.tv_navigator_title));
		assertEquals(WEB + "a.php", loaded(web));
	}

	private void bluetoothOn() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Reports beacon 10001/1 at about the given metres; tells whether get_bt_nearby was sent for it. */
	private boolean beaconSent(int metres) {
		// Cleared first, so a non-null name afterwards shows that this report, and not an earlier
		// one, led to a get_bt_nearby request.
		DebugConfig.btShopName = null;
		// Path loss with a -59 reading at 1 m and exponent 2. For example, 5 m gives -59 -
		// round(20 × 0.699) = -73, 40 m gives -91, 100 m gives -99 and 1 m gives -59.
		int rssi = -59 - (int) Math.round(20 * Math.log10(metres));
		// Major 10001, minor 1 and measured power -59 match the formula above; beaconBringsItsShop
		// expects 5 m to come back as 距离：5米.
		BRTBeaconManager.reportBeacon(new BRTBeacon("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", "nc", "00:11:22:33:44:55",
				10001, 1, -59, rssi));
		TestSupport.settle(600);
		return DebugConfig.btShopName != null;
	}

	@Test
	public void beaconBringsItsShop() {
		bluetoothOn();
		start();
		assertTrue(beaconSent(5));
		assertEquals("福州鼓楼汽车服务中心", DebugConfig.btShopName);
		assertEquals(WEB + "shop.php?id=1", DebugConfig.btShopUrl);
		assertEquals(TestSupport.API + "img/shop1.png", DebugConfig.btShopImgUrl);
		assertEquals("距离：5米", DebugConfig.btdistance);
	}

	@Test
	public void acceptingTheBluetoothPromptStartsRanging() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// With Bluetooth off, start asks for it through ACTION_REQUEST_ENABLE. Turning the adapter
		// on and returning RESULT_OK to that request must start ranging, which a sent beacon
		// report then shows.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity main = start();
		Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, null);
		assertTrue(beaconSent(5));
	}

	/** MainActivity instrumented, so that its System.currentTimeMillis follows the looper's clock. */
	@Test
	@Config(instrumentedPackages = "com.jalrevex.nc.app")
	public void sameBeaconIsResentOnlyAfterMoving50AndFiveHours() {
		bluetoothOn();
		start();
		assertTrue(beaconSent(1));
		// The trace below pins down the resend rule: a resend needs both 50 m of movement and five
		// hours. The first report at 1 m is sent. Six hours later, 40 m is refused because it
		// moved only 39 m, while 100 m is sent. Then 299 minutes later, 1 m is refused even though
		// it moved 99 m. Two more minutes pass the five hours, and it is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
		assertFalse(beaconSent(40));
		assertTrue(beaconSent(100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(299));
		assertFalse(beaconSent(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(beaconSent(1));
	}

	@Test
	public void pushAliasAndAnalyticsFollowTheUser() throws Exception {
		String uid = loggedIn(TestSupport.newUser())[2];
		MainActivity main = start();
		assertTrue(DebugConfig.mPushAgent.isEnabled());
		TestSupport.idleUntil(() -> uid.equals(DebugConfig.mPushAgent.getAlias()));
		// Events are counted only from here, so the assertion below sees just what the grid click
		// adds: signIn with the user id, then the resume of WebActivity.
		int seen = MobclickAgent.getEvents().size();
		((GridView) main.findViewById(R.id.gv_user_service)).performItemClick(null, 0, 0);
		web(main);
		List<String> events = MobclickAgent.getEvents();
		assertEquals(Arrays.asList("signIn:" + uid, "resume:" + WebActivity.class.getName()), events.subList(seen, events.size()));
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishesEveryActivity() {
		// A GuideActivity is started first, so the exit can be shown to finish activities other
		// than MainActivity as well.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		MainActivity main = start();
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// System.exit is turned into a SecurityException so the test JVM keeps running.
		// checkPermission allows everything else, and the old manager is put back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			// By the time exit is called, both activities are already finishing.
			assertTrue(main.isFinishing() && guide.isFinishing());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void backAgainAfterTwoSecondsOnlyWarnsAgain() {
		MainActivity main = start();
		main.onBackPressed();
		// Toasts are cleared so the next toast is known to be new. After a full two seconds, the
		// second press counts as a first press again.
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void weatherListDropsAnItemMissingAField() {
		// Only the first of four items has every field; leaving out temperature, weather or bgimg
		// makes ParseJson drop that item, which leaves one.
		WeatherList list = new WeatherList();
		String full = "\"result\":\"ok\",\"xiche\":\"适宜洗车\",\"temperature\":\"6\",\"weather\":\"晴\",\"bgimg\":\"b.png\"";
		list.ParseJson("[{" + full + "},{" + full.replace("\"temperature\":\"6\",", "") + "},{"
				+ full.replace("\"weather\":\"晴\",", "") + "},{" + full.replace(",\"bgimg\":\"b.png\"", "") + "}]");
		assertEquals(1, list.GetItemCount());
	}
}
