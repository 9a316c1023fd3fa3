/*
 * Supplies one row per integer type code in the given list, each row a button whose text and
 * start-side icon are looked up by resource name for that code. The list is held by reference and
 * read on every getCount and getView call. Clicks are not handled here: each button reports its
 * code to the ItemClickListener set through setItemClickListener, so the owner must register that
 * listener for taps to have any effect.
 */
package com.netease.npsdk.sh.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to resolve layout, string and drawable ids by name.
     */
    private Activity mContext;
    private List<Integer> mList;

    public ProfileAdapter(Activity context, List<Integer> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView, which reads mList without a null check, is
        // then not asked for any position.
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
        // Inflates the layout and looks up the button only for a new row; a recycled row reuses
        // the Holder stored in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtils.getLayoutId(mContext, "ne_sh_profile_button"), parent, false);
            holder.button = convertView.findViewById(ResourceUtils.getResourceId(mContext, "btn"));
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        final int type = mList.get(position);
        // Seven codes are recognised, e.g. 10 gives the user help text and icon; any other code
        // leaves the button's text and icon as they were.
        if (type == 1) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_account_mannger"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_settings"), 0, 0, 0);
        } else if (type == 10) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_user_help"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_user_help"), 0, 0, 0);
        } else if (type == 2) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_bind_account"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_change_user_icon_bd"  ), 0, 0, 0);
        }else if (type == 5) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_terms_of_service"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_term_of_service"), 0, 0, 0);
        }else if (type == 12) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_contact_the_customer_service"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_customer_service"), 0, 0, 0);
        }else if (type == 13) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_underage_game_report"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_underage_report"), 0, 0, 0);
        }else if (type == 4) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_privacy_management"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_privacy_settings"), 0, 0, 0);
        }
        // A new listener is set on each bind so a recycled button reports the code of its current
        // row rather than the one it was first built for.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=itemClickListener){
                    itemClickListener.onItemClick(type);
                }
            }
        });
        return convertView;
    }

    static class Holder {
        TextView button;
    }



 /**
  * Null until setItemClickListener is called; clicks made while it is null are dropped.
  */
 ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    interface ItemClickListener{
     void onItemClick(int type);
    }

}
