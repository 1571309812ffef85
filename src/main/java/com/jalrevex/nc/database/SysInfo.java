/*
 * DBTable maps this class to SysInfo_Table: each public field becomes a column, the String fields
 * as TEXT, IsLogin and IsBangDing as INTEGER, and _id as the key.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;

public class SysInfo extends BaseObj implements Serializable{
	private static final long serialVersionUID = 2137371824930065070L;
	public int _id;
	public String UserID;
	public String NCTID;
	public String Password;
	public String PhoneSN;
	public String appVersion;
	public int IsLogin;
	public int IsBangDing;
	public String ServerURL;
	public String random_num;
}
