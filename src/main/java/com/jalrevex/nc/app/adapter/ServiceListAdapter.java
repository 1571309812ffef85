/*
 * Adapts a list of BtnImage entries to fixed-height grid cells, each showing an icon loaded from
 * the entry's file path and the entry's title. Inflated cells keep their view lookups in a MyTag
 * so recycled cells skip findViewById.
 */
package com.jalrevex.nc.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.database.BtnImage;
import com.jalrevex.nc.util.Funct_File;

import java.util.ArrayList;

/**
 * 首页服务按钮的网格适配器；列表由调用者更新后notifyDataSetChanged
 */
public class ServiceListAdapter extends BaseAdapter {
	/**
	 * The caller's list is held directly, so changes made by the caller show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BtnImage> imageInfos;
	/**
	 * Pixel height given to every cell.
	 */
	private int itemHeight;
	private LayoutInflater layoutInflater;

	public ServiceListAdapter(Context context, ArrayList<BtnImage> imageInfos, int itemHeight) {
		this.imageInfos = imageInfos;
		this.itemHeight = itemHeight;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return imageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyTag mytag;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_user_service, parent, false);
			// Setting AbsListView params gives every cell the same height whatever the layout
			// declares.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			mytag = new MyTag();
			mytag.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mytag.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			convertView.setTag(mytag);
		} else {
			mytag = (MyTag) convertView.getTag();
		}
		BtnImage imageInfo = imageInfos.get(position);
		Bitmap bitmap = null;
		// The bitmap stays null when the file is missing or cannot be decoded.
		if (Funct_File.FileIsExists(imageInfo.FilePath))
			bitmap = Funct_File.GetBitmap(imageInfo.FilePath);
		// A null bitmap is still set, which clears the icon a recycled cell showed for its
		// previous entry.
		mytag.iv_icon.setImageBitmap(bitmap);
		mytag.tv_service_name.setText(imageInfo.Title);
		return convertView;
	}

	public class MyTag {
		ImageView iv_icon;
		TextView tv_service_name;
	}
}
