package com.netease.npsdk.sh.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

/**
 * One text row per entry (the plain text row layout): the area codes ("Name+852") of the phone
 * screens and the email addresses offered on the email screens.
 */
public class AreaCodeAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mAreas;

    public AreaCodeAdapter(Context context, String[] areas) {
        mContext = context;
        mAreas = areas;
    }

    @Override
    public int getCount() {
        return mAreas != null ? mAreas.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAreas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_game_list_item"), parent, false);
        }
        TextView name = convertView.findViewById(ResourceUtils.getResourceId(mContext, "name"));
        name.setText(mAreas[position]);
        return convertView;
    }
}
