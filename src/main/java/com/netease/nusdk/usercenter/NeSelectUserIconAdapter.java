/*
 * Shows a grid or list of avatar image URLs as circular images and lets one entry be marked as
 * selected. Each row loads its URL through the shared ImageLoader with the adapter's display
 * options, falling back to a default avatar drawable. A single selected position is kept in the
 * adapter; selectItem changes it and forces every visible row to redraw, so the highlight border
 * and check icon move to the new row.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter {

	private Context mContext;
	private List mList;
	/**
	 * -1 means nothing is selected, since real positions start at 0 and so never match it.
	 */
	private int mCurrentPostion = -1;
	public DisplayImageOptions mOptions;

	public NeSelectUserIconAdapter(Context context, List list) {
		mContext = context;
		mList = list;
		// One options object is shared by every row: images are cached on disk and in memory,
		// decoded as RGB_565, and the same default avatar drawable is shown for an empty URI,
		// while loading, and on failure.
		mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(
						ResourceUtils.getDrawableId(context,
								"nusdk_avatar_default"))
				.showImageOnLoading(
						ResourceUtils.getDrawableId(mContext,
								"nusdk_avatar_default"))
				.showImageOnFail(
						ResourceUtils.getDrawableId(mContext,
								"nusdk_avatar_default")).build();
	}

	/**
	 * 将dip转换成相应的像素
	 */
	public static int dip2pixel(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
		// example 2dp at density 1.5 gives 3.0 + 0.5, which becomes 3.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				context.getResources().getDisplayMetrics()) + 0.5);
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Elements are cast to String, so the list is expected to hold URL strings.
		return mList != null ? ((String) mList.get(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtils.getLayoutId(mContext,
							"nusdk_select_user_icon_item"), parent, false);
			holder = new Holder();
			holder.imIcon = (NeCircleImageView) convertView
					.findViewById(ResourceUtils.getResourceId(mContext,
							"user_icon"));
			holder.imSelect = (ImageView) convertView
					.findViewById(ResourceUtils.getResourceId(mContext,
							"user_icon_select"));
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the Holder stored by setTag when it was first inflated, which
			// avoids repeating the findViewById lookups.
			holder = (Holder) convertView.getTag();
		}
		if (mList != null && mList.size() > 0) {
			ImageLoader.getInstance().displayImage(
					(String) mList.get(position), holder.imIcon, mOptions);
			// Both branches set the border colour and icon visibility because a recycled view may
			// still carry the highlight of the row it showed before; in the else branch the border
			// width is left unchanged, and the transparent colour hides it.
			if (mCurrentPostion == position) {
				holder.imSelect.setVisibility(View.VISIBLE);
				holder.imIcon.setBorderWidth(dip2pixel(mContext, 2.0f));
				holder.imIcon.setBorderOverlay(true);
				holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
			} else {
				holder.imIcon.setBorderColor(Color.TRANSPARENT);
				holder.imSelect.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Only one position is held, and notifyDataSetChanged redraws all rows, so the previously
	 * selected row loses its highlight.
	 */
	public void selectItem(int position) {
		mCurrentPostion = position;
		notifyDataSetChanged();
	}

	class Holder {
		NeCircleImageView imIcon;
		ImageView imSelect;
	}

}
