/*
 * Shows the user's favorites as a horizontal card gallery, or a login form in a child fragment
 * when no one is logged in. onCreateView picks between these two layouts, and setupGrid fills the
 * gallery from mFavoriteList or shows the no-results text. A delete goes through
 * mFavoriteList.remove, whose callback calls updateStatus to refresh the position counter and
 * reselect a card. contentKeyEventHandler routes D-pad and media keys between the drawer menu, the
 * OTP login fields and the gallery. toggleBetweenMenuAndContent hides or shows the header and card
 * metadata as the drawer opens or closes.
 */
package com.evtato.skynews.android.legacy.category;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.skychnl.template.ui.gallery.CardAdapter;
import com.skychnl.template.ui.gallery.CardGallery;
import com.skychnl.template.ui.gallery.CardGalleryUtils;
import com.skychnl.template.ui.misc.AdobePassBadge;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class FragmentFavoriteTV extends com.evtato.skynews.android.legacy.favorite.FragmentBase
        implements CardGallery.OnItemSelectedListener {

    private CardGallery mCardGallery;
    /**
     * Holds the child login fragment while one is shown. It stays null if the user was logged in
     * at creation and no key press has needed the form since.
     */
    Fragment loginFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.favorite_tv_main, container, false);
        mCardGallery = (CardGallery) mRoot.findViewById(R.id.gridRow);

        // With no Channel, the bare layout is returned before the base setup runs, because every
        // branch below reads Channel.getInstance().
        if (Channel.getInstance() == null) {
            return mRoot;
        }

        super.onCreateView(inflater, container, savedInstanceState);

        AdobePassBadge.showAdobePassBadge(mRoot, getActivity(), true);

        if (!Channel.getInstance().hasLoggedIn()) {
            // Signed out: the gallery and its category header are hidden, and the login holder is
            // shown with the login fragment placed in it.
            mCardGallery.setVisibility(View.GONE);
            TextView tv = (TextView) mRoot.findViewById(R.id.category);
            tv.setVisibility(View.GONE);

            loginFragment = UserAccountActivity.createLoginFragment(getActivity());
            View v = mRoot.findViewById(R.id.favorties_login_holder);
            v.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().replace(R.id.favorties_login_holder, loginFragment).commit();
        } else {
            TextView tv = (TextView) mRoot.findViewById(R.id.star);
            tv.setTypeface(App.getIconFont());
            tv.setText("3");
            tv.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mCardGallery.getLayoutParams();
            // Signed in: the star label and the gallery height for favorites are set up here.
            lp.height = (int) getActivity().getResources().getDimension(R.dimen.gallery_height_favorite);
            mCardGallery.setLayoutParams(lp);

		    //override the "no favorites" text if provided in the channel object...
            String noResultsTextOverride = Channel.getInstance().getOptionString("empty_favorites_text");
            // The override applies only when the option is non-null, non-empty and not the literal
            // text "null". In each of those cases the layout's default text stays.
            if (noResultsTextOverride != null && !noResultsTextOverride.isEmpty() && !"null".equals(noResultsTextOverride)) {
                TextView tvTemp = (TextView) mRoot.findViewById(R.id.tvContentNoResultsText);
                tvTemp.setText(noResultsTextOverride);
            }

        }

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        // The child fragment is removed only while the activity is still running.
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved.
        if(loginFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            getChildFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void setupGrid() {
        List<ContentSet> contentSets = new ArrayList<ContentSet>();
        if (mFavoriteList.count() > 0) {
            mRoot.findViewById(R.id.tvContentNoResults).setVisibility(View.GONE);
            // The gallery takes a list of sets, and the favorites make up its single set.
            contentSets.add(mFavoriteList);
            CardAdapter adapter = new CardAdapter(getActivity(), contentSets, true);
            mCardGallery.setOnItemSelectedListener(this);
            mCardGallery.showDeleteButton();
            mCardGallery.setAdapter(adapter);
            // Content is shown only while the drawer is closed. The first card is selected and
            // focused only then, so focus is not taken from an open menu.
            toggleBetweenMenuAndContent(!isDrawerOpen());
            setCurrSysView(mCardGallery);
            if (!isDrawerOpen()) {
                mCardGallery.selectItem(0); // select first item
                mCardGallery.requestFocus();
            }
        } else {
            mRoot.findViewById(R.id.tvContentNoResults).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemSelected(final int position, final MovieClip video) {

        // The callback can arrive after the fragment has been detached, and without an activity
        // there are no resources to read.
        if (getActivity() == null) {
            return;
        }
        CardGalleryUtils.onItemSelected(mRoot, mCardGallery.getAdapter().getCount(), position, video, true);

        // To set the Default Color for the Delete Button
        Button delBtn = (Button) (mCardGallery.getDetailedView().findViewById(R.id.delBtn));
        delBtn.clearFocus();
        // Resets the delete button to unfocused, using the channel's unselected-title colour or,
        // failing that, the resource default.
        delBtn.setTextColor(Channel.getInstance().getOptionInt("unsel_tb_tc",getActivity().getResources().getColor(R.color.tv_unselected_title_text)));
    }

    @Override
    public void onItemDeleteClicked(final int position, final MovieClip video) {
        // The progress dialog stays up until the remote removal answers.
        showProgress("", getString(R.string.remove_from_queue));
        mFavoriteList.remove(video, new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception fatal) {
                // The isAdded check skips all view work if the fragment has left its activity
                // before the response arrives.
                if (FragmentFavoriteTV.this.isAdded()) {
                    dismissProgress();
                    if (OmsObj.isApiSuccess(obj)) {
                        updateStatus(position);
                        // The no-results text comes back when the returned set is empty.
                        if (obj instanceof ContentSet && ((ContentSet)obj).count() ==0){
                            mRoot.findViewById(R.id.tvContentNoResults).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * After a delete, refreshes the "n | total" counter and selects a card. position is the
     * removed card's index. When it equals count, the last card was removed, so the counter shows
     * position and the selection steps back one. For example, count 3 with position 3 gives "3 |
     * 3" and selects index 2, while position 1 gives "2 | 3" and selects index 1.
     */
    void updateStatus(int position) {
        int count = mCardGallery.getAdapter().getCount();

        TextView tv = (TextView) mRoot.findViewById(R.id.count);
        if (count > 0) {
            if (position == count) {
                tv.setText(String.format("%d | %d", position, count));
            } else {
                tv.setText(String.format("%d | %d", position + 1, count));
            }
        } else {
            // With no cards left, the counter is hidden, and showHideMeta below hides the
            // metadata.
            tv.setVisibility(View.INVISIBLE);
        }

        mCardGallery.getAdapter().notifyDataSetChanged();

        if (mCardGallery.getAdapter().getCount() == 0) {
            showHideMeta(mRoot, false);
        } else {
            if (position == count) {
                position--;
            }
            MovieClip video = (MovieClip) mCardGallery.getAdapter().getItem(position);
            CardGalleryUtils.onItemSelected(mRoot, mCardGallery.getAdapter().getCount(), position, video, true);
        }
    }

    private void showHideMeta(View top, boolean show) {
        View root = top.findViewById(R.id.gallery);
        // Metadata is forced hidden when there is no adapter or no cards, whatever show asks.
        // INVISIBLE keeps the layout space, unlike GONE.
        if (mCardGallery.getAdapter() == null || mCardGallery.getAdapter().getCount() == 0) {
            show = false;
        }
        TextView tv = null;

        tv = (TextView) root.findViewById(R.id.duration);
        tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        tv = (TextView) root.findViewById(R.id.description);
        tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        tv = (TextView) mRoot.findViewById(R.id.count);
        tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

		/* The rating bar is always hidden */
        RatingBar rb = (RatingBar) (root.findViewById(R.id.ratingBar1));
        rb.setVisibility(View.GONE);
    }

    @Override
    public void onItemClicked(int position, MovieClip video, int keyCode) {
        // Play keys start playback directly, and any other key opens the detail screen.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            com.evtato.skynews.android.legacy.detail.FragmentBase.startVideo(this, video);
        } else {
            App.startDetail(getActivity(), video);
        }
    }

    @Override
    public void onOverScrolled(int direction) {
    }

    @SuppressWarnings("ResourceType")
	@Override
    public boolean contentKeyEventHandler(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                getActivity().finish();
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:

                // Moving left out of the OTP country-code field hands focus back to the menu item
                // and hides that field's cursor.
                if (getActivity().getCurrentFocus() == getActivity().findViewById(R.id.otpCountryCode)) {
                    mTxtSizeAnimator.setSysTextToggleFocus(getSelectedMenuItem(), true);
                    ((EditText) (getActivity().findViewById(R.id.otpCountryCode))).setCursorVisible(false);
                    setCurrSysView(null);
                }

                // Past the first card, left moves within the gallery. On the first card, or with
                // none selected, it clears any selection and opens the drawer.
                if (mCardGallery.getSelectedItem() > 0) {
                    return mCardGallery.onKeyDown(event.getKeyCode(), event);
                } else {
                    if(mCardGallery.getAdapter() != null && mCardGallery.getAdapter().getCount() !=0) {
                        mCardGallery.selectItem(-1);
                    }
                    doDrawer(true);
                    return true;
                }

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right walks the login form from country code to mobile number to the login
                // button. Returning false leaves the key to default focus handling.
                if (getActivity().getCurrentFocus() == getActivity().findViewById(R.id.otpCountryCode)) {
                    getActivity().findViewById(R.id.otpMobileNumber).requestFocus();
                    setCurrSysView(getActivity().findViewById(R.id.otpMobileNumber));
                } else if (getActivity().getCurrentFocus() == getActivity().findViewById(R.id.otpMobileNumber)) {
                    getActivity().findViewById(R.id.loginOtpBtn).requestFocus();
                    return false;
                } else if (getActivity().getCurrentFocus() == getActivity().findViewById(R.id.loginOtpBtn)) {
                    return false;
                }
                // Right and OK break rather than return, so they reach the login check below and,
                // when logged in, the gallery.
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (isDrawerOpen() || mRoot.findViewById(R.id.favorties_login_holder).hasFocus()) {
                    return false; // OK is the menu's, or that of the login form's focused view
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return mCardGallery.onKeyDown(event.getKeyCode(), event);

            default:
                return false;
        }

        // show the login form while the user is not logged in
        if(!Channel.getInstance().hasLoggedIn() && canUserLogin()){
            // Created lazily here only if onCreateView did not already make one.
            if (loginFragment == null) {
                loginFragment = UserAccountActivity.createLoginFragment(getActivity());
            }
            View v = mRoot.findViewById(R.id.favorties_login_holder);
            v.setVisibility(View.VISIBLE);

            if (getActivity().getCurrentFocus() == getActivity().findViewById(R.id.otpCountryCode)) {
                View otpCountryCode = getActivity().findViewById(R.id.otpCountryCode);
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Pressing right or OK on the country-code field opens the soft keyboard for it.
                keyboard.showSoftInput(otpCountryCode, 0);

            } else if (getActivity().getCurrentFocus() == getActivity().findViewById(R.id.loginOtpBtn)) {
                getActivity().findViewById(R.id.loginOtpBtn).requestFocus();
                return false;
            } else {
                // If focus is on neither OTP field nor the login button, the login fragment is put
                // in place; one that is there already stays as it is.
                getChildFragmentManager().beginTransaction().replace(R.id.favorties_login_holder, loginFragment).commit();
            }

            // While signed out, keys that reach this point are never passed to the gallery.
            return false;
        }
        // Signed in, the gallery handles the right and OK keys that fell through.
        return mCardGallery.onKeyDown(event.getKeyCode(), event);
    }

    @Override
    public void doDrawer(boolean open) {
        // Plays a click, and shows the content only while the drawer is closed.
        super.doDrawer(open);
        mRoot.playSoundEffect(SoundEffectConstants.CLICK);
        toggleBetweenMenuAndContent(!open);
    }

    public void toggleBetweenMenuAndContent(boolean show) {
        // Does nothing for signed-out users, whose layout already hides the star, header and
        // gallery.
        if (Channel.getInstance().hasLoggedIn()) {
            TextView tv = (TextView) mRoot.findViewById(R.id.star);
            tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            tv = (TextView) mRoot.findViewById(R.id.category);
            tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            showHideMeta(mRoot, show);

            // When content is shown with cards present but none selected, the first card is
            // selected. In that case the detail view is not toggled directly.
            if (show && mCardGallery.getSelectedItem() == -1 && mCardGallery.getAdapter() != null && mCardGallery.getAdapter().getCount() > 0) {
                mCardGallery.selectItem(0);
            } else {
                mCardGallery.showDetailView(show);
            }
        }
    }

}
