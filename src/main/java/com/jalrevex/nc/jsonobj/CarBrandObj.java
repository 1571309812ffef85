/*
 * Brand entry whose public fields are filled from JSON by name; _id is an int, so it would be read
 * with getInt.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 品牌基类
 */
public class CarBrandObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 4056024267938283320L;

	public String brand_id;

	public String brand_initial;

	public String brand_name;

	public String logo;

	public int _id;
	
	public String localLogoUrl;
}
