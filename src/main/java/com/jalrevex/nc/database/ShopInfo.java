/*
 * DBTable maps this shop record to ShopInfo_Table, with each public field as a column and _id as
 * the key.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;

public class ShopInfo extends BaseObj implements Serializable{
	private static final long serialVersionUID = 7990303949568701804L;
	public int _id;
	public String shop_id;
	public String shop_name;
	public String shop_url;
	public String distance; 
	public String imgfile;
}
