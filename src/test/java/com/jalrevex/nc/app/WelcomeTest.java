/*
 * Robolectric tests of WelcomeActivity's two start paths and of carrying data over from the older
 * database. With no saved config, welcome hands off to GuideActivity, and the guide's skip link
 * saves the config and starts MainActivity. With the config saved, MainActivity starts only after
 * half a second on the main looper. A row written through the old database is found in the current
 * one after WelcomeActivity's setup, and the old file is gone.
 */
package com.jalrevex.nc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;

import com.jalrevex.nc.database.DBAdapter;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.SharedPreferencesUtil;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** First start and guide, and the old database carried over. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Each test starts from TestSupport.resetState, so the first-run test sees no saved
		// config.
		TestSupport.resetState();
	}

	@Test
	public void firstRunShowsGuideThenSkipOpensMain() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// On first run welcome starts the guide and finishes itself at once, without waiting.
		assertTrue(welcome.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewFlipper flipper = guide.findViewById(R.id.vf_flipper);
		guide.findViewById(R.id.btn_enter_first_page1).performClick();
		TestSupport.openClicks();
		// The first page's enter button moves the flipper to its second child, index 1.
		assertEquals(1, flipper.getDisplayedChild());
		guide.findViewById(R.id.tv_guide_jump).performClick();
		// Skipping saves the config as true, which sends later starts down the timed path tested
		// below.
		assertTrue(SharedPreferencesUtil.getConfig(app));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensMainAfterHalfASecond() {
		SharedPreferencesUtil.saveConfig(app, true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing is started during setup; at 500 ms of main-looper time MainActivity has been
		// started, so the delay is above zero and at most 500 ms.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldDatabaseIsCarriedOver() {
		// The old instance writes to pos100.db under the app's data path; Insert goes to whichever
		// database is open.
		DBAdapter old = DBAdapter.getNewInstance_OLD(app);
		old.open();
		SysInfo info = new SysInfo();
		info.UserID = "2046";
		info.random_num = "salt2046x";
		SysInfo_Table.Insert(info, null);
		old.close();
		String oldPath = new Funct_File(app).getDataPathFileName("pos100.db");
		assertTrue(Funct_File.FileIsExists(oldPath));

		// Setting up WelcomeActivity alone performs the move: afterwards the old file is gone, its
		// row is readable, and the file named DATABASE_NAME exists in the databases directory.
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertFalse(Funct_File.FileIsExists(oldPath));
		SysInfo carried = SysInfo_Table.getFirstRecord("");
		assertEquals("2046", carried.UserID);
		assertEquals("salt2046x", carried.random_num);
		assertTrue(app.getDatabasePath(DBAdapter.DATABASE_NAME).exists());
	}
}
