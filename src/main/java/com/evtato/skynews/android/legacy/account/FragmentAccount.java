/*
 * Builds an account screen whose one layout holds three panels (sign-in, sign-up and sign-up
 * code), showing them by staging a visibility value per panel in fields that resetVisible then
 * applies to the views. onCreateView finds the panels, fills their link labels and wires each
 * button to a handler. Sign-in sends the typed email and password to Channel.logIn behind a
 * progress indicator, and the callback passes the result to onAsyncTaskComplete, which hides the
 * keyboard before the base class handles it. The panel fields are set only in onCreateView, so
 * resetVisible and the handlers depend on it having run.
 */
package com.evtato.skynews.android.legacy.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;

public class FragmentAccount extends FragmentBase {
	
	/**
	 * Staged visibility for each panel, View.VISIBLE or View.GONE; changing these does nothing on
	 * screen until resetVisible is called.
	 */
	private int signInVisible;
	private int codeViewVisible;
	private int signUpVisible;
	
	/**
	 * Null until onCreateView looks them up, so calling resetVisible earlier would throw a
	 * NullPointerException.
	 */
	private View sign_in_view = null;
	private View sign_up_view = null;
	private View sign_up_code_view = null;
	private View main_view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.user_account_main, container, false);
        main_view = mRoot.findViewById(R.id.signInFragment);
        
        
        
        // The resource string is used as a format with the app title filled in, and the same text
        // goes on the link label in each of the three panels.
        String partnerLink = String.format(getString(R.string.link_using_partner), AppConsts.APP_TITLE);
        TextView signInLinkText = (TextView) main_view.findViewById(R.id.label_signin_link_using_appname);
        signInLinkText.setText(partnerLink);
        TextView signUpLinkText = (TextView) main_view.findViewById(R.id.label_signup_link_using_appname);
        signUpLinkText.setText(partnerLink);
        TextView codeViewLinkText = (TextView) main_view.findViewById(R.id.label_codeview_link_using_appname);
        codeViewLinkText.setText(partnerLink);
        
        
        
        // Start state shows only the sign-in panel.
        signInVisible = View.VISIBLE;
        codeViewVisible = View.GONE;
        signUpVisible = View.GONE;
        
        sign_in_view = main_view.findViewById(R.id.sign_in_view);
        sign_up_view = main_view.findViewById(R.id.sign_up_view);
        sign_up_code_view = main_view.findViewById(R.id.sign_up_code_view);
        
        // Has to follow the three lookups above, because it dereferences each panel view.
        resetVisible();
        
        Button signInButton = (Button) mRoot.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButtonMessage(v);
            }
        });
        
        // The sign-in panel's link opens the sign-up panel.
        mRoot.findViewById(R.id.sign_up_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stages both changes first and then applies them in one call, so sign-in is
                // hidden and sign-up is shown together.
                signInVisible = View.GONE;
                signUpVisible = View.VISIBLE;
                resetVisible();
            }
        });

        ImageButton signUpButton = (ImageButton) mRoot.findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpButtonMessage(v);
            }
        });
        
        // Both cancel buttons share one handler, so cancelling from either panel returns to
        // sign-in.
        ImageButton codeViewCancelButton = (ImageButton) mRoot.findViewById(R.id.codeview_cancel_button);
        codeViewCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButtonMessage(v);
            }
        });
        
        ImageButton signUpCancelButton = (ImageButton) mRoot.findViewById(R.id.signup_cancel_button);
        signUpCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButtonMessage(v);
            }
        });
        
        ImageButton codeViewSignUpButton = (ImageButton) mRoot.findViewById(R.id.codeview_sign_up_button);
        codeViewSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        
        
        CustomColorUtils.setTabletKindleBackground(mRoot);
        // The base class's return value is discarded; this fragment's own inflated root is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mRoot;
    }
    
    private void hideKeyboard() {
    	// With nothing focused there is no window token to hide the keyboard from, so the method
    	// does nothing.
    	View view = getActivity().getCurrentFocus();
    	if (null != view) {
    		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
    				Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    }
    
    /**
     * Callers set the staged fields first and then call this to push all three values to the
     * views.
     */
    public void resetVisible(){
    	sign_in_view.setVisibility(signInVisible);
    	sign_up_code_view.setVisibility(codeViewVisible);
    	sign_up_view.setVisibility(signUpVisible);
    }
    
    @Override
    public void onAsyncTaskComplete(OmsObj result, Exception exception, boolean doAppRestart) {
        // Runs for every async result, success or error, before the base class handles it.
        hideKeyboard();
        super.onAsyncTaskComplete(result, exception, doAppRestart);
    }
    
    public void loginButtonMessage(View v){
    	EditText emailEditText = (EditText) main_view.findViewById(R.id.text_signin_user_email);
	    EditText pwdEditText = (EditText) main_view.findViewById(R.id.text_signin_password);
	    
	    // The text is read exactly as typed and sent without any empty check.
	    String email  = emailEditText.getText().toString();
	    String password = pwdEditText.getText().toString();
	    
	    // The indicator has an empty title and message; the callback dismisses it before handing
	    // on the result.
	    showProgress("", "");
	    Channel.getInstance().logIn(email, password, new Channel.OnRemoteResultListener() {
	        @Override
	        public void onResult(OmsObj result, Exception exception) {
	            dismissProgress();
	            onAsyncTaskComplete(result, exception, true);
	        }
	    });
    }
    
    public void signUpButtonMessage(View v){
    	EditText emailEditText = (EditText) sign_up_view.findViewById(R.id.text_signup_user_email);
    	String email  = emailEditText.getText().toString();
    	// An email that fails AppConsts.isEmailValid sets the error label text and ends the
    	// handler early.
    	if(!AppConsts.isEmailValid(email)){
    		TextView label_signup_error_message = (TextView) main_view.findViewById(R.id.label_signup_error_message);
    		label_signup_error_message.setText("Please Enter Email Address.");
    		return;
    	}
    	
    }
    
    public void cancelButtonMessage(View v){
    	// All three staged values go back to the start state, so the result is the same whichever
    	// panel was showing.
    	signInVisible = View.VISIBLE;
        codeViewVisible = View.GONE;
        signUpVisible = View.GONE;
        
        resetVisible();
    }
}
