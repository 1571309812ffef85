/*
 * Binds each shop's name and distance to an item_nearly row for the nearby-shop list. Rows are
 * reused through a MyTag holder kept in each view's tag.
 */
package com.jalrevex.nc.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NearBaseAdapter extends BaseAdapter {
	/**
	 * The caller's arrays are kept as given. strDistance must be at least as long as strShopName,
	 * because getView indexes both by the same position.
	 */
	private String strShopName[];
	private String strDistance[];
 	private Context context;
 	private LayoutInflater layoutInflater;

	public NearBaseAdapter(Context context,String[] strShopName,
			String[] strImgUrl ,String[] strDistance){
		this.context = context;
		this.strShopName = strShopName;
		this.strDistance = strDistance;
	    layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return strShopName.length;
	}

	@Override
	public Object getItem(int position) {
		return strShopName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyTag mytag;
		// A new row is inflated and its child views are looked up once. A recycled row gets its
		// cached MyTag back from the tag instead of calling findViewById again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_nearly, null);
			mytag = new MyTag();
		    mytag.text_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
		    mytag.text_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			mytag.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
			convertView.setTag(mytag);      
		} else {
			mytag = (MyTag) convertView.getTag();
		}   
		// A null entry is set to an empty string rather than skipped, because a recycled row would
		// otherwise keep the previous shop's text.
		if (strShopName[position] != null) {
			String text = strShopName[position];
			mytag.text_shop_name.setText(text);
		} else {
			mytag.text_shop_name.setText("");
		}
		if (strDistance[position] != null) {
			String text = strDistance[position];
			mytag.text_distance.setText(text);
		} else {
			mytag.text_distance.setText("");
		}
		return convertView;
	}
	
	/**
	 * View holder stored as each row's tag.
	 */
	public class MyTag {
		  TextView text_shop_name;
		  TextView text_distance;
		  ImageView img_ico;
		}
}
