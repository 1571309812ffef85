/*
 * Receives side index bar touches: a title on press or move, and a call on release.
 */
package com.jalrevex.nc.getbrand;

/**
 * 回调传值
 * 用于字符串的接收显示
 *
 */
public interface OnclikViewRight {
	
	public void seteventUP();
	
	public void seteventDownAndMove(String char1);

}
