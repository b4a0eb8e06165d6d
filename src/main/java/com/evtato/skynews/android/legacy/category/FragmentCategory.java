/*
 * Shows a category as a vertical list of rows. When the category has a non-empty spotlight set, a
 * featured row comes first, followed by one grid row per entry of the category set and a footer
 * below them. When the channel enables ads, a banner sits above the list. onCreateView builds the
 * list and wires RowAdapter to it, showCategory reloads the banner and passes mCurrCategory to the
 * adapter, and getView builds each row through the GridRow made in onResume. The AdView is kept in
 * a field so that onPause and onDestroyView can pause and destroy it.
 */
package com.evtato.skynews.android.legacy.category;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.internal.AppConsts;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.skychnl.template.ui.grid.GridRow;
import com.skychnl.template.ui.misc.AdobePassBadge;

import java.util.Locale;

public class FragmentCategory extends FragmentBase {

    AdView mAdsView;
    private ListView mList;
    private RowAdapter mRowAdapter = new RowAdapter();
    private GridRow mRowManager;

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.category_main, container, false);
        mList = (ListView) mRoot.findViewById(R.id.maingrid_scrollview);
        // Letting items take focus allows focus to move into child views of a row, which the
        // play-all request below relies on.
        mList.setAdapter(mRowAdapter);
        mList.setItemsCanFocus(true);
        mList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View playAll = view.findViewById(R.id.play_all_btn);
                //if this row holds a playAll button, make sure that it is selected...
                if (playAll != null && playAll.getVisibility() == View.VISIBLE) {
                    // Focus moves into the row so that the play-all button, rather than the whole
                    // row, gets the next OK press.
                    playAll.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        View footerView = inflater.inflate(R.layout.category_main_list_footer, null, false);
        // The footer is added with no data and as not selectable, so D-pad selection skips it, and
        // RowAdapter.getCount does not count it.
        mList.addFooterView(footerView, null, false);

        super.onCreateView(inflater, container, savedInstanceState);

        AdobePassBadge.showAdobePassSdkBadge(mRoot, getActivity(), true);

        CustomColorUtils.setTabletKindleBackground(mRoot);

        return mRoot;
    }

    private void displayAdsView() {
        if (AppConsts.isShowChannelAds()) {
            String adType = "/00000000/mobile_banner_728x90";
            AdSize adSize = AdSize.LEADERBOARD;

            // Screens narrower than the leaderboard width get the 320x50 banner. For example, a
            // width of 600 picks the small banner, while a width of 728 or more keeps LEADERBOARD.
            if (AppConsts.getDeviceWidth() < 728f) {
                adType = "/00000000/mobile_banner_320x50";
                adSize = new AdSize(320, 50);
            }

            // showCategory can run more than once; the banner it replaces is destroyed.
            if (mAdsView != null)
                mAdsView.destroy();
            mAdsView = new AdView(this.getActivity());
            mAdsView.setAdSize(adSize);
            mAdsView.setAdUnitId(adType);

            //pass the channel code to the ad request
            Bundle bundle = new Bundle();
            // Lower-casing with Locale.US keeps the extra the same whatever the device locale is,
            // for example in a locale where "I" lowers to a dotless i.
            bundle.putString("ccode", AppConsts.CHANNEL_CODE.toLowerCase(Locale.US));
            AdMobExtras extras = new AdMobExtras(bundle);
            AdRequest adRequest;
            adRequest = new AdRequest.Builder().addNetworkExtras(extras).build();

            mAdsView.loadAd(adRequest);
            mAdsView.setPadding(0, 20, 0, 15);
            LinearLayout ll = (LinearLayout) mRoot.findViewById(R.id.maingrid_ads);
            // Clearing the container first means repeated calls leave exactly one banner in it.
            ll.removeAllViews();
            ll.addView(mAdsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {

        // getView dereferences mRowManager, so rows can only be built once onResume has run; a
        // fresh GridRow is made on each resume.
        mRowManager = new GridRow();

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdsView != null)
            mAdsView.pause();
        super.onPause();
    }

    // Clean up the adsView
    @Override
    public void onDestroyView() {
        if (mAdsView != null)
            mAdsView.destroy();

        super.onDestroyView();
    }

    @Override
    protected void showCategory() {
        displayAdsView();
        // The new sets replace the old ones, and notifyDataSetChanged makes the list query
        // getCount and getView again.
        mRowAdapter.setCategory(mCurrCategory);
        mRowAdapter.notifyDataSetChanged();
    }

    /**
     * Maps list positions to rows. With a spotlight, position 0 is the featured row and each
     * category row shifts down by one.
     */
    private class RowAdapter extends BaseAdapter {
        ContentSet mSpotlights;
        ContentSet mCategorySet;
        boolean hasSpotlight = false;

        public void setCategory(Category c) {
            mCategorySet = c.getCategorySet(false);
            mSpotlights = c.getSpotlightSet();
            // A null or empty spotlight set adds no row. The flag is fixed here until the next
            // setCategory call.
            hasSpotlight = mSpotlights != null && mSpotlights.count() > 0;
        }

        @Override
        public int getCount() {
            // For example, 5 category entries plus a non-empty spotlight give 6 rows, and no
            // category set with no spotlight gives an empty list.
            int sum = 0;
            if (mCategorySet != null) sum += mCategorySet.count();
            if (hasSpotlight) sum += 1;
            return sum;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from the sets in getView, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (hasSpotlight && position == 0) {
                view = mRowManager.loadFeatured(getActivity(), mSpotlights, convertView);
            } else {
                // For example, with a spotlight, list position 3 maps to category index 2; without
                // one, positions map one to one.
                final int pos = hasSpotlight ? position - 1 : position;

                view = mRowManager.getGridRow(getActivity(), mCategorySet, pos, convertView, FragmentCategory.this);
            }
            return view;
        }
    }
}
