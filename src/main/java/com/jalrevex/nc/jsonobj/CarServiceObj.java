/*
 * Two string fields, nianshen and fuwu, filled by BaseJsonObj from the JSON keys of the same
 * names.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 车辆保养和年审基类
 */
public class CarServiceObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = -6395541935425288229L;

	public String nianshen;

	public String fuwu;

}
