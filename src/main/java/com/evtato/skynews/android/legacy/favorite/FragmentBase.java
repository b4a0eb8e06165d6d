/*
 * Shared base for the two favorites fragments, holding the ContentSet they display. A subclass
 * inflates mRoot and then calls onCreateView here, which labels the header from system category 3,
 * posts a screen track and marks the favorites list as changed. On each resume while a user is
 * logged in and the list is marked changed, onResume fetches the list asynchronously. It stores
 * the result in mFavoriteList and calls the subclass's setupGrid to render it. launchFavorite
 * opens FavoriteActivity, or the account screen when nobody is logged in.
 */
package com.evtato.skynews.android.legacy.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyFragment;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;

public abstract class FragmentBase extends AbstractLegacyFragment {

    /**
     * Null until the first successful fetch. setupGrid is called only after it is set, so
     * implementations read it there without a null check.
     */
    protected ContentSet                                mFavoriteList = null;

    public static void launchFavorite(Activity activity) {
        if ( Channel.getInstance().hasLoggedIn() ) {
            Intent intent = new Intent(activity, FavoriteActivity.class);
            // FragmentFavorite.onCreateView reads show_ads back to decide whether the ad strip is
            // shown.
            intent.putExtra("show_ads", AppConsts.isShowChannelAds());
            intent.putExtra("favorite", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, UserAccountActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // mRoot must already be inflated by the subclass, because the header label is looked up
        // inside it. postScreenTrack is called even when the category is null.
        Category category = Channel.getInstance().getSystemCategory(3);
        Channel.getInstance().postScreenTrack(category);
        if ( category != null ) {
            TextView tv = (TextView) mRoot.findViewById(R.id.category);
            tv.setText(category.getLabel());
        }
        // Setting the flag here makes the next onResume fetch the list every time the fragment's
        // view is created, even if nothing changed since the last fetch.
        App.setFavoriteListChanged(true);
        // Both subclasses ignore this null and return their own mRoot.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( Channel.getInstance().hasLoggedIn() &&
                App.isFavoriteListChanged() ) {
            showProgress("", getActivity().getResources().getString(R.string.loading));
            Channel.getInstance().getFavoriteList(new Channel.OnRemoteResultListener() {
                @Override
                public void onResult(OmsObj obj, Exception fatal) {
                    dismissProgress();
                    if ( OmsObj.isApiSuccess(obj) ) {
                        // The callback can arrive after the fragment has left its activity. In
                        // that case the result is dropped and no view is touched.
                        if ( getActivity() != null ) {
                            mFavoriteList = (ContentSet) obj;
                            setupGrid();
                        }
                        // The flag is cleared once the fetch succeeded, so later resumes skip the
                        // fetch until something sets it again; after a failure they try again.
                        App.setFavoriteListChanged(false);
                    }
                }
            });
        }
    }

    /**
     * Runs after each successful fetch with mFavoriteList already holding the new set. Both
     * implementations build a new adapter over it each time.
     */
    protected abstract void setupGrid();
}
