/*
 * Model entry of three string fields, each read with getString when its key is present.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 车款基类
 */
public class CarModelObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 3563330386279008914L;

	public String model_id;
	public String model_name;

	public String model_year;
}
