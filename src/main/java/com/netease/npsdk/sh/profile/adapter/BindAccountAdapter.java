/*
 * Lists the bindable account types of the owning NeBindAccountActivity, one row per
 * BindAccountBean. Each row shows an icon and label chosen by type, and either the bound account
 * or an unbound prompt chosen by status. getView reuses row holders and hands the bean's fields to
 * bindView, which also sets or clears the row's click listener. Unbound rows call back into the
 * activity: third-party types through jumpThirdParty, the rest through jumpBindBoltrendAccount.
 * updateStatus and setList change the data and redraw the list.
 */
package com.netease.npsdk.sh.profile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.profile.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.bean.BindAccountBean;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BindAccountAdapter extends BaseAdapter {

    private NeBindAccountActivity mContext;
    private List<BindAccountBean> mList;

    public BindAccountAdapter(NeBindAccountActivity context, List<BindAccountBean> list) {
        mContext = context;
        // A null list becomes an empty one so updateStatus can iterate it; setList stores its
        // argument as given, and the count methods still treat null as zero rows.
        mList = list != null ? list : new ArrayList<BindAccountBean>();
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

    public void setList(List<BindAccountBean> list) {
        this.mList = list;
        // Redraws at once; a null list then shows zero rows.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_bind_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.icon = convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.bind = convertView.findViewById(ResourceUtils.getResourceId(mContext, "bind"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final BindAccountBean bean = mList.get(position);
        // Type and status are cast to int before the comparisons in bindView.
        bindView((int) bean.getType(), (int) bean.getStatus(), bean.getAccount(), holder.item, holder.text, holder.icon, holder.bind);
        return convertView;
    }

    /**
     * Only the first bean with a matching type is changed, and the list redraws only when one is
     * found; no match leaves everything untouched.
     */
    public void updateStatus(int type, int status) {
        for (BindAccountBean bean : mList) {
            if (bean.getType() == type) {
                bean.setStatus(status);
                this.notifyDataSetChanged();
                return;
            }
        }
    }

    private void bindView(final int type, int status, String account, View item, TextView text, ImageView icon, TextView bind) {
        // Types 1 and 11 share the phone icon and label; other types outside 1, 3, 7 and 11 set
        // neither here.
        if (type == 1) {
            icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
            text.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_phone"));
        } else if (type == 3) {
            icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
            text.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_email"));
        } else if (type == 7) {
            icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
            text.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_wx"));
        } else if (type == 11) {
            icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
            text.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_phone"));
        }
        // Status 1 shows the bound account, or blank text when it is empty, with no end icon; any
        // other status shows the unbound text with an arrow at the end.
        if (status == 1) {
            bind.setText(TextUtils.isEmpty(account) ? "" : account);
            bind.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            bind.setText(ResourceUtils.getString(mContext, "ne_sh_bind_state_unbind"));
            bind.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceUtils.getDrawableId(mContext, "ne_sh_btn_sdk_user_next_page"), 0);
        }
        // Bound accounts are not clickable; types 7, 8 and 9 go through the third-party flow
        item.setOnClickListener(status != 1 ? new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (type == 7 || type == 8 || type == 9) {
                    mContext.jumpThirdParty(type);
                } else {
                    mContext.jumpBindBoltrendAccount(type);
                }
            }
        } : null);
    }

    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        TextView bind;
    }
}
