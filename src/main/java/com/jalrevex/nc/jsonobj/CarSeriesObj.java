/*
 * Series entry of four string fields, set by BaseJsonObj from JSON keys matching their names.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 车系基类
 */
public class CarSeriesObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 9154309745731580723L;

	public String series_id;

	public String series_name;

	public String series_group_name;

	public String img;
	
}
