/*
 * Builds three lists from a region JSON parsed once in the constructor. Choosing a province
 * refills the city list, choosing a city refills the area list, and choosing an area completes the
 * selection. Each higher choice resets the lower ones to null and clears the lists below, so the
 * label and the fields always hold a consistent prefix. The confirm button reports only when an
 * area is set, and only to the listener given to setOnAddressPickerSure.
 */
package com.galrizo.pile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galrizo.pile.R;
import com.galrizo.pile.base.IToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / area picker over the region list in assets/region.json
 * ({"省":{"市":["区",...]}}). "确定" hands back "省 市 区" and the three names.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String province, String city, String area);
    }

    private OnAddressPickerSureListener onAddressPickerSureListener;
    /**
     * The parsed region tree is kept for lookups on every click. Its keys are province names, each
     * mapping to an object from city names to arrays of area names.
     */
    private JSONObject region;
    /**
     * These lists are the live backing data of their ArrayAdapters. They are edited in place and
     * the adapter notified, never replaced, or the adapters would keep showing the old lists.
     */
    private List<String> provinceList = new ArrayList<String>();
    private List<String> cityList = new ArrayList<String>();
    private List<String> areaList = new ArrayList<String>();
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> areaAdapter;
    private TextView picker_tv;
    private String province;
    private String city;
    private String area;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_address_picker, this);
        picker_tv = (TextView) findViewById(R.id.picker_tv);
        ListView province_lv = (ListView) findViewById(R.id.province_lv);
        ListView city_lv = (ListView) findViewById(R.id.city_lv);
        ListView area_lv = (ListView) findViewById(R.id.area_lv);

        // OrderedField keeps the JSON key order, so provinces and cities appear in file order
        // rather than hash order.
        region = JSON.parseObject(readRegion(context), Feature.OrderedField);
        // If the asset cannot be read, readRegion returns "{}" and the province list stays empty.
        provinceList.addAll(region.keySet());
        province_lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, provinceList));
        cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cityList);
        city_lv.setAdapter(cityAdapter);
        areaAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, areaList);
        area_lv.setAdapter(areaAdapter);

        province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinceList.get(position);
                // Lower picks are reset so an area from the previous province can never be
                // confirmed together with the new one.
                city = null;
                area = null;
                cityList.clear();
                cityList.addAll(region.getJSONObject(province).keySet());
                areaList.clear();
                // The area adapter is notified too, because its list was just emptied.
                cityAdapter.notifyDataSetChanged();
                areaAdapter.notifyDataSetChanged();
                picker_tv.setText(province);
            }
        });
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = cityList.get(position);
                area = null;
                areaList.clear();
                // The city's value is an array of area names; for example, {"A":{"B":["C","D"]}}
                // gives areas C and D after picking A, then B.
                JSONArray areas = region.getJSONObject(province).getJSONArray(city);
                for (int i = 0; i < areas.size(); i++) {
                    areaList.add(areas.getString(i));
                }
                areaAdapter.notifyDataSetChanged();
                picker_tv.setText(province + " " + city);
            }
        });
        area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                area = areaList.get(position);
                picker_tv.setText(province + " " + city + " " + area);
            }
        });
        findViewById(R.id.picker_sure_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // area is non-null only after a full province, city, area sequence since the last
                // higher pick, so this check also ensures province and city are set.
                if (area == null) {
                    IToast.showToast("请选择所在地区");
                    return;
                }
                if (onAddressPickerSureListener != null) {
                    // The first argument is the three names joined by single spaces; for example,
                    // the picks A, B and C give "A B C".
                    onAddressPickerSureListener.onSureClick(province + " " + city + " " + area, province, city, area);
                }
            }
        });
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.onAddressPickerSureListener = listener;
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8. On IOException it
     * prints the stack trace and falls back to "{}".
     */
    private String readRegion(Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open("region.json");
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "{}";
    }
}
