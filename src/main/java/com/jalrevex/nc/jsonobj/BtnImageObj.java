/*
 * Holds img, title and url as strings; BaseJsonObj fills them from JSON through their public
 * names.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

public class BtnImageObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 2270517138580115099L;

	public String img;

	public String title;

	public String url;

}
