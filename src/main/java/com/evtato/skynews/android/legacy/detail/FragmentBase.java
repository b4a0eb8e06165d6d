package com.evtato.skynews.android.legacy.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.cisco.infinitevideo.commonlib.utils.ErrorUtils;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyFragment;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Base fragment for the detail page.
 * <p>
 * It displays the metadata that is attached to the movie or program
 * and has play buttons and queue buttons that perform actions.
 */
public abstract class FragmentBase extends AbstractLegacyFragment {


    /**
     * The movie or show that this detail page is about.
     **/
    protected MovieClip mVideo;

    /**
     * Is Closed Caption available for this program
     **/
    protected boolean mIsCCAvail = false;

    /**
     * Favorite list containing the favorites for the user
     **/
    protected ContentSet mFavoriteList = null;

    /**
     * Is this the initial load of the fragment
     */
    protected boolean loadFirstTime = true;

    /**
     * displays logo to indicate if the video is shown in HD or 4k display
     */
    private ImageView hdIcon;

    /**
     * displays logo to indicate if the video is showin in HDR display
     */
    private ImageView hdrIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // save the instance variable
        if (Channel.getInstance() != null) {
            // The key must match DetailActivity.createFragment. Without it mVideo stays null.
            if (getArguments() != null && getArguments().containsKey("com.evtato.skynews.android.MovieClip")) {

                this.mVideo = getArguments().getParcelable("com.evtato.skynews.android.MovieClip");
                Channel.getInstance().postScreenTrack(this.mVideo);
                // Closed-caption availability is resolved asynchronously; the icon is updated when
                // the stream URL result arrives.
                setCCOptionAvailable(this.mVideo);
            } else {
                Log.e(FragmentBase.class.getName(), " FATAL Video object was not provided in arguments. We will likley crash now.");
            }
        }
        // Subclasses inflate the layout and return mRoot; this base only handles the arguments.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with the values already in mVideo, before the refresh below
        // completes.
        setupMeta();

        // Favorites are fetched only when system category 3 exists;
        // FragmentDetail.setupFavoriteButton checks the same category.
        if (Channel.getInstance() != null
                && Channel.getInstance().getSystemCategory(3) != null
                ) {

            Channel.getInstance().getFavoriteList(new Channel.OnRemoteResultListener() {
                @Override
                public void onResult(OmsObj obj, Exception fatal) {
                    // The fragment may be detached by the time favorites arrive, so the button is
                    // set up only while attached.
                    if (OmsObj.isApiSuccess(obj) && getActivity() != null) {
                        mFavoriteList = (ContentSet) obj;
                        setupFavoriteButton();
                    }
                }
            });
        }

        showProgress("", getString(R.string.loading));
        // refresh data from server to be sure we have up to date data, then fill in UI
        // NOTE: for an EPG program the channel object is refreshed
        MovieClip vodDtl = (mVideo instanceof EpgProgram) ?
                ((EpgProgram)mVideo).getChannel() :   // get the channel object from program
                mVideo;                             // it's VOD already

        vodDtl.loadAdditionData(new Channel.OnRemoteResultListener() {

            @Override
            public void onResult(OmsObj obj, Exception fatal) {
                // check for forced finish of activity
                if(!isAdded())return;

                    dismissProgress();

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (OmsObj.isApiSuccess(obj)) {
                        // all is good can show the UI
                        setupPlayButtons(true);
                        if(loadFirstTime) {
                            setupRelated();
                            setupEpisodes();
                            loadFirstTime = false;  // related and episodes are set up only on the first load
                        }
                    } else
                    {
                        String msg = getActivity().getResources().getString(R.string.general_error);
                        ErrorUtils.displayError(getActivity(), null, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                    }

            }
        });
    }

    /**
     * Episodes of the season that appears on the detail page
     */
    protected void setupEpisodes() {
    }

    /**
     * Related videos that appear on the detail page
     */
    protected void setupRelated() {
    }

    /**
     * Favorites list button that shows on the detail page
     */
    protected void setupFavoriteButton() {
    }

    /**
     * Overridable hook to show if there is a CC
     */
    protected void toggleCCIcon() {
    }

