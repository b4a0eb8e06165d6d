/*
 * TV search screen that uses the base's SearchView and shows results in a CardGallery.
 * onCreateView inflates the layout and lets the base wire the SearchView. When the arguments carry
 * a SearchManager.QUERY, it sets and submits that query, so the base search runs at once. Results
 * and paging work as on the leanback screen: setSearchResult stores mSet as the first page of
 * mSetArray, and over-scrolling appends the next page of the last set. contentKeyEventHandler
 * moves D-pad focus between the SearchView and the gallery, using searchView.hasFocus() rather
 * than a flag.
 */
package com.evtato.skynews.android.legacy.search;

import android.app.SearchManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class FragmentSearchTV extends FragmentBase implements CardGallery.OnItemSelectedListener  {
 
    private CardGallery mCardGallery;
    /**
     * Pages loaded so far, given to the CardAdapter so appended pages appear after
     * notifyDataSetChanged.
     */
    ArrayList<ContentSet> mSetArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.search_tv_main, container, false);
        
        mCardGallery = (CardGallery) mRoot.findViewById(R.id.gridRow);
        // The base must run before searchView is used below. This code dereferences searchView
        // unconditionally, so it relies on this layout providing text_search_view.
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle extras = getArguments();

        if (extras != null) {

            // Run the query passed in the arguments, if any
            String query = extras.getString(SearchManager.QUERY);

            // checking if query value is available
            if (query != null && !query.isEmpty())
            {
                mRoot.setFocusable(true);
                // Passing true submits at once through the base queryTextListener, including its
                // length check.
                searchView.setQuery(query, true);
            }

        } else {
            // Without arguments, the search field takes focus for typing.
            searchView.requestFocus();
        }

        // Set the text color to black
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.BLACK);

        return mRoot;
    }

    @Override
    protected void setSearchResult() {
        super.setSearchResult();

        View root = mRoot.findViewById(R.id.gallery);

        // reset the loaded pages
        mSetArray.clear();

        if (mSet != null && mSet.count() > 0) {

            mSetArray.add(mSet);
            // Unlike the leanback screen, this adapter gets a boolean rather than the total count.
            CardAdapter adapter = new CardAdapter(getActivity(), mSetArray, true);
            mCardGallery.setOnItemSelectedListener(this);
            mCardGallery.setAdapter(adapter);

            mCardGallery.selectItem(0);
            root.setVisibility(View.VISIBLE);

        } else {

            // Hide gallery to avoid captions from previous selection
            mCardGallery.setAdapter(null);
            root.setVisibility(View.INVISIBLE);

        }
    }    

    @Override
    public void onItemSelected(int position, MovieClip video) {
        // Set the information
        CardGalleryUtils.onItemSelected(mRoot, mSet.getTotalAvailable(), position, video, true);
    }

    @Override
    public void onItemDeleteClicked(int position, MovieClip video)
    {
        // Not used
    }

    @Override
    public void onItemClicked(int position, MovieClip video, int keyCode) {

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
    public void onOverScrolled(int position)
    {
        // Progress acts as a busy flag, so over-scrolls during a load are ignored.
        if (!hasProgress())
        {
            showProgress("", getString(R.string.retrieve_more_videos));

            if (mSetArray.size() != 0)
            {
                // Asks the last loaded page for its next page.
                ContentSet set = mSetArray.get(mSetArray.size() - 1);
                set.getNextPage(new Channel.OnRemoteResultListener()
                {
                    @Override
                    public void onResult(OmsObj obj, Exception fatal)
                    {
                        if (OmsObj.isApiSuccess(obj))
                        {
                            mSetArray.add((ContentSet)obj);
                            mCardGallery.getAdapter().notifyDataSetChanged();
                        }
                        // Dismissed on success and failure alike, which releases the hasProgress
                        // guard.
                        dismissProgress();
                    }
                });
            }
        }
    }


    @Override
    public boolean contentKeyEventHandler(KeyEvent event) {
        
        // Every key clears the focusability that onCreateView set on mRoot when a query came in
        // the arguments.
        mRoot.setFocusable(false);

        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                // Right always goes to the gallery, whichever view has focus.
                return mCardGallery.onKeyDown(event.getKeyCode(),event);
            }

            case KeyEvent.KEYCODE_DPAD_CENTER:

						// Centre goes to the gallery only when the search field lacks focus and
						// the gallery has cards; otherwise the key is reported unhandled.
						if (!searchView.hasFocus()) {
							if ((mCardGallery.getAdapter() != null) && (mCardGallery.getAdapter().getCount() > 0)) {
									return mCardGallery.onKeyDown(event.getKeyCode(), event);
            	}
						}
            break;

            case KeyEvent.KEYCODE_DPAD_UP: 

              // Up from outside the search field moves focus back to it; when the field already
              // has focus, the key is left unhandled.
              if (!searchView.hasFocus())
              {

                  searchView.requestFocus();
                  return true;
              }
              break;

           case KeyEvent.KEYCODE_DPAD_DOWN:

								// Down is always consumed: focus moves to the gallery when it has
								// cards, and otherwise to the search field.
								if (mCardGallery.getAdapter() != null && mCardGallery.getAdapter().getCount() > 0){
									mCardGallery.requestFocus();
								}
                else
                {
                    searchView.requestFocus();
                }


              return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:

               // Left is passed to the gallery only past card 0.
               if (mCardGallery.getSelectedItem() > 0)
               {
                   return mCardGallery.onKeyDown(event.getKeyCode(),event);
               }

               break;
        }
        return false;
    }


}
