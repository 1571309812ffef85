/*
 * Checks MyCarInfoActivity in show mode (type 1) against a car row stored in CarInfo_Table. The
 * form shows the stored car, and a save is sent to the server and then written back to the row. A
 * save whose card has no car at the server shows the server's error and leaves the row as it was,
 * and rebinding asks before it finishes the screen. Each test logs in through CarSupport.login,
 * stores the car with storeCar and opens the screen with carScreen, which waits until the plate
 * letter E is selected.
 */
package com.jalrevex.nc.app;

import static com.jalrevex.nc.app.CarSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Spinner;

import com.jalrevex.nc.database.CarInfo;
import com.jalrevex.nc.jsonobj.ReturnError;
import com.jalrevex.nc.table.CarInfo_Table;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My car: the stored car shown and modified in show mode. */
@RunWith(RobolectricTestRunner.class)
public class MyCarInfoTest {

	@Test
	public void showModeShowsStoredCarAndModifiesIt() throws Exception {
		// The car is bound at the server on a free card and the same card is stored locally, so
		// the later save is accepted.
		String[] user = login();
		String card = freeCard();
		TestSupport.post("?mycar&action=binding&access_token=ACCESS_TOKEN", "user_id", user[2], "cardid", card,
				"model_id", "2202", "buy_year", "2019", "buy_month", "7", "chepaihao", "粤E12345", "chejiahao",
				"FRM123", "fadongji", "ENG456");
		storeCar(user[0], card);
		MyCarInfoActivity car = carScreen(carIntent(1, new Bundle()), "E");
		// form joins the spinners and text fields in one line; the phone is user[0], the number
		// login put in PhoneSN, and the id field shows masked.
		assertEquals("粤 E 2019 7 12345 FRM123 ENG456 X5 2024款 豪华型 " + user[0] + " ****************", form(car));

		text(car, R.id.et_cpCode, "54321");
		// Month spinner position 8 is saved as month 9, so position p holds month p + 1.
		setSpinner(car, R.id.spinner_mouth, 8);
		click(car, R.id.btn_Carinfo_save);
		dialog("修改汽车信息成功").findViewById(R.id.Btn_OK).performClick();
		assertTrue(car.isFinishing());
		// Only the plate number and the month changed; the local row now holds both, and the model
		// id is unchanged.
		assertEquals("粤 E 2019 9 54321 2202", stored());
	}

	@Test
	public void modifyWithoutACarAtTheServerShowsItsError() throws Exception {
		// NC100001 lies outside the range that freeCard and carOwner bind; the save here is
		// answered with the ER_invalid_user2 message.
		storeCar(login()[0], "NC100001");
		MyCarInfoActivity car = carScreen(carIntent(1, new Bundle()), "E");
		setSpinner(car, R.id.sp_shengFen, 32); // 港, whose plates have no letters: the letters stay
		TestSupport.settle(1000);
		assertEquals("港 E", spinner(car, R.id.sp_shengFen) + " " + spinner(car, R.id.sp_shengFenCode));
		click(car, R.id.btn_Carinfo_save);
		dialog(ReturnError.GetLastPrintErr(ReturnError.ER_invalid_user2, app()));
		// The failed save leaves the stored row exactly as storeCar wrote it.
		assertEquals("粤 E 2019 7 12345 2202", stored());
	}

	@Test
	public void rebindAsksFirstAndHelpPagesOpen() throws Exception {
		storeCar(login()[0], "NC100001");
		MyCarInfoActivity car = carScreen(carIntent(1, new Bundle()), "E");
		// The engine and frame number labels each open their sample page. The rebind button asks
		// first: Cancel keeps the screen open and OK finishes it.
		click(car, R.id.tv_fdjhao);
		next(car, WebGetFDJDemoActivity.class);
		click(car, R.id.tv_cjhao);
		next(car, WebGetCJDemoActivity.class);
		click(car, R.id.btn_newBinding);
		dialog("重新绑定会解除当前的挪车卡，需要重绑吗？").findViewById(R.id.Btn_Cancel).performClick();
		assertFalse(car.isFinishing());
		click(car, R.id.btn_newBinding);
		dialog("重新绑定会解除当前的挪车卡，需要重绑吗？").findViewById(R.id.Btn_OK).performClick();
		assertTrue(car.isFinishing());
	}

	/** The car as the first save of a binding stores it. */
	static void storeCar(String phone, String card) {
		// These values match what the first test binds at the server, so form and stored can be
		// compared with known strings.
		CarInfo c = new CarInfo();
		c.PhoneSN = phone;
		c.NCTID = card;
		c.cpaiCode1 = "粤";
		c.cpaiCode2 = "E";
		c.cpaiCode4 = "12345";
		c.cjiaCode = "FRM123";
		c.fdjiCode = "ENG456";
		c.buy_year = "2019";
		c.buy_month = "7";
		c.CarName = "X5 2024款 豪华型";
		c.modleID = "2202";
		CarInfo_Table.Insert(c, null);
	}

	static String form(MyCarInfoActivity a) {
		return spinner(a, R.id.sp_shengFen) + " " + spinner(a, R.id.sp_shengFenCode) + " " + spinner(a, R.id.spinner_year)
				+ " " + spinner(a, R.id.spinner_mouth) + " " + shown(a, R.id.et_cpCode) + " " + shown(a, R.id.et_cjCode)
				+ " " + shown(a, R.id.et_fdjCode) + " " + shown(a, R.id.tv_carType) + " " + shown(a, R.id.et_phone) + " "
				+ shown(a, R.id.tv_id);
	}

	static String spinner(MyCarInfoActivity a, int id) {
		return (String) ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	static void setSpinner(MyCarInfoActivity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		// Idling the main looper lets any work posted by the selection run before the form is
		// read.
		shadowOf(getMainLooper()).idle();
	}

	static String stored() {
		// Reads only the first CarInfo row, which is enough since each test stores one car.
		CarInfo c = CarInfo_Table.getFirstRecord(null);
		return c.cpaiCode1 + " " + c.cpaiCode2 + " " + c.buy_year + " " + c.buy_month + " " + c.cpaiCode4 + " " + c.modleID;
	}
}
