/*
 * A serializable record of one shop, with every field held as a string, filled by the inherited
 * ParseJson that ShopList calls.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class ShopObj extends BaseJsonObj implements Serializable{

	private static final long serialVersionUID = -3135640326516834511L;
	
	public String shop_id;
	public String shop_name;
	public String img;
	public String distance;
	public String address;
	public String tel;
	public String coordinate;
	public String shop_url;
	
	public String localfile;
	
}
