/*
 * Lets the user pick a province and then a city from one list, and hands the choice back to the
 * caller through setResult. The addressList field holds whichever level is on screen, isCityChoose
 * says which level that is, and ProvinceAdapter reads addressList on every call, so changing the
 * level means replacing the list and then calling notifyDataSetChanged. Row taps move from
 * provinces to cities and then finish with the result. The back controls either cancel or go back
 * up to the province level, and refreshView keeps the header labels matching the level.
 */
package com.jalrevex.nc.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.database.CarServiceInfo;
import com.jalrevex.nc.table.CarServiceInfo_Table;

import java.util.List;

public class GetAddressInfoActivity extends Activity {

    /**
     * Replaced, never changed in place, at each level switch; it must be non-null before the list
     * is shown, because getCount calls size() on it.
     */
    List<String> addressList = null;
    /**
     * False while provinces are shown and true while cities are shown; row taps and back clicks
     * check it to decide what to do.
     */
    boolean isCityChoose = false;
    String province = null;
    String city = null;

    final GetAddressUtil location = new GetAddressUtil(this);

    final ProvinceAdapter adapter = new ProvinceAdapter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_info);
        // The label is set only when a first record exists and has a city; otherwise the text from
        // the layout stays.
        CarServiceInfo serviceInfo = CarServiceInfo_Table.getFirstRecord("");
        if (serviceInfo!=null&&serviceInfo.city!=null)
        {
            TextView text = (TextView) findViewById(R.id.tv_Curcity);
            text.setText("当前城市："+serviceInfo.city);
        }
        ImageView img_city_back = (ImageView) findViewById(R.id.img_city_back);
        // The image and the text get separate listener instances, but both act on the same
        // activity fields, so they behave the same.
        img_city_back.setOnClickListener(new BackClickListener());
        TextView tv_city_back = (TextView) findViewById(R.id.tv_city_back);
        tv_city_back.setOnClickListener(new BackClickListener());

        // This runs before setAdapter, so the adapter's first getCount sees the province list.
        addressList = location.getProvinceList();
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!isCityChoose) {
                    province = addressList.get(position);
                    addressList = location.getCityList(addressList.get(position));
                    // If there is one entry, the activity returns at once. When that entry equals
                    // the province name, for example province "A" gives ["A"], there is no city
                    // extra and the code is looked up by province. Otherwise the city and its code
                    // are sent.
                    if (addressList.size() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("province", province);
                        if (!addressList.get(0).equals(province)) {
                            intent.putExtra("city", addressList.get(0));
                            intent.putExtra("code", location.getCode(addressList.get(0)));
                        }else{
                            intent.putExtra("code", location.getCode(province));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                        // Returning here skips refreshView, because the activity is already
                        // finishing.
                        return;
                    } else {
                        // The city list is already in addressList, so notifying redraws the rows.
                        // refreshView below then changes the labels.
                        adapter.notifyDataSetChanged();
                        isCityChoose = true;
                    }
                } else {
                    // A city tap sends the stored province, the tapped city and the city's code.
                    // refreshView still runs afterwards, with isCityChoose true, so it only sets
                    // labels.
                    city = addressList.get(position);
		    Intent intent = new Intent();
		    intent.putExtra("province", province);
		    intent.putExtra("city", city);
		    intent.putExtra("code", location.getCode(city));
		    setResult(RESULT_OK, intent);
		    finish();	
                }

                refreshView();

            }
        });
    }

    /**
     * At the province level this also reloads the province list, because after a back click
     * addressList still holds the city list of the last province.
     */
    void refreshView() {
        TextView text1 = (TextView) findViewById(R.id.tv_city_back);
        TextView text2 = (TextView) findViewById(R.id.tv_city_title);
        if (!isCityChoose) {
            addressList = location.getProvinceList();
            adapter.notifyDataSetChanged();
            text1.setText("");
            text2.setText("省份");
        } else {
            text1.setText("省份");
            text2.setText("城市");
        }
    }

    /**
     * At the province level a back click ends the activity with RESULT_CANCELED and no data. At
     * the city level it only clears the flag and redraws the province list.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!isCityChoose) {
                setResult(RESULT_CANCELED, null);
                GetAddressInfoActivity.this.finish();
            } else {
                isCityChoose = false;
                refreshView();
            }

        }
    }

    /**
     * Has no state of its own, so the same adapter draws whichever level addressList holds.
     */
    class ProvinceAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, because the entries are plain strings with no ids
            // of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated with no parent and tagged with themselves, so getTag returns
            // the same root view. Reused rows only get new text.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_addressinfo, null);
                convertView.setTag(convertView);
            }
            View tempView = (View) convertView.getTag();
            TextView textview = (TextView) tempView.findViewById(R.id.item_address_city);
            textview.setText(addressList.get(position));
            return convertView;
        }

    }

}
