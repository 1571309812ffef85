/*
 * Response holding an int error code and a message string, filled by name from JSON.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class DeletedRemindObj extends BaseJsonObj implements Serializable {
	private static final long serialVersionUID = 1737147689429209367L;
	public int error;
	public String message;
}
