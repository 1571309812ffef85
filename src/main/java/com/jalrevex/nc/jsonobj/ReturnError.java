/*
 * Error code constants, with a lookup that turns a code into a user-facing Chinese message.
 * Several codes share one message. Any code without its own case falls to the default
 * unknown-error text.
 */
package com.jalrevex.nc.jsonobj;

import android.content.Context;

public final class ReturnError {
	public static final int ER_OK = 0;

	public static final int ER_system_error = -1;
	/**
	 * No case in GetLastPrintErr matches 15, so it gets the same default text as any unmapped
	 * code.
	 */
	public static final int ER_UNKOWN = 15;

	public static final int ER_invalid_access_token = 10000;
	public static final int ER_invalid_phone_number = 10001;
	public static final int ER_Please_try_again_minute = 10002;
	public static final int ER_phone_number_already_exists = 10003;

	public static final int ER_phone_number_already_exists2 = 10104;

	public static final int ER_invalid_phone_number2 = 10101;

	public static final int ER_invalid_password = 10102;
	public static final int ER_invalid_password2 = 10202;

	public static final int ER_Two_passwords_not_same = 10103;

	public static final int ER_Verification_code_error = 10105;

	public static final int ER_user_does_not_exist = 10201;

	public static final int ER_invalid_id = 10301;
	public static final int ER_invalid_user = 10303;

	public static final int ER_invalid_user2 = 10401;

	public static final int ER_user_not_remind = 10501;
	public static final int ER_this_id_has_been_bound = 10302;

	/**
	 * A plain switch on the code, where paired cases fall through to one return. For example,
	 * 10001 and 10101 give the same invalid phone number text, and 10102 and 10202 the same wrong
	 * password text. 15 or 99999 get the default.
	 */
	public static String GetLastPrintErr(int ER_Code, Context mContext) {
		switch (ER_Code) {
		case ER_OK: return "操作成功";
		case ER_system_error: return "系统错误，请稍后再试";
		case ER_invalid_access_token: return "访问令牌无效";
		case ER_invalid_phone_number:
		case ER_invalid_phone_number2: return "手机号码无效";
		case ER_Please_try_again_minute: return "操作太频繁，请一分钟后再试";
		case ER_phone_number_already_exists:
		case ER_phone_number_already_exists2: return "该手机号码已注册";
		case ER_invalid_password:
		case ER_invalid_password2: return "密码错误";
		case ER_Two_passwords_not_same: return "两次输入的密码不一致";
		case ER_Verification_code_error: return "验证码错误";
		case ER_user_does_not_exist: return "用户不存在";
		case ER_invalid_id: return "无效的挪车卡号";
		case ER_this_id_has_been_bound: return "该挪车卡已被绑定";
		case ER_invalid_user:
		case ER_invalid_user2: return "无效的用户";
		case ER_user_not_remind: return "没有挪车提醒";
		default: return "未知错误，请稍后再试";
		}
	}
}
