/*
 * Dialog that shows which creator code the user supports and lets them submit a new one or stop
 * support. On creation it binds views, installs listeners and sends a query. Results come back
 * through callbacks that post messages to messageHandler, which switches the views between input
 * mode and supporting mode and sets the submit button's tag to 100 or 101. A submit click reads
 * that tag to choose between submitting the typed code and opening a stop-support alert that
 * submits an empty code.
 */
package com.netease.nusdk.creatorcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.usercenter.ResourceUtils;

import java.lang.reflect.Field;

public final class CreatorCodeFragment extends DialogFragment implements View.OnClickListener {
    RelativeLayout inputLayout;
    EditText inputEditText;
    private RelativeLayout closeLayout;
    Button submitButton;
    ImageView clearIcon;
    
    TextView supportTipView;
    TextView supportCodeView;
    
    /**
     * State values stored in the submit button's tag; CreatorCodeHandler writes the literals 100
     * and 101, which must stay equal to these.
     */
    private final int stateInput = 100;
    private final int stateStopSupport = 101;
    
    /**
     * Message codes handled by CreatorCodeHandler; the callbacks and handler use the numeric
     * literals, so these constants must match them.
     */
    private final int msgSupportSuccess = 102;
    private final int msgStopSuccess = 103;
    private final int msgInvalidCode = 104;
    private final int msgError = 105;
    
    /**
     * Built with Handler's no-argument constructor when the fragment is constructed, so messages
     * are handled on the looper of the thread that created the fragment.
     */
    Handler messageHandler = new CreatorCodeHandler(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_creator_code_fragment"), container);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by an outside touch or by back; key presses go to
        // CreatorCodeKeyListener.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new CreatorCodeKeyListener(this));
        
        closeLayout = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        closeLayout.setOnClickListener(this);

        inputLayout = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "creator_code_input"));
        inputEditText = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_creator_code"));
        
        clearIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "creator_code_clean"));
        clearIcon.setOnClickListener(this);
        
        supportTipView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "current_support_tip"));
        supportCodeView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "current_support_code"));
        
        submitButton = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "submit"));
        submitButton.setOnClickListener(this);
        
        // The watcher strips spaces and enables the submit button only while the field has text.
        inputEditText.addTextChangedListener(new InputTextWatcher(this));
        
        inputEditText.setOnFocusChangeListener(new InputFocusListener(this));
        
        // The submit button's tag, read in onClick, is set only when the handler processes a 100
        // or 101 message.
        CreatorCodeApi.queryCreatorCode(getActivity(), new QueryResultCallback(this));
        
        return view;   
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on each click through ResourceUtils.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            dismissAllowingStateLoss();
        }else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "submit")) {
            // The tag is 100 in input mode or 101 in supporting mode, as last set by
            // CreatorCodeHandler.
            int state = (Integer) v.getTag();
            if (state == stateInput) {
            	//点击空白处，使input失去焦点
            	inputLayout.setFocusable(true);
            	inputLayout.setFocusableInTouchMode(true);
            	inputLayout.requestFocus();
            	// Hides the keyboard using the input layout's window token after focus has moved
            	// off the edit text.
            	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);
            	//提交
            	CreatorCodeApi.submitCreatorCode(getActivity(), inputEditText.getText().toString(), new SubmitResultCallback(this));
            }else if (state == stateStopSupport) {
            	// On confirm, the alert's BlankCodeSubmitCallback submits an empty code and posts
            	// 103, 104 or 105 back to this fragment's handler.
            	CreatorCodeStopAlert alertFragment = new CreatorCodeStopAlert();
            	alertFragment.callback = new BlankCodeSubmitCallback(this);
            	Bundle blankCodeBundle = new Bundle();
            	// The alert builds its message from the creatorCode argument, so the displayed
            	// supported code is passed here.
            	blankCodeBundle.putString("creatorCode", supportCodeView.getText().toString());
            	alertFragment.setArguments(blankCodeBundle);
        		Activity activity = getActivity();
        		try {
        			// Uses the same reflection step as CreatorCodeApi.showCreatorCodeFragment, so
        			// the alert's dismissed and shown flags match a show() call before it is added
        			// by transaction.
        			Field mDismissedF = DialogFragment.class.getDeclaredField("mDismissed");
        			mDismissedF.setAccessible(true);
        			mDismissedF.set(alertFragment,false);
        			Field mShownByMeF = DialogFragment.class.getDeclaredField("mShownByMe");
        			mShownByMeF.setAccessible(true);
        			mShownByMeF.set(alertFragment,true);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		FragmentManager fragmentManager = activity.getFragmentManager();
        		FragmentTransaction transaction = fragmentManager.beginTransaction();
        		transaction.add(alertFragment, "NeAlertFragment");
        		transaction.commitAllowingStateLoss();
            }
        }else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "creator_code_clean")) {
        	// Clearing the text also runs InputTextWatcher, which disables the submit button and
        	// resets its background.
        	inputEditText.setText("");
        	clearIcon.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Removes messages already queued; results sent later are dropped by the handler's
		// getActivity check.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
    }
}
