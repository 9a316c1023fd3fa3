/*
 * Tip dialog with a message plus confirm, cancel and close controls whose texts come from a Config
 * object. onCreateView inflates the layout and blocks dismissal by outside touch and the back key.
 * It then calls initArguments (only when arguments exist), onPreInitView and initView in that
 * order, so subclasses must fill the Config in one of the first two hooks for initView to show it.
 * Clicks reach onNoDoubleClick, which dispatches to empty hooks that subclasses override.
 */
package com.netease.npsdk.sh.customview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

public class TipDialogFragment extends BaseFragment {

    /**
     * Listeners are only stored here; the base click hooks are empty, so a subclass decides when
     * to call them.
     */
    protected ConfirmListener confirmListener;
    protected CancelListener cancelListener;
    Config config = new Config();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is found by name through ResourceUtils rather than by a generated resource
        // constant.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_tip_dialog_tip"), container);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back key events, both down and up, keeps the dialog open; other keys
                // fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);


        if (getArguments() != null) {
            initArguments(getArguments());
        }

        onPreInitView();
        initView(view);


        return view;
    }

    protected void onPreInitView() {
    }

    public Config getConfig() {
        return config;
    }

    protected void initView(View view) {
        View ivClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        TextView tvContent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        Button btConfirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        Button btCancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        btConfirm.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // Null or empty texts leave the layout's own strings in place.
        if (!TextUtils.isEmpty(getConfig().getConfirmText())) {
            btConfirm.setText(getConfig().getConfirmText());
        }
        if (!TextUtils.isEmpty(getConfig().getCancelText())) {
            btCancel.setText(getConfig().getCancelText());
        }
        // The cancel button stays hidden unless the Config enables it, since cancelVisible
        // defaults to false.
        btCancel.setVisibility(getConfig().isCancelVisible() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(getConfig().getTextContent())) {
            tvContent.setText(getConfig().getTextContent());
        }
    }


    @Override
    public void onNoDoubleClick(View view) {
        int vid = view.getId();
        // Resource ids are looked up by name on every click and compared with the clicked view; a
        // click on any other view does nothing.
        if (vid == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            onConfirmClick();
        } else if (vid == ResourceUtils.getResourceId(getActivity(), "close")) {
            onCloseClick();
        } else if (vid == ResourceUtils.getResourceId(getActivity(), "cancel")) {
            onCancelClick();
        }
    }

    protected void initArguments(Bundle bundle) {
    }

    protected void onCloseClick() {
    }

    protected void onCancelClick() {
    }

    protected void onConfirmClick() {
    }

    /**
     * Holder for the dialog texts and cancel visibility, read by initView when the view is built.
     */
    public static class Config {
        String cancelText;
        String confirmText;
        String textContent;
        boolean cancelVisible = false;
        boolean confirmVisible = true;

        public String getCancelText() {
            return cancelText;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public boolean isCancelVisible() {
            return cancelVisible;
        }

        public void setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }
    }

    /**
     * Both setters return this so that calls can be chained while building the dialog.
     */
    public TipDialogFragment setOnCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public TipDialogFragment setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    public interface ConfirmListener {
        void onConfirmClick();
    }

    public interface CancelListener {
        void onCancelClick();
    }

}
