/*
 * Detail page for phones and tablets, which DetailActivity adds when the GUI theme is not the
 * leanback-like one. It inflates a landscape or portrait layout into mRoot, and the base class's
 * onResume then fills the metadata and, once the extra data arrives, calls setupPlayButtons. That
 * step chooses between play, buy and login buttons from the billing option and entitlement, then
 * decides whether to show resume. Base-class callbacks also call setupFavoriteButton after the
 * favorite list loads and toggleCCIcon after the stream lookup reports captions, so every hook
 * relies on mRoot already being inflated.
 */
package com.evtato.skynews.android.legacy.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.skychnl.template.ui.misc.AdobePassBadge;

public class FragmentDetail extends FragmentBase {

    /**
     * Resume button; setupPauseButton decides whether it shows and what it starts.
     */
    private Button mButtonPause;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // An ORIENTATION of 1 selects the landscape layout; any other value gets the portrait one.
        if (AppConsts.ORIENTATION == 1) {
            mRoot = inflater.inflate(R.layout.detail_main_land, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.detail_main_port, container, false);
        }

        // needs to be set after we inflate
        super.onCreateView(inflater, container, savedInstanceState);
        Button play = (Button) mRoot.findViewById(R.id.detailBtnPlay);
        play.requestFocus();

        // Hidden until setupPauseButton finds a usable last position.
        mButtonPause  = (Button) mRoot.findViewById(R.id.detailBtnResume);
        mButtonPause.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the badge's space in the layout; setupPlayButtons
        // decides later whether it shows.
        ImageView memberOnlyImage = (ImageView) mRoot.findViewById(R.id.membersAreaOnly);
        memberOnlyImage.setVisibility(View.INVISIBLE);

