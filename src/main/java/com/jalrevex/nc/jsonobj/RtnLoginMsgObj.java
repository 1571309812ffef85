/*
 * Login result: an int error and a message, with random_num and user_id kept as strings.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class RtnLoginMsgObj extends BaseJsonObj implements Serializable {
	private static final long serialVersionUID = -6200614210282992994L;
	
	public int error;
	public String message;
	
	public String random_num;
	
	public String user_id;
}
