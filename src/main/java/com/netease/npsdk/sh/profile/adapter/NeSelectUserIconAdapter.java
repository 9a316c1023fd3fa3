/*
 * Shows avatar images loaded from the URL strings in the list through Universal Image Loader,
 * marking at most one of them as selected. selectItem stores the chosen position and redraws every
 * row. getView then draws a marker and a green border on that position alone and hides both
 * elsewhere. A position of -1, the start value, selects nothing.
 */
package com.netease.npsdk.sh.profile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private int mCurrentPostion = -1;
    public DisplayImageOptions mOptions;

    public NeSelectUserIconAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // instead of four for ARGB_8888. The default avatar is shown while loading, on failure and
        // for an empty URL.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .build();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_user_icon_item"), parent, false);
            holder = new Holder();
            holder.imIcon = convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon"));
            holder.imSelect = convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon_select"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Guards the bind, though getCount is already zero for a null or empty list.
        if (mList != null && mList.size() > 0) {
            LogHelper.log("url=======>" + mList.get(position));
            ImageLoader.getInstance().displayImage(mList.get(position), holder.imIcon, mOptions);
            // The selected state is set on both branches because rows are recycled, and a view
            // drawn as selected may be reused for another position.
            if (mCurrentPostion == position) {
                holder.imSelect.setVisibility(View.VISIBLE);
                holder.imIcon.setBorderWidth(ToolUtils.dip2pixel(mContext, 2.0F));
                holder.imIcon.setBorderOverlay(true);
                holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
            } else {
                // Color 0 is fully transparent, which hides the border; the border width set for a
                // selected row is left as it was.
                holder.imIcon.setBorderColor(0);
                holder.imSelect.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class Holder {
        private NeCircleImageView imIcon;
        private ImageView imSelect;
    }

    public void selectItem(int postion){
        mCurrentPostion=postion;
        notifyDataSetChanged();
    }
}
