/*
 * Robolectric tests of the native login and register screens and of the verification code
 * countdown. setUp resets the shared state and builds MainActivity once; its controller is
 * discarded. type, click and error fill fields, click buttons after TestSupport.openClicks, and
 * read field errors. awaitDialog waits for any dialog and reads the text of CustomDialog's current
 * one. Successful paths are checked in the SysInfo table and in DebugConfig, rejected ones by the
 * dialog text and by IsLogin staying 0, and field errors by the absence of any dialog. The
 * countdown test drives CountdownTimer by advancing the main looper clock.
 */
package com.jalrevex.nc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.nc.app.MainActivity;
import com.jalrevex.nc.app.R;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.CountdownTimer;
import com.jalrevex.nc.util.CustomDialog;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Native login and register, started by intent after MainActivity opened the database. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.resetState();
		// Only the side effects of building MainActivity are needed, so the controller is not
		// kept.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private <T extends Activity> T start(Class<T> cls) {
		// An explicit intent gives the screen a non-null getIntent.
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		// Replacing the whole text fires the field's TextWatchers, which the check-code button's
		// enabling in registerFieldChecks depends on.
		e.getText().replace(0, e.length(), text);
	}

	private static void click(Activity a, int id) {
		TestSupport.openClicks();
		a.findViewById(id).performClick();
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Null is passed through when the field shows no error.
		return e == null ? null : e.toString();
	}

	/** The shown dialog's message, once one is shown. */
	private static String awaitDialog() {
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = CustomDialog.getCurDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.msg_tv2)).getText().toString();
	}

	private static void login(LoginActivity login, String phone, String password) {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
	}

	@Test
	public void loginWithRightPasswordStoresUserAndCloses() {
		LoginActivity login = start(LoginActivity.class);
		login(login, "13900000001", "123456");
		// The login answer is asynchronous, so the test idles until the screen finishes.
		TestSupport.idleUntil(login::isFinishing);
		SysInfo info = SysInfo_Table.getFirstRecord(null);
		assertEquals(1, info.IsLogin);
		assertEquals("13900000001", info.PhoneSN);
		assertEquals("1000", info.UserID);
		assertEquals(1, DebugConfig.IsLogin);
		assertEquals("1000", DebugConfig.UserID);
		TestSupport.idleUntil(() -> "1000".equals(DebugConfig.mPushAgent.getAlias()));
	}

	@Test
	public void loginFieldErrorsSendNothing() {
		LoginActivity login = start(LoginActivity.class);
		login(login, "1390000", "12345");
		assertEquals("手机号码不完整", error(login, R.id.et_phone));
		assertEquals("密码不能少于6位", error(login, R.id.et_password));
		// Waiting 500 ms with no dialog shows that no request was sent and nothing answered.
		TestSupport.settle(500);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginRejectedShowsServerErrorText() {
		// The same phone with another password gives a different error than an unknown phone with
		// the right password.
		String[][] cases = { { "13900000001", "654321", "密码错误" }, { "13900000009", "123456", "用户不存在" } };
		for (String[] c : cases) {
			ShadowDialog.reset();
			LoginActivity login = start(LoginActivity.class);
			login(login, c[0], c[1]);
			assertEquals(c[2], awaitDialog());
			assertFalse(login.isFinishing());
			// A rejected login leaves IsLogin at 0 in the table.
			assertEquals(0, SysInfo_Table.getFirstRecord(null).IsLogin);
		}
	}

	@Test
	public void registerWithSentCodeLogsInAndClosesLogin() throws Exception {
		SysInfo before = SysInfo_Table.getFirstRecord(null);
		before.PhoneSN = "13900000001"; // as an earlier login left it
		SysInfo_Table.Update(before, null);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_toregister);
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

		String phone = TestSupport.newPhone();
		type(reg, R.id.et_phone, phone);
		Button code = reg.findViewById(R.id.btn_getCheckCode);
		click(reg, R.id.btn_getCheckCode);
		// Asking for the code is asynchronous; the button goes into its countdown state once the
		// request has gone out.
		TestSupport.idleUntil(() -> counting(code));
		// TestSupport.smsCode gives the code issued for that phone, as if read from the message.
		type(reg, R.id.et_checkpassword, TestSupport.smsCode(phone));
		type(reg, R.id.et_password, "secret9");
		type(reg, R.id.et_password2, "secret9");
		click(reg, R.id.btn_register);
		assertEquals("注册成功！", awaitDialog());
		SysInfo info = SysInfo_Table.getFirstRecord(null);
		assertEquals(1, info.IsLogin);
		assertEquals(phone, info.PhoneSN);
		assertEquals(info.UserID, DebugConfig.UserID);
		assertTrue(Integer.parseInt(info.UserID) > 1000);
		assertEquals(1, DebugConfig.IsLogin);

		// Pressing OK on the success dialog finishes the register screen with RESULT_OK.
		CustomDialog.getCurDialog().findViewById(R.id.Btn_OK).performClick();
		assertTrue(reg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, new Intent());
		// Receiving that OK result makes login finish too, so the user lands back where login
		// started.
		assertTrue(login.isFinishing());
	}

	private static boolean counting(Button b) {
		// The countdown state is a disabled button whose background is a ColorDrawable of exactly
		// 0xFFE8E8E8.
		return !b.isEnabled() && b.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) b.getBackground()).getColor() == 0xFFE8E8E8;
	}

	@Test
	public void registerFieldChecks() {
		RegisterActivity reg = start(RegisterActivity.class);
		Button code = reg.findViewById(R.id.btn_getCheckCode);
		type(reg, R.id.et_phone, "1390000000");
		// Ten digits keep the code button disabled; the eleventh enables it.
		assertFalse(code.isEnabled());
		type(reg, R.id.et_phone, "13900000002");
		assertTrue(code.isEnabled());

		// phone, code, password, repeat, then the error each field shows
		String[][] cases = { { "1390000", "12", "123", "456", "手机号码不完整", "验证码不完整", "密码不能少于6位", "两次密码输入不一致！" },
				{ "", "", "", "", "手机号码不完整", "验证码不完整", "密码不能少于6位", "请输入密码！" } };
		int[] ids = { R.id.et_phone, R.id.et_checkpassword, R.id.et_password, R.id.et_password2 };
		for (String[] c : cases) {
			for (int i = 0; i < ids.length; i++)
				type(reg, ids[i], c[i]);
			click(reg, R.id.btn_register);
			// The error for field i is at c[4 + i]; an empty repeat shows 请输入密码！ instead of the
			// mismatch text.
			for (int i = 0; i < ids.length; i++)
				assertEquals(c[4 + i], error(reg, ids[i]));
		}
		TestSupport.settle(500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerWithWrongCodeShowsErrorAndStaysLoggedOut() throws Exception {
		String phone = TestSupport.newPhone();
		// The code is requested directly, without the screen's button, so no countdown runs in
		// this test.
		TestSupport.post("?user&action=get_verification_code&access_token=ACCESS_TOKEN", "tel", phone);
		// Replaces the first digit of the issued code with 0 to make the wrong code.
		String wrong = "0" + TestSupport.smsCode(phone).substring(1);
		RegisterActivity reg = start(RegisterActivity.class);
		String[] values = { phone, wrong, "secret9", "secret9" };
		int[] ids = { R.id.et_phone, R.id.et_checkpassword, R.id.et_password, R.id.et_password2 };
		for (int i = 0; i < ids.length; i++)
			type(reg, ids[i], values[i]);
		click(reg, R.id.btn_register);
		assertEquals("验证码错误", awaitDialog());
		assertEquals(0, SysInfo_Table.getFirstRecord(null).IsLogin);
		assertEquals(0, DebugConfig.IsLogin);
		// A wrong code leaves IsLogin at 0 in both the table and DebugConfig, and the screen stays
		// open.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void countdownTicksEverySecondAndReenablesAfterSixty() {
		Button b = new Button(app);
		// The constructor disables the button at once.
		new CountdownTimer(b, 60);
		assertFalse(b.isEnabled());
		idle(999);
		// At 999 ms no tick has fired, so the new button still has its empty text.
		assertEquals("", b.getText().toString());
		idle(1);
		// The first tick comes at exactly 1000 ms and shows 59 seconds left.
		assertEquals("(59)重新获取", b.getText().toString());
		idle(58_000);
		// 58 more seconds bring the count to 1, and the button is still disabled.
		assertEquals("(1)重新获取", b.getText().toString());
		assertFalse(b.isEnabled());
		idle(1_000);
		// At 60 s the label returns and the button is enabled again.
		assertEquals("获取验证码", b.getText().toString());
		assertTrue(b.isEnabled());
	}

	private static void idle(long ms) {
		// Runs every main-looper task due within the given span, advancing the clock the timer
		// uses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