        AdobePassBadge.showAdobePassSdkBadge(mRoot, getActivity(), true);
        CustomColorUtils.setTabletKindleBackground(mRoot);
        return mRoot;
    }

    @Override
    protected void setupFavoriteButton() {
        super.setupFavoriteButton();
        if (Channel.getInstance().getSystemCategory(3) != null) {
            final Button queue = (Button) mRoot.findViewById(R.id.detailBtnQueue);
            queue.setVisibility(View.VISIBLE);
            queue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleQueue();
                }
            });
            // contains returns -1 when the video is absent, so the label names the action
            // toggleQueue will take next.
            if (mFavoriteList.contains(mVideo) != -1) {
                queue.setText(R.string.remove_from_queue);
            } else {
                queue.setText(R.string.add_to_queue);
            }
        }
    }

    @Override
    protected void setupPlayButtons(boolean changeFocus) {
        super.setupPlayButtons(changeFocus);
        ImageView memberOnlyImage = (ImageView) mRoot.findViewById(R.id.membersAreaOnly);

        // Integer division turns milliseconds into whole hours since the epoch before the value is
        // widened to float, e.g. 7,200,000 ms gives 2.
        float diff_hours = (System.currentTimeMillis() / 1000 / 3600);

        // The members-only badge needs price model 2, a positive price and a diff_hours value of
        // at most zero, all three together.
        if (AppConsts.PRICE_MODEL == 2 && mVideo.getPricing() > 0.0f && diff_hours <= 0) {
            memberOnlyImage.setVisibility(View.VISIBLE);
        } else {
            memberOnlyImage.setVisibility(View.INVISIBLE);
        }

        if (AppConsts.isShowSharing()) {

            final Button button = (Button) mRoot.findViewById(R.id.detailBtnShare);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // check if this video is a non-free video and there is a billing api present
        ContentSet skus = mVideo.getSkus(false);
        // Entitlement for the clip's SKUs only matters when the app-billing option is on.
        boolean hasEntitlement = Channel.getInstance().hasEntitlement(skus);

        // see if we have a billing API for this app
        boolean hasAppBilling = (Channel.getInstance().getOptionInt("add_app_billing", 0) == 1);

        // Entitled users, or any user when billing is off, get play plus a possible resume. Users
        // who are not entitled get buy alone if linked, or login (focused) plus buy if not linked.
        if (hasAppBilling) {

            if (hasEntitlement) {
                mRoot.findViewById(R.id.detailBtnPlay).setVisibility(View.VISIBLE);
                setupPauseButton();
            } else {

                if (AppConsts.isLinked()) { // if I'm linked, I still dont get a free play.
                    mRoot.findViewById(R.id.detailBtnPlay).setVisibility(View.GONE);
                    mRoot.findViewById(R.id.detailBtnLogin).setVisibility(View.GONE);

                    Button btn = (Button) mRoot.findViewById(R.id.detailBtnBuy);
                    btn.setVisibility(View.VISIBLE);
                    btn.requestFocus();
                    // Buying goes through the same App.startVideo call as playing.
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startVideo(FragmentDetail.this, mVideo);
                        }
                    });
                } else {
                    mRoot.findViewById(R.id.detailBtnPlay).setVisibility(View.GONE);
                    Button btn = (Button) mRoot.findViewById(R.id.detailBtnLogin);
                    btn.setVisibility(View.VISIBLE);
                    btn.requestFocus();
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                    btn = (Button) mRoot.findViewById(R.id.detailBtnBuy);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startVideo(FragmentDetail.this, mVideo);
                        }
                    });
                }
            }
        } else {
            // did not have billing default to media player
            mRoot.findViewById(R.id.detailBtnPlay).setVisibility(View.VISIBLE);
            setupPauseButton();
        }
    }

    /**
     * Resume shows only for a non-live video whose linked-account position lies between 5% and 95%
     * of the duration. Example: a duration of 3600 gives min 180 and max 3420, so a position of
     * 1000 shows it and 3500 hides it. When not linked, lastPosition stays 0 and the button hides.
     * A zero duration also hides it, because max becomes 0.
     */
    void setupPauseButton() {

        int lastPosition = 0;
        if (AppConsts.isLinked()) {
            lastPosition = mVideo.getLastPosition();
        }

        int eDuration = mVideo.getDuration();
        int min = (int) (eDuration * 0.05);
        int max = (int) (eDuration * 0.95);

        if (lastPosition > 0 && min <= lastPosition && max > lastPosition  && !mVideo.isLive()) {
            mButtonPause.setVisibility(View.VISIBLE);
            mButtonPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Makes the same call as the play button.
                    App.startVideo(getActivity(), mVideo, true, false);
                }
            });
        } else {
            mButtonPause.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupMeta() {
        // Base metadata is filled first, then the title and description are recolored with the
        // tablet colors, using the same mRoot fallback for the meta container.
        super.setupMeta();

        View metaRoot = mRoot.findViewById(R.id.meta);
        if (metaRoot == null) {
            metaRoot = mRoot;
        }

        TextView txtView = (TextView) metaRoot.findViewById(R.id.detailTitle);
        CustomColorUtils.setTabletTitleColor(txtView);

        TextView txtView1 = (TextView) mRoot.findViewById(R.id.detailDescriptionTitle);
        CustomColorUtils.setTabletDescriptionColor(txtView1);

        TextView txtView2 = (TextView) mRoot.findViewById(R.id.detailDescription);
        CustomColorUtils.setTabletDescriptionColor(txtView2);
    }

    /**
     * Shows the CC icon if closed captions are available
     */
    @Override
    public void toggleCCIcon()
    {
        // The view is null-checked because a layout may lack it. This runs from the stream-URL
        // callback only after the fragment is added.
        AsyncImageView cc = (AsyncImageView) mRoot.findViewById(R.id.detailCCAvail);
        if (cc != null)
        {
            if (mIsCCAvail)
                cc.setVisibility(View.VISIBLE);
            else
                cc.setVisibility(View.GONE);
        }
    }
}
