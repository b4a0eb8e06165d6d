/*
 * Phone and tablet favorites screen: a GridView of favorite clips with an optional banner ad.
 * onCreateView picks the layout by orientation, creates the ad when both the show_ads extra and
 * the channel ad setting allow it, then lets the base class fill the header and arm the fetch.
 * Once FragmentBase delivers the list, setupGrid binds it through the inner GridViewAdapter, and
 * tapping a cell opens that clip's detail screen. The ad view, when it exists, follows the
 * fragment's resume, pause and destroy calls.
 */
package com.evtato.skynews.android.legacy.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.cisco.infinitevideo.internal.AppConsts;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.skychnl.template.ui.misc.AdobePassBadge;

import java.util.Locale;

public class FragmentFavorite extends FragmentBase {
    private static final String TAG = FragmentFavorite.class.getName();

    /**
     * Copied from the launching intent's show_ads extra, and false when the extra is missing.
     */
    private boolean  mShowAds=false;
    private GridView   mGridview;
    private LinearLayout  parentAdView;
    private AdView adView;

    private GridViewAdapter            mGridViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ORIENTATION 1 selects the _land layouts, both here and for the adapter's cells, so the
        // grid and its items stay matched.
        if (AppConsts.ORIENTATION == 1) {
            mRoot = inflater.inflate(R.layout.vertical_grid_land, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.vertical_grid, container, false);
        }
        mShowAds = getActivity().getIntent().getBooleanExtra("show_ads", false);
        parentAdView = (LinearLayout) mRoot.findViewById(R.id.vParentAdsView);
        if (mShowAds) {
            parentAdView.setVisibility(View.VISIBLE);
            addAdvertisementView();
        } else {
            parentAdView.setVisibility(View.GONE);
        }
        // Called only after mRoot is inflated, because the base looks up the category header
        // inside it.
        super.onCreateView(inflater, container, savedInstanceState);
        AdobePassBadge.showAdobePassSdkBadge(mRoot, getActivity(),true);
        CustomColorUtils.setTabletKindleBackground(mRoot);
        return mRoot;
    }

    @Override
    protected void setupGrid() {
        mGridview = (GridView) mRoot.findViewById(R.id.gridview);
        // Each successful fetch replaces the adapter with a new one over the current
        // mFavoriteList, so the grid shows the latest list.
        mGridViewAdapter = new GridViewAdapter(getActivity(), mFavoriteList);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position comes from this adapter, so the item is the clip in the same slot
                // of mFavoriteList.
                MovieClip video = (MovieClip) mGridViewAdapter.getItem(position);
                App.startDetail(getActivity(), video);
            }
        });

        mGridview.setAdapter(mGridViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null when no ad was created.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, so it stops
        // while the fragment is still fully active.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    private void addAdvertisementView() {

        // Together with the show_ads extra, this check means an ad is created only when both are
        // true. Otherwise adView stays null and the lifecycle methods skip it.
        if ( AppConsts.isShowChannelAds() ) {
            String adType = "/YOUR_NETWORK_CODE/mobile_banner_728x90";
            // A device 600 wide gets the 320x50 unit, while one 800 wide keeps the 728x90
            // leaderboard. A width of exactly 728 is not narrow.
            AdSize adSize = AdSize.LEADERBOARD;
            // Narrow screens get the smaller phone banner
            if (AppConsts.getDeviceWidth() < 728.0F) {
                adType = "/YOUR_NETWORK_CODE/mobile_banner_320x50";
                adSize = new AdSize(320, 50);
            }
            adView = new AdView(getActivity());
            adView.setAdSize(adSize);
            adView.setAdUnitId(adType);

            Bundle bundle = new Bundle();
            // Locale.US keeps the lowercasing independent of the device language, so the same
            // channel code is sent on every device.
            bundle.putString("ccode", AppConsts.CHANNEL_CODE.toLowerCase(Locale.US));
            AdMobExtras extras = new AdMobExtras(bundle);
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(extras).build();


            // The reference stays whatever the ad does, so pause, resume and destroy reach the
            // view in parentAdView.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i("Vertgrid", "Ad Received");
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("Vertgrid", "leaving applciation");
                }

                @Override
                public void onAdOpened() {
                    Log.i("Vertgrid", "present Screen on Ad click");
                }
            });

            adView.loadAd(adRequest);
            // The view is attached right after loadAd is requested, without waiting for
            // onAdLoaded. The listener ignores a failed load, so the view stays in parentAdView
            // either way.
            parentAdView.addView(adView);
        }
    }

    /**
     * Adapts a ContentSet to grid cells. It keeps the set it was given, so showing a newer list
     * means building a new adapter.
     */
    public class GridViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ContentSet     mSet;

        public GridViewAdapter(Context ctx, ContentSet set) {
            mInflater = LayoutInflater.from(ctx);
            mSet = set;
        }

        @Override
        public int getCount() {
            // Assumes a non-null set, which holds because setupGrid runs only after a successful
            // fetch.
            return mSet.count();
        }

        @Override
        public Object getItem(int position) {
            return mSet.item(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the id passed to the click listener carries nothing and
            // lookups go by position.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AbstractLegacyActivity.ViewHolder holder;
            // New cells are inflated once and keep their child views in a ViewHolder tag. Recycled
            // cells reuse it, so findViewById runs only when a cell is created.
            if (convertView == null) {
                if (AppConsts.ORIENTATION == 1) {
                    convertView = mInflater.inflate(R.layout.grid_item_land, null);
                } else {
                    convertView = mInflater.inflate(R.layout.grid_item_portrait, null);
                }
                holder = new AbstractLegacyActivity.ViewHolder();
                holder.thumb = (AsyncImageView) convertView.findViewById(R.id.gridImage);
                holder.title = (TextView) convertView.findViewById(R.id.gridTitle);
                holder.play = (ImageView) convertView.findViewById(R.id.gridImagePlay);
                convertView.setTag(holder);
            } else {
                holder = (AbstractLegacyActivity.ViewHolder) convertView.getTag();
            }
            // The live badge is not kept in the holder, so it is looked up on every call.
            ImageView liveBadge = (ImageView) convertView.findViewById(R.id.featured_live_badge_image);
            try {
                MovieClip video = (MovieClip) getItem(position);
                holder.title.setText(video.getTitle());
                // Setting a movement method makes a TextView focusable, so focus is switched off
                // right after, leaving clicks to the grid cell.
                holder.title.setMovementMethod(new ScrollingMovementMethod());
                holder.title.setFocusable(false);
                // Reset to invisible first because a recycled cell may still show the badge of a
                // live clip bound to it before.
                liveBadge.setVisibility(View.INVISIBLE);
                if (video.isLive()) {
                    liveBadge.setVisibility(View.VISIBLE);
                }
                holder.thumb.setImageBitmapAsync(video);
            } catch (Exception e) {
                Log.e(TAG, "getView()", e);
            }
            return convertView;
        }
    }
}
