/*
 * TV search screen built on the leanback SearchBar with voice input, showing results in a
 * CardGallery. A submitted query clears and hides the gallery and runs Channel.search. On success,
 * setSearchResult puts mSet as the first page of mSetArray behind a CardAdapter, and scrolling
 * past the end fetches the next page of the last loaded set and appends it. The mSearchBarFocus
 * flag records whether keys go to the search bar or the gallery, and contentKeyEventHandler routes
 * D-pad and media keys by it. A SpeechRecognizer is created in onResume and destroyed in onPause,
 * and recognition starts 300 ms after the view is created.
 */
package com.evtato.skynews.android.legacy.search;

import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.support.v17.leanback.widget.SearchBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;
import com.skychnl.template.ui.gallery.CardAdapter;
import com.skychnl.template.ui.gallery.CardGallery;
import com.skychnl.template.ui.gallery.CardGalleryUtils;

import java.util.ArrayList;

/**
 * Layout for TV using LeanBack SearchBar
 *
 */
public class FragmentSearchLeanbackTV extends FragmentBase implements CardGallery.OnItemSelectedListener {

    private CardGallery mCardGallery;
    /**
     * True while the search bar owns key input. It is cleared once results are shown or focus
     * moves down to a gallery with cards, and set again by Search, Up, or a centre key while the
     * bar has focus.
     */
    private boolean mSearchBarFocus = true;

    private SearchBar mSearchBar;
    private SpeechRecognizer mSpeechRecognizer;

