/*
 * Robolectric tests that drive a WebActivity the way the home screen opens it. open builds
 * MainActivity, clicks one of its views, takes the WebActivity that click started, and stops the
 * home screen; backHome later restarts that same controller. call reaches the page's jsObj object
 * through the shadow WebView and invokes a method by name with String arguments. The tests then
 * check what those calls leave in the SysInfo table, in DebugConfig and on the home screen. Other
 * tests feed the WebView's clients directly to check the back key over page history, which links
 * open outside and which origins get the location.
 */
package com.jalrevex.nc.app;

import static com.jalrevex.nc.app.MainActivityTest.WEB;
import static com.jalrevex.nc.app.MainActivityTest.loaded;
import static com.jalrevex.nc.app.MainActivityTest.loggedIn;
import static com.jalrevex.nc.app.MainActivityTest.text;
import static com.jalrevex.nc.app.MainActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.jalrevex.nc.database.BtnImage;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The page's jsObj bridge, the back key over the page history, and a page with no URL. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
	/**
	 * Set by open and used by backHome, so backHome works only after open in the same test; a
	 * second open replaces it and leaves the earlier controller stopped.
	 */
	private ActivityController<MainActivity> home;

	@Before
	public void setUp() {
		// Each test begins from TestSupport.resetState, since several of these tests write the
		// SysInfo table and the static DebugConfig fields.
		TestSupport.resetState();
	}

	/** The home screen, then the WebActivity that its view viewId opens. */
	private WebActivity open(int viewId) {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(viewId).performClick();
		WebActivity web = web(home.get());
		// Pause and stop put home where the covering page leaves it, so the restart().resume() in
		// backHome follows a valid lifecycle order.
		home.pause().stop();
		return web;
	}

	/** A call from the page: jsObj.name(args), which a page reaches only through @JavascriptInterface. */
	private static Object call(WebActivity web, String name, String... args) throws Exception {
		// The shadow keeps every object added with addJavascriptInterface under its name; jsObj is
		// the name the page script uses.
		Object jsObj = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("jsObj");
		Class<?>[] types = new Class<?>[args.length];
		// Every bridge method takes only Strings, so the signature is args.length copies of
		// String.class; no args, as for htmllogout, gives an empty array and matches the
		// no-argument method.
		Arrays.fill(types, String.class);
		Method m = jsObj.getClass().getMethod(name, types);
		// The WebView exposes only annotated methods to the page, so a public method without
		// @JavascriptInterface would pass here through reflection yet never be reachable from the
		// page.
		assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
		// The method is public, but its class need not be, and invoking it from this class would
		// then fail with IllegalAccessException.
		m.setAccessible(true);
		// The cast passes args as the varargs array itself rather than as one Object argument.
		return m.invoke(jsObj, (Object[]) args);
	}

	/** The page closed itself and brought MainActivity back, which resumes. */
	private MainActivity backHome(WebActivity web) {
		assertTrue(web.isFinishing());
		// The page must start MainActivity explicitly, not just finish, for the home screen to
		// come back.
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		return home.restart().resume().get();
	}

	@Test
	public void pageLoginBringsHomeBackLoggedIn() throws Exception {
		WebActivity web = open(R.id.iv_btn_login);
		// The login button on the home screen opens login.php under the server root.
		assertEquals(WEB + "login.php", loaded(web));
		String[] u = TestSupport.newUser();
		// By the checks below, u[2] is the user id and u[3] the salt that the page hands over.
		call(web, "HtmlLogin", u[2], u[3]);
		SysInfo info = SysInfo_Table.getFirstRecord("");
		assertEquals(u[2] + "/" + u[3], info.UserID + "/" + info.random_num);
		// The push alias is set asynchronously, so the loop idles until it equals the new user id.
		TestSupport.idleUntil(() -> u[2].equals(DebugConfig.mPushAgent.getAlias()));
		MainActivity main = backHome(web);
		assertEquals(u[2] + "/" + u[3], DebugConfig.UserID + "/" + DebugConfig.Salt);
		assertEquals(View.VISIBLE, main.findViewById(R.id.gv_user_service).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_loginview).getVisibility());
		GridView grid = main.findViewById(R.id.gv_user_service);
		// The service grid fills asynchronously; the logged-in grid has six entries, and the first
		// one's Url carries the user id as its u parameter.
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 6
				&& ((BtnImage) grid.getAdapter().getItem(0)).Url.equals(WEB + "wy.php?u=" + u[2]));
	}

	@Test
	public void pageLogoutResetsToZero() throws Exception {
		loggedIn(TestSupport.newUser());
		WebActivity web = open(R.id.iv_login);
		call(web, "htmllogout");
		SysInfo info = SysInfo_Table.getFirstRecord("");
		assertEquals("0/0", info.UserID + "/" + info.random_num);
		MainActivity main = backHome(web);
		assertEquals("0", DebugConfig.UserID);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_loginview).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.gv_user_service).getVisibility());
	}

	@Test
	public void pageReadsStoredUserAndReturnsHome() throws Exception {
		String[] u = loggedIn(TestSupport.newUser());
		WebActivity web = open(R.id.iv_login);
		assertEquals(u[2], call(web, "HtmlGetUserID"));
		assertEquals(u[3], call(web, "HtmlGetSalt"));
		// HtmlStateChanged only raises NeedRefreshView; coming back home clears it again.
		call(web, "HtmlStateChanged");
		assertTrue(DebugConfig.NeedRefreshView);
		call(web, "HtmlGotoMainView");
		backHome(web);
		assertFalse(DebugConfig.NeedRefreshView);
	}

	/** The WebView shows the page last loaded, titled title. */
	private static void shown(WebView view, String title) {
		// Pushing the last loaded URL records it in history as a finished load would, so goBack
		// has an entry to return to; the title then arrives through the chrome client as it would
		// from a real page.
		shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
	}

	@Test
	public void backKeyWalksThePageHistoryAndItsTitles() throws Exception {
		open(R.id.iv_btn_login); // an earlier page, whose title never came, keeps its own history
		WebActivity web = open(R.id.btnMoreShop);
		WebView view = web.findViewById(R.id.webview);
		shown(view, "商家列表");
		// Returning true means WebActivity took the link itself; for a page under WEB it loads it
		// in the same view, as the next check shows.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, WEB + "shop.php?id=2"));
		assertEquals(WEB + "shop.php?id=2", loaded(web));
		shown(view, "福州台江洗车美容店");
		assertEquals("福州台江洗车美容店", text(web, R.id.tv_navigator_title));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, back steps to the shop list and restores that page's title
		// instead of closing.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("商家列表", text(web, R.id.tv_navigator_title));
		assertFalse(web.isFinishing());
		// With one entry left, back finishes the activity.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(web.isFinishing());
	}

	@Test
	public void onlyOwnHttpsPagesOpenHereAndGetTheLocation() throws Exception {
		WebActivity web = open(R.id.btnMoreShop);
		WebView view = web.findViewById(R.id.webview);
		// One link is on another host and the other is plain http, so neither is loaded here: the
		// page stays at shop.php and each link goes to an ACTION_VIEW intent.
		for (String link : new String[] { "https://www.example.com/", "http://api.carservice.example/shop.php?id=2" }) {
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
			assertEquals(WEB + "shop.php", loaded(web));
			Intent browser = shadowOf(web).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " " + link, browser.getAction() + " " + browser.getDataString());
		}
		// A one-element array, because the lambda can capture only an effectively final local but
		// must report the answer out.
		boolean[] allowed = new boolean[1];
		GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed[0] = allow;
		for (String origin : new String[] { "https://www.example.com/", "http://api.carservice.example/", WEB }) {
			shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, answer);
			// Only the origin equal to WEB gets allow set to true; the origin is the assertion
			// message.
			assertEquals(origin, origin.equals(WEB), allowed[0]);
		}
	}

	@Test
	public void pageWithoutUrlShowsAlert() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.list_shopinfo)).performItemClick(null, 0, 0);
		web(main);
		// The first list item has no URL, so the page shows this alert text instead of loading.
		assertEquals("服务器提供的网址错误", MainActivityTest.dialogText());
	}
}
