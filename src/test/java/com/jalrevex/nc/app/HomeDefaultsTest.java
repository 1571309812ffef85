/*
 * Starts MainActivity with no one logged in and checks what a first start leaves behind. It
 * expects one row each in the SysInfo, CarServiceInfo and ShopInfo tables and six stored button
 * images whose files exist and render in the service grid. It also checks the logged-out
 * visibility of the login view, the grid and the two date fields. The table counts are read only
 * after the grid adapter has reached six items.
 */
package com.jalrevex.nc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.database.BtnImage;
import com.jalrevex.nc.table.BtnImage_Table;
import com.jalrevex.nc.table.CarServiceInfo_Table;
import com.jalrevex.nc.table.ShopInfo_Table;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's defaults on a first start, logged out. */
@RunWith(RobolectricTestRunner.class)
public class HomeDefaultsTest {
	@Before
	public void setUp() {
		TestSupport.resetState();
	}

	@Test
	public void firstStartStoresDefaultsAndShowsTheGrid() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gv_user_service);
		// Idling until the adapter holds six items makes sure the defaults have been written
		// before the table counts below are read.
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 6);

		assertEquals(1, SysInfo_Table.getRecordCount());
		// The default SysInfo row carries UserID "0", the same value that shows up as u=0 in the
		// user page URL that MainActivityTest expects when logged out.
		assertEquals("0", SysInfo_Table.getFirstRecord("").UserID);
		assertEquals(1, CarServiceInfo_Table.getRecordCount());
		assertEquals(1, ShopInfo_Table.getRecordCount());
		assertEquals(6, BtnImage_Table.getRecordCount());
		// Titles are checked by position, so the grid order is part of what is tested: index 1 is
		// the item MainActivityTest clicks and expects to open nc.php.
		String[] titles = { "维养记录", "挪车记录", "道路救援", "今日油价", "我的卡卷", "服务预约" };
		for (int i = 0; i < 6; i++) {
			BtnImage button = (BtnImage) grid.getAdapter().getItem(i);
			assertEquals(titles[i], button.Title);
			assertTrue(Funct_File.FileIsExists(button.FilePath));
			// A null convertView makes the adapter build a new row, so the title and the icon
			// bitmap come from its own binding and not from a reused view.
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((TextView) item.findViewById(R.id.tv_service_name)).getText().toString());
			assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_icon)).getDrawable()).getBitmap());
		}

		// Logged out, the login view is VISIBLE while the grid is INVISIBLE rather than GONE, and
		// both date fields are GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_loginview).getVisibility());
		assertEquals(View.INVISIBLE, grid.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_lastservice_date).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_check_date).getVisibility());
		assertEquals("13℃", ((TextView) main.findViewById(R.id.tv_temperature)).getText().toString());
	}
}
