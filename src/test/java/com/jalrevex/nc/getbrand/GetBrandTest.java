/*
 * Robolectric tests of the car model picker chain: GetBrandActivity, then
 * GetSeriesOfBrandActivity, then GetModelOfSeriesActivity. The first test starts from the car info
 * screen, waits for the brand list and every brand logo to load, walks one brand, series and
 * model, then hands each result back up the chain by hand until the car screen shows the model.
 * The second test fills DebugConfig.mBrandCar directly and checks how Latin and Chinese names are
 * grouped under letters, and how the right-side letter bar selects sections and shows and hides
 * its popup. rows renders each list row into a short string, and touch sends a touch at one
 * letter's height on the bar.
 */
package com.jalrevex.nc.getbrand;

import static com.jalrevex.nc.app.CarSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.nc.app.MyCarInfoActivity;
import com.jalrevex.nc.app.R;
import com.jalrevex.nc.jsonobj.CarBrandObj;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The model picker, brands by pinyin with a letter bar, then series and models. */
@RunWith(RobolectricTestRunner.class)
public class GetBrandTest {

	@Test
	public void carTypePicksBrandSeriesAndModel() throws Exception {
		login();
		MyCarInfoActivity car = carScreen(carIntent(0, bundle("result", "NC100001")), "D");
		click(car, R.id.btn_carType);
		// The brand list arrives asynchronously into DebugConfig.mBrandCar, which the brand screen
		// reads.
		TestSupport.idleUntil(() -> DebugConfig.mBrandCar != null);
		Intent toBrands = next(car, GetBrandActivity.class);
		for (CarBrandObj b : DebugConfig.mBrandCar)
			TestSupport.idleUntil(() -> Funct_File.FileIsExists(b.localLogoUrl));
		GetBrandActivity brands = Robolectric.buildActivity(GetBrandActivity.class, toBrands).setup().get();
		ListView list = brands.findViewById(R.id.listView);
		// A header shows only on the first row of each letter; Jeep and MINI fall under their own
		// Latin initials among the Chinese names.
		assertEquals("[A]阿尔法·罗密欧* 奥迪* [B]宝马* 比亚迪* [D]大众* [F]丰田* [J]Jeep* [M]MINI*", rows(list));
		touch(brands, MotionEvent.ACTION_DOWN, 'B');
		// The B section starts at position 2, after the two rows under A.
		assertEquals(2, list.getSelectedItemPosition());

		list.performItemClick(null, 2, 2);
		Intent toSeries = next(brands, GetSeriesOfBrandActivity.class);
		GetSeriesOfBrandActivity series = Robolectric.buildActivity(GetSeriesOfBrandActivity.class, toSeries).setup().get();
		ListView seriesList = series.findViewById(R.id.listView);
		TestSupport.idleUntil(() -> seriesList.getAdapter() != null);
		// The series adapter is set asynchronously, then filled; the first row's visible header
		// holds a NUL character instead of a letter.
		TestSupport.idleUntil(() -> rows(seriesList).equals("[\0]3系* X5*"));
		assertEquals("宝马", ((TextView) series.findViewById(R.id.tv_brand)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) series.findViewById(R.id.img_brand)).getDrawable()).getBitmap());

		// Position 1 is X5, so the model list shows X5 models.
		seriesList.performItemClick(null, 1, 1);
		Intent toModels = next(series, GetModelOfSeriesActivity.class);
		GetModelOfSeriesActivity models = Robolectric.buildActivity(GetModelOfSeriesActivity.class, toModels).setup().get();
		ListView modelList = models.findViewById(R.id.listView);
		TestSupport.idleUntil(() -> modelList.getAdapter() != null);
		assertEquals("[\0]X5 2023款 舒适型 X5 2024款 豪华型", rows(modelList));
		modelList.performItemClick(null, 1, 1);

		Intent chosen = shadowOf(models).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
		// Results go back one level at a time, each with the intent that started the child: model
		// to series, series to brands, brands to the car screen.
		shadowOf(series).receiveResult(toModels, Activity.RESULT_OK, chosen);
		shadowOf(brands).receiveResult(toSeries, Activity.RESULT_OK, shadowOf(series).getResultIntent());
		shadowOf(car).receiveResult(toBrands, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
		assertEquals("X5 2024款 豪华型", shown(car, R.id.tv_carType));
		assertEquals("2202", car.modelID);
	}

	@Test
	public void lettersGroupLatinWithChineseAndTheBarJumpsToTheirSection() {
		// resetState comes first here, and the brand array is set before the screen is built, so
		// no download is needed.
		TestSupport.resetState();
		String[] names = { "smart", "斯柯达", "Alpine", "阿尔法·罗密欧", "雪佛兰" };
		DebugConfig.mBrandCar = new CarBrandObj[names.length];
		for (int i = 0; i < names.length; i++) {
			DebugConfig.mBrandCar[i] = new CarBrandObj();
			DebugConfig.mBrandCar[i].brand_name = names[i];
			DebugConfig.mBrandCar[i].brand_id = String.valueOf(i);
		}
		GetBrandActivity brands = Robolectric.buildActivity(GetBrandActivity.class).setup().get();
		ListView list = brands.findViewById(R.id.listView);
		TextView popup = brands.findViewById(R.id.text_tag);
		// Latin and Chinese names share one section per initial, and lowercase smart sits under S,
		// so letters are matched case-insensitively.
		assertEquals("[A]阿尔法·罗密欧 Alpine [S]斯柯达 smart [X]雪佛兰", rows(list));
		touch(brands, MotionEvent.ACTION_DOWN, 'S');
		assertEquals(2, list.getSelectedItemPosition());
		// B has no section, so moving onto it keeps the selection at 2 but still shows B in the
		// popup.
		touch(brands, MotionEvent.ACTION_MOVE, 'B');
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("B", popup.getText().toString());
		touch(brands, MotionEvent.ACTION_MOVE, 'X');
		// Reaching X selects its section at 4, and the popup stays visible while the finger is
		// down.
		assertEquals(4, list.getSelectedItemPosition());
		assertEquals(View.VISIBLE, popup.getVisibility());
		touch(brands, MotionEvent.ACTION_UP, 'X');
		// Lifting the finger hides the popup with GONE.
		assertEquals(View.GONE, popup.getVisibility());
	}

	/** Each row as "[header]name", "*" where its logo shows. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			TextView header = row.findViewById(R.id.text_char);
			ImageView logo = row.findViewById(R.id.img_ico);
			if (header.getVisibility() == View.VISIBLE)
				s.append('[').append(header.getText()).append(']');
			s.append(((TextView) row.findViewById(R.id.text_text)).getText());
			// A logo counts only when a BitmapDrawable actually holds a bitmap, so placeholder
			// drawables add no '*'.
			if (logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null)
				s.append('*');
			s.append(' ');
		}
		// trim drops the space after the last row.
		return s.toString().trim();
	}

	/** A touch on the letter bar at the height of letter (A at the top, Z at the bottom). */
	static void touch(GetBrandActivity a, int action, char letter) {
		View bar = a.findViewById(R.id.view_right);
		// Takes the middle of the letter's band out of 26 equal bands, so with a height of 260, B
		// gives (1 + 0.5) * 260 / 26 = 15.
		float y = bar.getHeight() * (letter - 'A' + 0.5f) / 26;
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, x is the bar's middle, and the meta state is 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0));
	}
}