    /**
     * Overridable hook to show the buttons that play the video (or buy the video etc.)
     */
    protected void setupPlayButtons(boolean changeFocus) {
        // Every subclass layout must contain detailBtnPlay.
        Button play = (Button) mRoot.findViewById(R.id.detailBtnPlay);

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startVideo(FragmentBase.this, mVideo);
            }
        });
    }

    /** show meta data for the video object. You can overwrite this to prevent showing the meta data */
    protected void setupMeta() {
        // The meta container is optional; without it the root is searched. Thumbnail and
        // description are always looked up under the root.
        View metaRoot = mRoot.findViewById(R.id.meta);
        if (metaRoot == null) {
            metaRoot = mRoot;
        }

        //image:
        AsyncImageView image = (AsyncImageView) mRoot.findViewById(R.id.detailThumb);
        image.setImageBitmapAsync(mVideo, mVideo.getThumbnailUrl());
        // An aspect ratio of exactly 1 gets the _tv thumbnail dimensions; any other value gets the
        // default ones.
        if (mVideo.getThumbnailAspectRatio() == 1)
        {
            image.getLayoutParams().width = (int) getResources().getDimension(
                    R.dimen.detail_overview_thumb_width_tv);
            image.getLayoutParams().height = (int) getResources().getDimension(
                    R.dimen.detail_overview_thumb_height_tv);
        } else {
            image.getLayoutParams().width = (int) getResources().getDimension(
                    R.dimen.detail_overview_thumb_width);
            image.getLayoutParams().height = (int) getResources().getDimension(
                    R.dimen.detail_overview_thumb_height);
        }

        TextView txtView = (TextView) metaRoot.findViewById(R.id.detailTitle);
        txtView.setText(mVideo.getTitle());
        CustomColorUtils.setTvMetaColorTitle(txtView);

        TextView txtView1 = (TextView) mRoot.findViewById(R.id.detailDescription);
        txtView1.setText(mVideo.getDescription());
        txtView1.scrollTo(0, 0); // reset the scroll
        CustomColorUtils.setTvMetaColorDescription(txtView1);

        String rate = mVideo.getRating();
        if (AppConsts.isShowRating()) {
            // A null, empty or "NR" (any case) rating shows nothing; "PG" becomes "(PG)" and is
            // appended to the duration text with no separator.
            if (rate != null && !rate.isEmpty() && !rate.equalsIgnoreCase("NR") ) {
                rate = "(" + rate + ")";
            } else {
                rate = "";
            }
        } else {
            rate = "";
        }

        final RatingBar rb = (RatingBar) metaRoot.findViewById(R.id.detailStarRating);
        if (AppConsts.isShowUserRatings()) {
            float rating = mVideo.getStarRating();
            // A rating of zero or below hides the bar, though the value is still applied.
            if(rating > 0) {
                rb.setVisibility(View.VISIBLE);
            } else {
                rb.setVisibility(View.GONE);
            }
            rb.setRating(rating);
            rb.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener(){
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // fromUser filters out the programmatic setRating call above.
                    if(fromUser){
                        postRating(rating);
                    }
                }
            });
            // As an indicator the bar ignores touch, so postRating is not reached from user input
            // while this holds.
            rb.setIsIndicator(true);
        } else {
            rb.setVisibility(View.GONE);
        }

        TextView txtView2 = (TextView) metaRoot.findViewById(R.id.detailDuration);
        txtView2.setText(mVideo.getDurationText() + rate);

        if (mVideo instanceof EpgProgram) {
            TextView startEndTextView = (TextView) metaRoot.findViewById(R.id.detailStartEndTime);
            // Uses the default locale and time zone, e.g. "Mon 08:30 PM - Mon 09:00 PM". The start
            // and stop values are used as epoch milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("EE hh:mm a");

            Date dateStart = new Date(((EpgProgram)mVideo).startTime());
            Date dateEnd = new Date(((EpgProgram)mVideo).stopTime());

            String startEnd = sdf.format(dateStart) + " - " + sdf.format(dateEnd);
            startEndTextView.setText(startEnd);
            startEndTextView.setVisibility(View.VISIBLE);
        }

        CustomColorUtils.setTvMetaColorTitle(txtView2);

        hdIcon = (ImageView)metaRoot.findViewById(R.id.detailHDLogo);
        hdrIcon =  (ImageView)metaRoot.findViewById(R.id.detailHDRLogo);
        // Must run after both icon views are found above.
        setupHdIconDisplay();

        TextView txtView3 = (TextView) metaRoot.findViewById(R.id.detailPubdate);
        // The publish date view is optional in the layout.
        if (txtView3 != null) {
            txtView3.setText(mVideo.getPublishDateString());
            CustomColorUtils.setTvMetaColorTitle(txtView3);
        }
    }

    /**
     * Sets up the display logo to indicate Hd and HDR type of stream.
     */
    private void setupHdIconDisplay() {

        Set<Integer> displayIconTypes = mVideo.getStreamDefinitionType();
        boolean is4KDisplay = App.is4kTv(getActivity());
        boolean isHdrDisplay = App.isHdrTv(getActivity());

        // definition types: 1 = HD, 2 = 4K, 3 = 8K, 4 = HDR
        if(isHdrDisplay && displayIconTypes.contains(4)){
            hdrIcon.setVisibility(View.VISIBLE);
        }


        // Badge priority is 8K, then 4K, then HD. The 8K and 4K badges need a 4K-capable display;
        // the plain HD badge shows on any display.
        if(is4KDisplay && displayIconTypes.contains(3)){
            hdIcon.setVisibility(View.VISIBLE);
            hdIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.white_outlike_8k_hd));
        }else if(is4KDisplay && displayIconTypes.contains(2)){
            hdIcon.setVisibility(View.VISIBLE);
            hdIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.white_outline_4k_hd));
        }else if(displayIconTypes.contains(1)){// handle if the source is HD.
            hdIcon.setVisibility(View.VISIBLE);
        }else{
            hdIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * to keep all start video methods consistent add static start in here
     *
     * @param base the fragment whose activity starts the video
     * @param video the video to play
     */
    public static void startVideo(AbstractLegacyFragment base, MovieClip video) {
        App.startVideo(base.getActivity(), video, true, false);
    }

    protected void postRating(float rating) {
        // The result of posting the rating is ignored.
        mVideo.postRating(rating, new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception fatal) {
            }
        });
    }

    public void toggleQueue() {

        // Without a login the account screen opens and the queue is left unchanged.
        if (!Channel.getInstance().hasLoggedIn()) {
            Intent intent = new Intent(getActivity(), UserAccountActivity.class);
            getActivity().startActivity(intent);
            return;
        }

        // contains returns -1 when the video is absent, so this toggles between remove and add;
        // the button label changes only after the server reports success.
        if (mFavoriteList.contains(mVideo) != -1) {
            showProgress("", getString(R.string.remove_from_queue));
            mFavoriteList.remove(mVideo, new Channel.OnRemoteResultListener() {

                @Override
                public void onResult(OmsObj obj, Exception fatal) {
                    dismissProgress();
                    if (OmsObj.isApiSuccess(obj)) {
                        App.setFavoriteListChanged(true);
                        ((Button) mRoot.findViewById(R.id.detailBtnQueue)).setText(R.string.add_to_queue);
                    }
                }
            });
        } else {
            showProgress("", getString(R.string.add_to_queue));
            mFavoriteList.add(mVideo, new Channel.OnRemoteResultListener() {

                @Override
                public void onResult(OmsObj obj, Exception fatal) {
                    dismissProgress();
                    if (OmsObj.isApiSuccess(obj)) {
                        App.setFavoriteListChanged(true);
                        ((Button) mRoot.findViewById(R.id.detailBtnQueue)).setText(R.string.remove_from_queue);
                    }
                }
            });
        }
    }

    public void setCCOptionAvailable(MovieClip clip) {
        clip.loadStreamUrl(new Channel.OnRemoteResultListener() {

            @Override
            public void onResult(OmsObj obj, Exception fatal) {
                // Skips the update if the fragment was removed before the result arrived.
                if(!isAdded())return;
                if (OmsObj.isApiSuccess(obj)) {
                    MovieClip.MovieDetail detail = ((MovieClip) obj).getMovieDetail();
                    // Any caption type other than none counts as captions available.
                    if (detail.getClosedCaptionType() == MovieClip.MovieDetail.eClosedCaptionType.none)
                        mIsCCAvail = false;
                    else
                        mIsCCAvail = true;

                    toggleCCIcon();
                }
            }
        });
    }
}
