/*
 * Result message: an int error code plus message text, both filled by name.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class QjRtnMsgObj extends BaseJsonObj implements Serializable {
	private static final long serialVersionUID = 4444117449476197338L;
	
	public int error;
	public String message;

}
