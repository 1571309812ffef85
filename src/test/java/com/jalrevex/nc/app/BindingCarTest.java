/*
 * Tests car binding end to end under Robolectric. The first test runs from the web page's scan
 * call through the scanner and the car form to the stored row and the server's changed answer. The
 * second shows that an error dialog holds scanning until it is closed and that no card is kept
 * after an error. The third checks each form field's validation one at a time and then the
 * server's refusal of a card that is already bound.
 */
package com.jalrevex.nc.app;

import static com.jalrevex.nc.app.CarSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrevex.nc.database.CarInfo;
import com.jalrevex.nc.getbrand.GetBrandActivity;
import com.jalrevex.nc.jsonobj.ReturnError;
import com.jalrevex.nc.table.CarInfo_Table;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Binding a car to a sticker, from the web page's scan call to the stored car. */
@RunWith(RobolectricTestRunner.class)
public class BindingCarTest {

	@Test
	public void pageScanBindsTheCar() throws Exception {
		// user[0] is the phone number the car form is expected to fill in.
		String[] user = login();
		String card = freeCard();
		Intent page = new Intent(app(), WebActivity.class).putExtra("strTitle", "服务预约").putExtra("strUrl",
				"https://api.carservice.example/binding.php");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		// Gets the object the page registered under the name "jsObj" and calls HtmlScanCode on it
		// the way the page script would.
		Object js = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("jsObj");
		Method scanCode = js.getClass().getMethod("HtmlScanCode");
		scanCode.setAccessible(true);
		scanCode.invoke(js);

		BindingCarActivity scan = Robolectric.buildActivity(BindingCarActivity.class, next(web, BindingCarActivity.class))
				.setup().get();
		scan(scan, card);
		// Waits for the server reply to put the card id on screen.
		TestSupport.idleUntil(() -> card.equals(shown(scan, R.id.OrderSN_gh_tv)));
		click(scan, R.id.btn_bingdingCar_save);
		Intent form = next(scan, MyCarInfoActivity.class);
		assertEquals(card, form.getStringExtra("result"));

		MyCarInfoActivity car = carScreen(form, "D");
		assertEquals(user[0], shown(car, R.id.et_phone));
		fill(car, "12345", "FRM123", "ENG456");
		click(car, R.id.tv_carType);
		TestSupport.idleUntil(() -> DebugConfig.mBrandCar != null);
		Intent picker = next(car, GetBrandActivity.class);
		// Stands in for the brand picker returning a chosen model.
		shadowOf(car).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("MODEL_NAME", "A4L 2023款 舒适型").putExtra("MODEL_ID", "1101"));
		click(car, R.id.btn_Carinfo_save);
		// Pressing OK on the success dialog finishes the form with RESULT_OK.
		dialog("汽车信息绑定成功").findViewById(R.id.Btn_OK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
		assertTrue(car.isFinishing());

		CarInfo row = CarInfo_Table.getFirstRecord(null);
		assertEquals(card, row.NCTID);
		// All stored parts of the row are joined into one string so a single assertion checks them
		// together.
		assertEquals("闽 D 12345 FRM123 ENG456 1101 A4L 2023款 舒适型", row.cpaiCode1 + " " + row.cpaiCode2 + " "
				+ row.cpaiCode4 + " " + row.cjiaCode + " " + row.fdjiCode + " " + row.modleID + " " + row.CarName);
		assertEquals(1, DebugConfig.IsBangDing);
		// Looking the card up again after binding gives 10302 in the reply's error field.
		assertEquals(10302, TestSupport.post("nc.php?id=" + card, "user_id", "0").getInt("error"));
	}

	@Test
	public void boundOrUnknownStickerShowsServerErrorUntilClosed() throws Exception {
		login();
		BindingCarActivity scan = Robolectric.buildActivity(BindingCarActivity.class).setup().get();
		scan(scan, "NC100001");
		Dialog bound = dialog(ReturnError.GetLastPrintErr(ReturnError.ER_this_id_has_been_bound, app()));
		// A second scan while the dialog is open must not start another lookup.
		scan(scan, "NC100099");
		TestSupport.settle(300);
		// The same dialog is still the latest one, since scanning stays off until it is dismissed.
		assertEquals(bound, ShadowDialog.getLatestDialog());
		bound.findViewById(R.id.Btn_OK).performClick();
		// Idling runs the dismiss listener, which turns scanning back on.
		shadowOf(getMainLooper()).idle();
		scan(scan, "NC100099");
		dialog(ReturnError.GetLastPrintErr(ReturnError.ER_invalid_id, app()));
		// After an error no id is shown, so save starts nothing.
		assertEquals("", shown(scan, R.id.OrderSN_gh_tv));
		click(scan, R.id.btn_bingdingCar_save);
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	public void formChecksEachFieldThenServerRefusesABoundCard() throws Exception {
		login();
		MyCarInfoActivity car = carScreen(carIntent(0, bundle("result", "NC100001")), "D");
		// ids and bad are paired by index, each field with an invalid value and the error text it
		// should show.
		int[] ids = { R.id.tv_carType, R.id.et_fdjCode, R.id.et_cjCode, R.id.et_cpCode, R.id.et_phone };
		String[][] bad = { { "", "不能为空" }, { "ENG45", "发动机号不够6位" }, { "FRM1234", "车架号不够6位" },
				{ "12", "车牌号位数不足" }, { "1390000000", "手机号码不完整" } };
		// Each pass fills every field with a valid value, then breaks only field i.
		for (int i = 0; i < ids.length; i++) {
			fill(car, "12345", "FRM123", "ENG456");
			text(car, R.id.tv_carType, "A4L 2023款 舒适型");
			text(car, R.id.et_phone, DebugConfig.PhoneSN);
			text(car, ids[i], bad[i][0]);
			click(car, R.id.btn_Carinfo_save);
			// Only the broken field carries an error; every other field must have none.
			for (int j = 0; j < ids.length; j++)
				assertEquals(i == j ? bad[i][1] : null, error(car, ids[j]));
		}
		TestSupport.settle(300);
		// No dialog appears while validation fails.
		assertNull(ShadowDialog.getLatestDialog());

		// With every field valid, the save goes to the server, which refuses NC100001 as already
		// bound.
		text(car, R.id.et_phone, DebugConfig.PhoneSN);
		click(car, R.id.btn_Carinfo_save);
		dialog(ReturnError.GetLastPrintErr(ReturnError.ER_this_id_has_been_bound, app()));
		// Nothing is stored and the binding flag stays 0.
		assertEquals(0, CarInfo_Table.getRecordCount());
		assertEquals(0, DebugConfig.IsBangDing);
	}

	static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		// Returns null when the field has no error, so a missing error can be compared directly
		// with an expected null.
		return e == null ? null : e.toString();
	}
}
