/*
 * Response entity with cardid text, an int error read with getInt, and message text.
 */
package com.jalrevex.nc.jsonobj;

import java.io.Serializable;

/**
 * 车牌号返回信息基类
 */
public class CardidObj extends BaseJsonObj implements Serializable {

	private static final long serialVersionUID = 1737147689429209366L;

	public String cardid;
	public int error;
	public String message;
}
