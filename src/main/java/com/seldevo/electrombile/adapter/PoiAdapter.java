/*
 * Lists Baidu PoiInfo search results, one TextView built in code per row showing the place name.
 * The list is held by reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.seldevo.electrombile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地点搜索结果列表，每行显示地点名称
 */
public class PoiAdapter extends BaseAdapter {

    private Context context;
    private List<PoiInfo> list;

    public PoiAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always TextViews created below, so the cast holds.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // 12 dp in pixels: at density 2.0 the padding is 24 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // Set on every call, because a recycled row still shows its old name.
        tv.setText(list.get(position).name);
        return tv;
    }
}
