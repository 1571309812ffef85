/*
 * Shows a four-page guide in a ViewFlipper with one dot per page, and the dot for the displayed
 * page is highlighted. The buttons on the first three pages advance the flipper and refresh the
 * dots. The last page's button and the skip text both save the config flag and open MainActivity,
 * finishing the guide.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalrevex.nc.util.SharedPreferencesUtil;

/**
 * 首次启动的功能引导页：四页，下方圆点指示当前页
 */
public class GuideActivity extends Activity {
	private MyApplication myapplication = null;
	private ViewFlipper vf_flipper;
	/**
	 * Kept in page order, so index i matches child i of the flipper.
	 */
	private ImageView[] iv_points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		myapplication = (MyApplication) getApplication();
		myapplication.addActivity(this);

		initView();
	}

	private void initView() {
		vf_flipper = (ViewFlipper) findViewById(R.id.vf_flipper);
		iv_points = new ImageView[] {
				(ImageView) findViewById(R.id.iv_point_1),
				(ImageView) findViewById(R.id.iv_point_2),
				(ImageView) findViewById(R.id.iv_point_3),
				(ImageView) findViewById(R.id.iv_point_4) };

		// One listener serves all three next buttons. Each click advances one page and then moves
		// the highlight.
		View.OnClickListener nextListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vf_flipper.showNext();
				refreshPoint();
			}
		};
		findViewById(R.id.btn_enter_first_page1).setOnClickListener(nextListener);
		findViewById(R.id.btn_enter_first_page2).setOnClickListener(nextListener);
		findViewById(R.id.btn_enter_first_page3).setOnClickListener(nextListener);

		// Entering from the last page and skipping from any page do the same thing.
		View.OnClickListener enterListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterMain();
			}
		};
		findViewById(R.id.btn_enter_first_page).setOnClickListener(enterListener);
		findViewById(R.id.tv_guide_jump).setOnClickListener(enterListener);

		// Called once here so the dot for the first page is lit before any click.
		refreshPoint();
	}

	// 当前页的圆点高亮
	private void refreshPoint() {
		// For example, after two next clicks getDisplayedChild returns 2 and only the third dot
		// gets the focused image.
		int cur = vf_flipper.getDisplayedChild();
		for (int i = 0; i < iv_points.length; i++) {
			iv_points[i].setImageResource(i == cur ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}

	// 记录已显示过引导页，进入首页
	private void enterMain() {
		SharedPreferencesUtil.saveConfig(getApplicationContext(), true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
