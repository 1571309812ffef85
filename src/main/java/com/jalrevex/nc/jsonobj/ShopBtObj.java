/*
 * Shop entry of six string fields; coordinate is kept as one string, not split into numbers.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class ShopBtObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = -1405431250894780828L;

	public String img;

	public String shop_name;

	public String shop_url;

	public String address;

	public String tel;

	public String coordinate;
}
