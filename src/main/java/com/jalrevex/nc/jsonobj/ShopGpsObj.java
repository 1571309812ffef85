/*
 * Shop entry of five strings; distance is a String, so it is read with getString rather than as a
 * number.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class ShopGpsObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 6015734856449176281L;

	public String shop_id;

	public String img;

	public String shop_name;

	public String shop_url;
	
	public String distance;
}
