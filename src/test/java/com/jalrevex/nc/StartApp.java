/*
 * Runs the app under Robolectric from a reset state. It follows the started activities from the
 * launch screen through the guide to the main screen, feeds in a location and waits for the shop
 * list. Each shown screen has its texts printed and a PNG screenshot written. The follow helper
 * rebuilds each next screen from the intent the previous one started, so extras carry over as they
 * would on a device.
 */
package com.jalrevex.nc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.app.WelcomeActivity;
import com.jalrevex.nc.database.BtnImage;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test): starts the app from its launcher activity as the host would, follows it
 * to MainActivity, gives it a location fix, prints each screen's texts and writes screenshots under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Resetting first makes the guide appear as it does on a first launch.
		TestSupport.resetState();
		// setup() runs the activity through create, start and resume.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Activity guide = follow(welcome);
		show("guide", guide);
		// Clicking skip saves the config flag and starts MainActivity, which follow picks up.
		guide.findViewById(R.id.tv_guide_jump).performClick();
		Activity main = follow(guide);

		// Supplies a city name and coordinates to the code waiting for a location fix.
		TestSupport.locate("福州", 26.08, 119.30);
		ListView shops = main.findViewById(R.id.list_shopinfo);
		// Waits until the list holds more than one shop and the location label has text.
		TestSupport.idleUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 1
				&& ((TextView) main.findViewById(R.id.tv_location_name)).getText().length() > 0);
		// Gives pending work 1500 ms to finish before the screenshot.
		TestSupport.settle(1500);
		show("main", main);
		GridView grid = main.findViewById(R.id.gv_user_service);
		// The grid can be hidden while logged out, but its adapter's items are listed either way.
		System.out.println("service buttons (" + (grid.isShown() ? "shown" : "hidden while logged out") + "):");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			BtnImage button = (BtnImage) grid.getAdapter().getItem(i);
			System.out.println("  " + button.Title + (Funct_File.GetBitmap(button.FilePath) != null ? " (icon)" : ""));
		}
	}

	private static Activity follow(Activity from) {
		// Runs the main looper until the activity has asked to start another one.
		TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent from the queue, unlike the peek above.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		System.out.println("== " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		print(root);
		// NATIVE graphics mode makes draw produce real pixels; the size comes from the decor view
		// laid out by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}

	private static void print(View view) {
		// Hidden views and all their children are skipped, so only visible text is printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
