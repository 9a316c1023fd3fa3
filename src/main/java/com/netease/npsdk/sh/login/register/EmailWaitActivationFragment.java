/*
 * Shows the page that tells the user to check their inbox after email registration. On confirm it
 * opens the web mail site for the address's domain. onCreateView takes the address from the host
 * EmailRegisterActivity and inserts it into a localized template. The click handler maps the
 * domain through ToolUtils.getEmailMap and launches a VIEW intent for the resulting URL.
 */
package com.netease.npsdk.sh.login.register;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Map;

public class EmailWaitActivationFragment extends PageFragment {

    Button confirm;
    TextView content;

    String mEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_fragment_email_wait_activation"), null);

        confirm = (Button) root.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        content = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));

        // The cast throws ClassCastException unless the host is EmailRegisterActivity. A null or
        // empty address becomes "" so the replace call below gets a non-null replacement.
        mEmail = ((EmailRegisterActivity) getActivity()).sendMail;
        if (TextUtils.isEmpty(mEmail)) {
            mEmail = "";
        }

        String textRefer = ResourceUtils.getString(getActivity(), "np_u_email_active_content_oversea");
        String format = textRefer.replace("${emailAddress}", mEmail);

        content.setText(format);

        confirm.setOnClickListener(this);

        return root;
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();

        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            TrackingUtils.track(Events.register_mail_activate);

            // Pick the web mail page for the address's domain, falling back to 163.com
            Map<String, String> map = ToolUtils.getEmailMap();
            String url = null;
            try {
                String suffix = mEmail.split("@")[1];

                if (map.containsKey(suffix)) {
                    url = map.get(suffix);
                } else {
                    url = map.get("163.com");
                }

            } catch (Exception e) {

                url = map.get("163.com");

            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // trim strips any whitespace around the map value before it is parsed as a URI.
            Uri contentUrl = Uri.parse(url.trim());
            intent.setData(contentUrl);


            try {
                // The resolved component is only logged. startActivity is attempted regardless,
                // and if no app can handle the URL, the exception is just logged and the click has
                // no visible effect.
                ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                LogHelper.log("click to activate, componentName = " + componentName);

                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogHelper.log("ActivityNotFoundException");

            }


        }


    }


}
