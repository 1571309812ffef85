/*
 * Renders rows from parallel arrays as list items, each with a name, an optional icon and a letter
 * header. getView reuses recycled rows through the MyTag holder and sets the text and icon for the
 * position. It shows the header letter only when that letter differs from the previous row's, so a
 * sorted chaTitle yields one header per group. The icon and title arrays must be at least as long
 * as strData, since getCount uses only its length.
 */
package com.jalrevex.nc.getbrand;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.util.Funct_File;

// Adapter
public class TextBaseAdapter extends BaseAdapter{
	    private LayoutInflater layoutInflater;
	    private String[] strData;
	    private char[] chaTitle;
	    private String[] strImgUrl;
	    private Context context;

	    public TextBaseAdapter(Context context, String[] strData,String[] strImgUrl,char[] chaTitle) {
	        this.context=context;
	        this.strData=strData;
	        this.chaTitle=chaTitle;
	        this.strImgUrl=strImgUrl;
	        layoutInflater = LayoutInflater.from(this.context);
	    }

	    @Override
	    public int getCount() {
	        return strData.length;
	    }

	    @Override
	    public Object getItem(int position) {
	        return strData[position];
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	       MyTag  mytag;
	        if (convertView==null) {
	            convertView=layoutInflater.inflate(R.layout.item_brand,null);
	            mytag=new MyTag();
	            mytag.text_char=(TextView) convertView.findViewById(R.id.text_char);
	            mytag.text_text=(TextView) convertView.findViewById(R.id.text_text);
	            mytag.img_ico= (ImageView) convertView.findViewById(R.id.img_ico);
	            //放到自定对象的数组的类中
	            convertView.setTag(mytag);
	        }else {
	            mytag=(MyTag) convertView.getTag();
	        }

	        if (strData[position]!=null) {
	           // 将字符串放到数组中取出
	           String text = strData[position];
	           //将字符串添加到控件中
	           mytag.text_text.setText(text);
	        	}
	        	
	        if (strImgUrl[position]!=null) {
	        	// An empty path, or one containing neither ".jp" nor ".png", shows the default car
	        	// picture; any other path is decoded from local storage.
	        	if(strImgUrl[position].equals("") || !((strImgUrl[position].contains(".jp")) || (strImgUrl[position].contains(".png")))) {
	        		mytag.img_ico.setImageResource(R.drawable.default_car);
	        	}
	        	else {
		            Bitmap bitmap = Funct_File.getLoacalBitmap(strImgUrl[position]); 
				     mytag.img_ico.setImageBitmap(bitmap);
	        	}
	        	}
	        	
	        	char cha=chaTitle[position];
	        	
				// Example: titles A, A, B show a header on rows 0 and 2 and hide it on row 1; row
				// 0 always shows its header.
				if (position>0) {
					char cha2=chaTitle[position-1];
					if (cha==cha2) {
						mytag.text_char.setVisibility(View.GONE);
					}else {
						mytag.text_char.setText(cha+"");
						mytag.text_char.setVisibility(View.VISIBLE);
					}
				}else {
					mytag.text_char.setText(cha+"");
					mytag.text_char.setVisibility(View.VISIBLE);
				}
	        
	        return convertView;
	    }
	// 自定义实体类，用来存放数据
	    public  class MyTag {
	        TextView text_char;
	        TextView text_text;
	        ImageView img_ico;
	    }


	}
