/*
 * Checks ReturnError.GetLastPrintErr by reflection. Every public static int field of ReturnError
 * must map to the message listed for its name, and the count of such fields must equal the number
 * of listed names. A name with no listed message therefore fails, and a listed name with no field
 * fails the count. Codes that no field defines give the general message.
 */
package com.jalrevex.nc.jsonobj;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Every code ReturnError defines gives its readable Chinese message; any other code a general one. */
public class ReturnErrorTest {
	/**
	 * Also the message for ER_UNKOWN.
	 */
	private static final String GENERAL = "未知错误，请稍后再试";

	@Test
	public void everyDefinedCodeHasItsChineseMessage() throws Exception {
		Object[][] table = { { "ER_OK", "操作成功" }, { "ER_system_error", "系统错误，请稍后再试" },
				{ "ER_UNKOWN", GENERAL }, { "ER_invalid_access_token", "访问令牌无效" },
				{ "ER_invalid_phone_number", "手机号码无效" }, { "ER_invalid_phone_number2", "手机号码无效" },
				{ "ER_Please_try_again_minute", "操作太频繁，请一分钟后再试" },
				{ "ER_phone_number_already_exists", "该手机号码已注册" }, { "ER_phone_number_already_exists2", "该手机号码已注册" },
				{ "ER_invalid_password", "密码错误" }, { "ER_invalid_password2", "密码错误" },
				{ "ER_Two_passwords_not_same", "两次输入的密码不一致" }, { "ER_Verification_code_error", "验证码错误" },
				{ "ER_user_does_not_exist", "用户不存在" }, { "ER_invalid_id", "无效的挪车卡号" },
				{ "ER_this_id_has_been_bound", "该挪车卡已被绑定" }, { "ER_invalid_user", "无效的用户" },
				{ "ER_invalid_user2", "无效的用户" }, { "ER_user_not_remind", "没有挪车提醒" } };
		// Keyed by field name, so a field missing from the table gets null as expected and fails.
		Map<String, String> expected = new HashMap<String, String>();
		for (Object[] row : table)
			expected.put((String) row[0], (String) row[1]);
		int defined = 0;
		for (Field f : ReturnError.class.getFields()) {
			// Only static int fields count as codes; getFields also includes public fields that
			// ReturnError inherits.
			if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers()))
				continue;
			defined++;
			assertEquals(f.getName(), expected.get(f.getName()), ReturnError.GetLastPrintErr(f.getInt(null), null));
		}
		// With field names distinct, equal counts mean the table holds no name that ReturnError
		// lacks.
		assertEquals(expected.size(), defined);
	}

	@Test
	public void undefinedCodeGetsGeneralMessage() {
		// These three values are not the value of any defined field, so each must fall through to
		// the general message.
		for (int code : new int[] { 1, 10004, 10999 })
			assertEquals(GENERAL, ReturnError.GetLastPrintErr(code, null));
	}
}
