/*
 * Single-field entity; letter is set from the JSON key of the same name.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 车型英文字母基类
 */
public class CarLetterObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 8573704660909266271L;

	public String letter;
}
