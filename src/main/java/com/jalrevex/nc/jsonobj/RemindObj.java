/*
 * Single string field remind, set from the JSON key of that name.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 主页提醒信息基类
 */
public class RemindObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = -3435497124939559493L;

	public String remind;
}
