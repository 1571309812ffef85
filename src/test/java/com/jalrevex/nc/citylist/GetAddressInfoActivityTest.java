/*
 * Robolectric tests of the city picker that the home screen starts for a result. open clicks a
 * home view, asserts that the picker was started for a result, keeps that request, and builds the
 * picker from its intent. tap clicks the list row whose item equals a name. answer checks the
 * picker's OK result and delivers it back to the home screen by hand with the original request
 * intent, then idles until the weather text reaches the expected temperature. The tests cover a
 * province with cities, a province that answers at once, and the two back controls.
 */
package com.jalrevex.nc.citylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.nc.app.MainActivity;
import com.jalrevex.nc.app.R;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The city picker opened from the home screen, and its one-city provinces and back steps. */
@RunWith(RobolectricTestRunner.class)
public class GetAddressInfoActivityTest {
	private MainActivity main;
	/**
	 * Filled by open and read by answer, so answer works only after open in the same test.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void setUp() {
		TestSupport.resetState();
	}

	/** The picker as the home screen's view viewId opens it. */
	private GetAddressInfoActivity open(int viewId) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(viewId).performClick();
		// The picker must be started for a result; request.intent is later the key that
		// receiveResult matches.
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GetAddressInfoActivity.class.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(GetAddressInfoActivity.class, request.intent).setup().get();
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listview);
	}

	private static void tap(Activity a, String name) {
		ListView list = list(a);
		// Items are compared with equals, so the adapter's items must be the displayed Strings; an
		// absent name fails with the name instead of clicking a wrong row.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(name + " not listed");
	}

	/** The picker's answer, handed back to the home screen; the weather it then shows. */
	private Intent answer(GetAddressInfoActivity picker, String temperature) {
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		// Robolectric does not pass results between activities, so the picker's result intent is
		// delivered to the home screen explicitly.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
		// The weather comes asynchronously, so the test idles until the temperature text matches.
		TestSupport.idleUntil(() -> ((TextView) main.findViewById(R.id.tv_temperature)).getText().toString().equals(temperature));
		return data;
	}

	@Test
	public void cityChosenInThePickerGetsItsWeather() {
		GetAddressInfoActivity picker = open(R.id.iv_location);
		// The first level lists 34 provinces.
		assertEquals(34, list(picker).getAdapter().getCount());
		tap(picker, "福建");
		assertEquals("城市", ((TextView) picker.findViewById(R.id.tv_city_title)).getText().toString());
		// After 福建 the list switches to its 3 cities and the title changes.
		assertEquals(3, list(picker).getAdapter().getCount());
		tap(picker, "厦门");
		Intent data = answer(picker, "23℃");
		// A chosen city returns province, city and the city's code, here 350200.
		assertEquals("福建/厦门/350200", data.getStringExtra("province") + "/" + data.getStringExtra("city") + "/"
				+ data.getStringExtra("code"));
		assertEquals("厦门", ((TextView) main.findViewById(R.id.tv_location_name)).getText().toString());
	}

	@Test
	public void oneCityProvinceReturnsAtOnce() {
		// The location name view opens the same picker as the location icon.
		GetAddressInfoActivity picker = open(R.id.tv_location_name);
		tap(picker, "北京");
		Intent data = answer(picker, "6℃");
		assertEquals("北京", data.getStringExtra("province"));
		// A province with one city ends the picker at once with no city extra, and the code is the
		// province's own, 110000.
		assertNull(data.getStringExtra("city"));
		assertEquals("110000", data.getStringExtra("code"));
	}

	@Test
	public void backOnCitiesReturnsToProvincesThenCancels() {
		GetAddressInfoActivity picker = open(R.id.iv_location);
		tap(picker, "福建");
		// The back text over the city list only returns to the 34 provinces and keeps the picker
		// open.
		picker.findViewById(R.id.tv_city_back).performClick();
		assertEquals(34, list(picker).getAdapter().getCount());
		assertEquals("省份", ((TextView) picker.findViewById(R.id.tv_city_title)).getText().toString());
		assertFalse(picker.isFinishing());
		// The back image then finishes the picker with RESULT_CANCELED.
		picker.findViewById(R.id.img_city_back).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
