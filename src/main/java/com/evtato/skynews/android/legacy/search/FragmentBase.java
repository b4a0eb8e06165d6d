/*
 * Shared search-screen logic for the subclasses in this package. Each subclass inflates mRoot and
 * then calls this onCreateView, which finds the message text and an optional SearchView, wires the
 * SearchView's submit, focus and close listeners, and posts a screen-tracking hit. A submitted
 * query is checked for minimum length, a progress indicator is shown, and Channel.search runs. On
 * success the result is stored in mSet and setSearchResult is called; subclasses override
 * setSearchResult and call up before redrawing their own lists. mSet is the state shared with
 * subclasses and their adapters.
 */
package com.evtato.skynews.android.legacy.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyFragment;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;

abstract public class FragmentBase extends AbstractLegacyFragment {

    
    /**
     * Stays null when the layout has no text_search_view, since it is only assigned inside the
     * null check in onCreateView.
     */
    protected SearchView searchView = null;
    protected TextView mSearchMessageText = null; // message such as look for video.. no results
    /**
     * Holds the latest search or page result. Each successful callback replaces it, and
     * subclasses' adapters, click handlers and key handlers read it.
     */
    protected ContentSet mSet = null;
    private InputMethodManager imm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mRoot must already hold the inflated layout when this runs; every subclass shown
        // inflates it before calling up.
        super.onCreateView(inflater, container, savedInstanceState);
        
        mSearchMessageText = (TextView)mRoot.findViewById(R.id.text_looking_for_something);
        CustomColorUtils.setTvMetaColorTitle(mSearchMessageText);

        // Kept in a field so the focus listener below can show the keyboard later.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = mRoot.findViewById(R.id.text_search_view);

        // Layouts without a search field skip all listener wiring, and searchView then stays null.
        if (view != null) {

            searchView = (SearchView) view;
            searchView.setBackgroundColor(Color.WHITE);
            searchView.requestFocus();
            
            // Listener to the Search and Close events
            searchView.setOnQueryTextListener(queryTextListener);

            // The following codes: force to show the soft keyboard
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {                       
                        // Asks for the keyboard on whichever child of the search view now holds
                        // focus; 0 means no extra flags.
                        imm.showSoftInput(v.findFocus(), 0);
                    }
                }});
            searchView.setOnCloseListener(queryCloseListener);
        }

        /**
         * Track the page hit
         */
        Channel.getInstance().postScreenTrack(Channel.getInstance().getSystemCategory(2));
        // Each shown subclass ignores this value and returns its own mRoot.
        return null;
    }

    // Called when the user submits the given query.
    final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener () {
        @Override
        public boolean onQueryTextChange(String query)
        {
            // Returning false leaves typing to the SearchView's default handling, so nothing is
            // searched until submit.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Log.i(FragmentSearch.TAG, " onQueryTextSubmit()" + query);

            // Returning false hands the submit back to the SearchView's default handling.
            if (!checkQueryString(query)){
                // Query too short; an alert has been shown
                return false;
            }

            searchView.clearFocus();
            showProgress("", getActivity().getString(R.string.searching));
            Channel.getInstance().search(query, new Channel.OnRemoteResultListener() {
                @Override
                public void onResult(OmsObj obj, Exception fatal) {
                    // On failure only the progress is dismissed, so mSet keeps the previous result
                    // and the old list stays as it was.
                    if (OmsObj.isApiSuccess(obj)) {
                        //Call back to update the UI
                        mSet = (ContentSet) obj;
                        setSearchResult();
                    } else {
                        dismissProgress();
                    }
                }
            });
            // Returning true marks the submit as handled by this listener.
            return true;
        }
    };

    final SearchView.OnCloseListener queryCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            Log.i(FragmentSearch.TAG, "onClose()");
            // Returning false lets the SearchView apply its default close behaviour.
            return false;
        }
    };

    protected void setSearchResult()
    {
        // Both the search and the next-page success callbacks route here, so progress is dismissed
        // first.
        this.dismissProgress();

        // The message is reset before the check, so a no-results message from an earlier search
        // disappears when results arrive.
        mSearchMessageText.setVisibility(View.GONE);
        mSearchMessageText.setText("");

        // A null set, or one whose count() is 0, shows no_result and gives the message focus.
        if (mSet == null || mSet.count() == 0)
        {
            mSearchMessageText.setVisibility(View.VISIBLE);
            mSearchMessageText.setText(getActivity().getResources().getString(R.string.no_result));
            mSearchMessageText.setFocusable(true);
            mSearchMessageText.requestFocus();
        }
    }

    @Override
    public boolean contentKeyEventHandler(KeyEvent event) {

        // Consume the search key
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        }
        return false;
    }


    /*
    ** This method checks that the query text length is at least 2,
    ** otherwise it shows an alert.
    */
    protected boolean checkQueryString(String query) {
        // For example, null or "a" (length 1) fails and shows the minimum-keyword alert, while
        // "ab" passes.
        if (query==null || query.length() < 2) {
            AppConsts.simpleAlertOK(getActivity(), null,  getActivity().getResources().getString(R.string.search_keyword_minimum) );
            return false;
        }

        return true;
    }
}
