/*
 * Lets the user pick a province and then a district from the screens_regions array, which is split
 * into parallel lists of province names and district arrays. Choosing a province fills the
 * district list. Choosing a district returns "province-district" and finishes. The list starts on
 * the province of the incoming location, or on the first province.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人信息->所在地: 选省再选区, 返回 "省-区"(extra "location"); 未选择返回 "1"(不修改)
 */
public class UserLocationActivity extends BaseTitleActivity {
    private ListView lv_province, lv_district;
    private List<String> provinces = new ArrayList<>();
    private List<String[]> districts = new ArrayList<>();
    private ArrayAdapter<String> districtAdapter;
    /**
     * Index of the province whose districts are shown; the district click builds its result from
     * it.
     */
    private int province;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_location);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("所在地");
        lv_province = (ListView) findViewById(R.id.lv_location_province);
        lv_district = (ListView) findViewById(R.id.lv_location_district);
    }

    @Override
    protected void initData() {
        // Set first so that leaving without a choice still returns RESULT_OK with "1".
        setResult(RESULT_OK, new Intent().putExtra("location", "1"));
        // 每项为 "省:区,区,..."
        for (String region : getResources().getStringArray(R.array.screens_regions)) {
            // Every item needs a colon, or index 1 throws; provinces.get(i) pairs with
            // districts.get(i).
            provinces.add(region.split(":")[0]);
            districts.add(region.split(":")[1].split(","));
        }
        lv_province.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, provinces));
        districtAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_district.setAdapter(districtAdapter);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProvince(position);
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("location", provinces.get(province) + "-" + districtAdapter.getItem(position)));
                finish();
            }
        });
        // 从传入的当前所在地("省-区")开始
        String location = getIntent().getStringExtra("location");
        // "A-B" looks up province "A"; an unknown name gives -1, and Math.max then falls back to
        // 0.
        int start = location == null ? -1 : provinces.indexOf(location.split("-")[0]);
        showProvince(Math.max(start, 0));
    }

    private void showProvince(int position) {
        province = position;
        // With the activated item layout, the checked row stays highlighted.
        lv_province.setItemChecked(position, true);
        districtAdapter.clear();
        // clear and addAll each notify the list view, so the district rows are replaced in place.
        districtAdapter.addAll(Arrays.asList(districts.get(position)));
    }
}
