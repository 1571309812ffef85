/*
 * Car record of eleven string fields. BaseJsonObj reads each one with getString from the JSON key
 * with the same name.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 我的爱车基类
 */
public class MyCarObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = -3449357385680280693L;

	public String mycar;
	
	public String brand_id;

	public String series_id;

	public String model_id;

	public String chepaihao;

	public String chejiahao;

	public String month;

	public String year;

	public String fadongji;

	public String buy_year;

	public String buy_month;
}