    /**
     * Pages loaded so far, in order. The CardAdapter is given this same list, so appended pages
     * appear after notifyDataSetChanged.
     */
    ArrayList<ContentSet> mSetArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.search_tv_leanback_main, container, false);

        mCardGallery = (CardGallery) mRoot.findViewById(R.id.gridRow);

        // LeanBack mic navigation
        mSearchBar = (SearchBar) mRoot.findViewById(R.id.search);
        mSearchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchQuerySubmit(String query) {
                // Clearing the adapter and hiding the gallery before the request keeps the
                // previous results off screen while searching.
                mCardGallery.setAdapter(null);
                mRoot.findViewById(R.id.gallery).setVisibility(View.GONE);
                showProgress("", getActivity().getString(R.string.searching));
                Channel.getInstance().search(query, new Channel.OnRemoteResultListener() {
                    @Override
                    public void onResult(OmsObj obj, Exception fatal) {
                        // On failure only progress is dismissed, so the gallery stays hidden.
                        if (OmsObj.isApiSuccess(obj)) {
                            //Call back to update the UI
                            mSet = (ContentSet) obj;
                            setSearchResult();
                        } else {
                            dismissProgress();
                        }
                    }
                });
            }

            @Override
            public void onSearchQueryChange(String s) {
            }

            @Override
            public void onKeyboardDismiss(String s) {
            }
        });


        // Runs after mRoot is inflated, because the base looks its views up there.
        super.onCreateView(inflater, container, savedInstanceState);

        // Start voice recognition after a 300 ms delay
        (new Handler()).postDelayed(new Runnable(){

            @Override
            public void run() {
                mSearchBar.startRecognition();
            }
            
        },300);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();


        // A screen that comes back with results still loaded gives key input to the gallery.
        if ((mCardGallery.getAdapter() != null) && (mCardGallery.getAdapter().getCount() > 0))
        {
            mSearchBarFocus = false;
        }


        // onPause destroys and nulls the recognizer, so each onResume creates a new one and hands
        // it to the search bar.
        if (mSpeechRecognizer == null && mSearchBar != null)
        {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
            mSearchBar.setSpeechRecognizer(mSpeechRecognizer);
            mSearchBar.requestFocus();
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        // Dereference SpeechRecognizer
        if (mSpeechRecognizer != null && mSearchBar != null) {
            // The recognizer is detached from the search bar before it is destroyed.
            mSearchBar.setSpeechRecognizer(null);
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
    }

    @Override
    public void onItemSelected(int position, MovieClip video) {
        // Set the information
        CardGalleryUtils.onItemSelected(mRoot, mCardGallery.getAdapter().getTotalAvailable(), position, video, true);
    }

    @Override
    public void onItemDeleteClicked(int position, MovieClip video) {
        // Not used
    }

    @Override
    public void onItemClicked(int position, MovieClip video, int keyCode) {

      // Play or play/pause starts the clip directly; any other key opens its detail screen.
      if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY))
        {
            com.evtato.skynews.android.legacy.detail.FragmentBase.startVideo(this, video);
        }
        else
        {
            App.startDetail(this.getActivity(), video);
        }
    }

    @Override
    public void onOverScrolled(int position) {

        // Progress acts as a busy flag: while a search or page load shows progress, further
        // over-scrolls are ignored.
        if (!hasProgress())
        {
            showProgress("", getString(R.string.retrieve_more_videos));

			if (mSetArray.size() != 0) {
				// Paging continues from the last loaded page; for example, after pages 1 and 2 are
				// loaded, the request is made on page 2.
				ContentSet set = mSetArray.get(mSetArray.size() - 1);
				set.getNextPage(new Channel.OnRemoteResultListener() {
					@Override
					public void onResult(OmsObj obj, Exception fatal) {
						if (OmsObj.isApiSuccess(obj)) {
							// The page is appended rather than replacing mSet, so mSet stays the
							// first page.
							mSetArray.add((ContentSet) obj);
							mCardGallery.getAdapter().notifyDataSetChanged();
						}
						// Dismissed on both success and failure, which also clears the hasProgress
						// guard.
						dismissProgress();
					}
				});
			}
        }
    } 


    @Override
    protected void setSearchResult() {
        super.setSearchResult();

        View root = mRoot.findViewById(R.id.gallery);

        // Each new result restarts the page list.
        mSetArray.clear();

        if (mSet != null && mSet.count() > 0) {
            mSetArray.add(mSet);
            CardAdapter adapter = new CardAdapter(getActivity(), mSetArray,mSet.getTotalAvailable());
            mCardGallery.setOnItemSelectedListener(this);
            mCardGallery.setAdapter(adapter);

            // Selection starts at the first card.
            mCardGallery.selectItem(0);
            root.setVisibility(View.VISIBLE);

			// Key events now go to the result gallery
			mSearchBarFocus = false;
        }
        else
        {
            // Hide gallery to avoid captions from previous selection
            mCardGallery.setAdapter(null);
            // INVISIBLE, unlike the GONE used on submit, keeps the gallery's space in the layout.
            root.setVisibility(View.INVISIBLE);
        }
    }    

    @Override
    public boolean contentKeyEventHandler(KeyEvent event) {
        
        // Keys are routed by mSearchBarFocus; any case that breaks out returns false, leaving the
        // event unhandled.
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: //85
                // With gallery focus, centre and play keys reach the gallery only if it has cards;
                // otherwise they fall through to false. With search-bar focus they go to the
                // search bar.
                if (!mSearchBarFocus)
                {
                    if ((mCardGallery.getAdapter() != null) && (mCardGallery.getAdapter().getCount() > 0)) {

                        mSearchBarFocus = false;
                        return mCardGallery.onKeyDown(event.getKeyCode(), event);
                    }
                }
                else
                {
                    mSearchBarFocus = true;
                    return mSearchBar.onKeyDown(event.getKeyCode(),event);
                }

                break;

            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_DPAD_UP:
                // Force search bar to set focus
                mSearchBar.startRecognition();
                mSearchBarFocus = true;
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down is always consumed; focus, and the keys with it, move only when there are
                // results.
                if ((mCardGallery.getAdapter() != null) && (mCardGallery.getAdapter().getCount() > 0)) {
                    mCardGallery.requestFocus();
                    mSearchBarFocus = false;
                }
                return true;


            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                // Right goes to whichever side mSearchBarFocus names.
                if (!mSearchBarFocus)
                {
                    return mCardGallery.onKeyDown(event.getKeyCode(), event);
                }
                else
                {
                    return mSearchBar.onKeyDown(event.getKeyCode(),event);
                }
            }

            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
                if (!mSearchBarFocus)
                {
                    // In the gallery, Left is passed on only past the first card; at card 0 it
                    // breaks out and returns false.
                    if (mCardGallery.getSelectedItem() > 0)
                    {
                        return mCardGallery.onKeyDown(event.getKeyCode(),event);
                    }
                    break;
                }

                //Allow search bar to handle Keycode left;
                return mSearchBar.onKeyDown(event.getKeyCode(),event);
            }
        }
        return false;
    }


}
