package com.evtato.skynews.android.legacy.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.commonlib.utils.ErrorUtils;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.tv.DeepLinkUtils;

/**
 * Detail page for a single video. Resolves the video from the intent (or a deep link)
 * and shows it in the fragment that fits the GUI theme.
 */
public class DetailActivity extends AbstractLegacyActivity {
    /** the video object */
    private MovieClip clip = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDrawer(true);
        // The deep-linked id takes precedence; -1 means the intent carries none, and only then is
        // a clip looked for in the intent or saved state.
        int video_id = DeepLinkUtils.checkForDeepLinkedDetailsVideoId(getIntent());
        if (video_id != -1) {
            Log.d(DetailActivity.class.getName(), "Detected deep linked video : " + video_id);
            if (Channel.getInstance() != null) {
                // On recreation the fragment manager restores the page the link already opened.
                if (getFragmentManager().findFragmentByTag("Frgmt") == null) {
                    deepLink(video_id);
                }
            } else {
                Log.d(DetailActivity.class.getName(), "Channel was not initialized will restart application and deep link back to details");
                // A null Channel means the app was not initialized in this process, so the app
                // restarts and deep links back here by id instead of showing the page.
                DeepLinkUtils.restartAndDeepLink(this, video_id);
            }

        } else {
            MovieClip clip = DeepLinkUtils.checkForDeepLinkedVideo(getIntent(), savedInstanceState);
            if (clip != null) {
                this.clip = clip;
                if (Channel.getInstance() == null) {
                    // We are coming from a deeplink and channel doesn't exists
                    DeepLinkUtils.restartAndDeepLink(this, clip.getId());
                } else {
                    // On recreation the fragment manager restores the existing fragment, so adding
                    // one again would stack a second copy in the container.
                    if (savedInstanceState == null) {
                        createFragment(clip);
                    }
                }
            } else {
                displayMissingMovieError();
            }
        }
    }

    /**
     * Overriding this to stash away our MovieClip data
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same key that FragmentBase reads from its arguments.
        outState.putParcelable("com.evtato.skynews.android.MovieClip", clip);
        super.onSaveInstanceState(outState);
    }

    private void createFragment(MovieClip clip) {
        FragmentBase fragment;
        // The leanback-like theme gets the TV fragment; every other theme gets FragmentDetail.
        if (AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike) {
            fragment = new FragmentDetailTV();
        } else {
            fragment = new FragmentDetail();
        }
        fragment.setArguments(new Bundle());
        fragment.getArguments().putParcelable("com.evtato.skynews.android.MovieClip", clip);
        // commitAllowingStateLoss is used because this also runs from the async findMovie
        // callback, which can arrive after state was saved; a plain commit would throw then.
        getFragmentManager().beginTransaction().add(R.id.container, fragment, "Frgmt").commitAllowingStateLoss();
    }

    /**
     * A method to deep-link to a Movie Clip by its ID
     *
     * @param deepLinkId the ID of the Movie Clip to deep-link to
     */
    private void deepLink(int deepLinkId) {
        // The lookup is asynchronous; clip is set only on success, so a state save before the
        // result stores null.
        Channel.getInstance().findMovie(deepLinkId, new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception fatal) {
                // The user may have left before the lookup returned: there is no page to show.
                if (isDestroyed()) {
                    return;
                }
                if(OmsObj.isApiSuccess(obj)){
                    clip = (MovieClip)obj;
                    createFragment(clip);
                    Channel.getInstance().postDeeplinkedVideoInfo(clip.getSourceId(), clip.getId(), clip.getTitle());
                }else{
                    displayMissingMovieError();
                }
            }
        });

    }

    @Override
    protected boolean keyEventHandler(KeyEvent event) {
        // Play/pause, play and the four D-pad keys go to the content handler; every other key goes
        // to the default handling.
        return (event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN)
                ? super.keyEventHandler(event) :contentKeyEventHandler(event) ;


    }


    @Override
    protected void handleAppUnInitialized(Bundle savedInstanceState) {
        // Left empty on purpose: onCreate already restarts the app when Channel is missing, and
        // handling it here too would restart twice.
        Log.d("Frgmt", "handleAppUnInitialized() : doing nothing : will be handled in onCreate()");
    }

    /**
     * A method used to display an error dialog and finish the activity
     */
    private void displayMissingMovieError(){
        ErrorUtils.displayError(getBaseContext(), null, getString(R.string.deep_link_error), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the error is the only way out; the activity closes and shows nothing
                // else.
                finish();
            }
        });
    }
}
