/*
 * A serializable weather record of string fields, filled by the inherited ParseJson and checked
 * for required fields by WeatherList.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class WeatherObj extends BaseJsonObj implements Serializable{

	private static final long serialVersionUID = -4505771885430759669L;
	
	public String result;
	public String temperature;
	public String weather;
	public String bgimg;
	public String xiche;
}
