/*
 * Search screen that shows results in a GridView. onCreateView inflates the layout and sets up the
 * grid, then calls the base onCreateView, which wires the SearchView; a successful search fills
 * mSet and calls setSearchResult here. The inner GridViewAdapter reads mSet directly and appends
 * one extra see-more cell when mSet.hasNext(). Tapping that cell fetches the next page, which
 * replaces mSet and rebuilds the adapter. onPause hides the soft keyboard.
 */
package com.evtato.skynews.android.legacy.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;

public class FragmentSearch extends FragmentBase {
    /**
     * Log tag also used by FragmentBase's listeners.
     */
    public final static String TAG = "Search";

    GridView mGridView;
    protected GridViewAdapter mGridViewAdapter = null;
    boolean showSeeMoreView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRoot is inflated here because the base onCreateView, called further down, looks its
        // views up in it.
        mRoot = inflater.inflate(R.layout.search_main, container, false);

        mGridView = (GridView) mRoot.findViewById(R.id.gridview);
        mGridViewAdapter = new GridViewAdapter(getActivity());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The cell one past the last item is the see-more cell. With 20 items and another
                // page, position 20 loads more, and positions 0 to 19 open details.
                if (position == mSet.count() && mSet.hasNext()) {
                    showProgress("", getActivity().getString(R.string.searching));
                    // On success mSet is replaced by the returned set, and setSearchResult
                    // rebuilds the grid from it.
                    mSet.getNextPage(new Channel.OnRemoteResultListener() {
                        @Override
                        public void onResult(OmsObj obj, Exception fatal) {
                            if (OmsObj.isApiSuccess(obj)) {
                                //Call back to update the UI
                                mSet = (ContentSet) obj;
                                setSearchResult();
                            } else {
                                dismissProgress();
                            }
                        }
                    });

                } else {
                    // Any other position is an item index below mSet.count(), cast to MovieClip
                    // for the detail screen.
                    MovieClip clip = (MovieClip) mSet.item(position);

                    App.startDetail(FragmentSearch.this.getActivity(), clip);
                }
            }
        });

        //Update background
        mGridView.setAdapter(mGridViewAdapter);
        CustomColorUtils.setTabletKindleBackground(mRoot);

        // Called after the grid is set up, so mRoot exists when the base looks up the search view
        // and the message text.
        super.onCreateView(inflater, container, savedInstanceState);

        return mRoot;
    }

    protected void setSearchResult() {
        // The base dismisses progress and handles the no-results message first.
        super.setSearchResult();

        // Moves the grid back to its first cell.
        mGridView.setSelection(0);

        // Re-set the adapter to display the result
        mGridViewAdapter = new GridViewAdapter(getActivity());
        mGridView.setAdapter(mGridViewAdapter);

    }

    /**
     * Hide soft keyboard.
     */

    @Override
    public void onPause() {
        super.onPause();
        
        // Looked up afresh here, because the base keeps its InputMethodManager in a private field.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        View focus = getActivity().getCurrentFocus();
        // Hides the keyboard only when an editor is accepting text and some view has focus to
        // supply a window token.
        if(imm.isAcceptingText() && focus != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(),0);
    }


    /**
     * Adapter over the outer mSet. It keeps no copy, so it reflects whatever mSet holds when the
     * grid queries it.
     */
    public class GridViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public GridViewAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // For example, 20 items with hasNext gives 21 cells, and a null mSet gives 0, an empty
            // grid.
            int res = 0;
            if (mSet != null) {
                res = mSet.count();
                if (mSet.hasNext()) {
                    ++res;  // A "see more" item
                }
            }
            return res;
        }

        @Override
        public Object getItem(int position) {
            // The see-more position returns null.
            if (position < mSet.count())
                return mSet.item(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handler works from position, not id.
            return 0;
        }

        @Override
        @SuppressLint({"InflateParams", "SimpleDateFormat"})
        public View getView(int position, View convertView, ViewGroup parent) {

            AbstractLegacyActivity.ViewHolder holder;
            // Views are recycled: a new cell stores a ViewHolder in its tag, and a reused cell
            // reads it back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_item_search, null);
                holder = new AbstractLegacyActivity.ViewHolder();

                holder.thumb = (AsyncImageView) convertView.findViewById(R.id.gridImage);
                holder.title = (TextView) convertView.findViewById(R.id.gridTitle);
                
                convertView.setTag(holder);

            } else {
                // Get holder
                holder = (AbstractLegacyActivity.ViewHolder) convertView.getTag();
            }
            try {
                // Uses the same see-more test as the click handler. That cell shows a fixed image
                // and blanks any text a recycled item cell left behind.
                if (position == mSet.count() && mSet.hasNext()) {
                    holder.title.setText("");
                    holder.thumb.setImageResource(R.drawable.see_more_land);
                    
                    // Clear the other fields.
                    ((TextView) convertView.findViewById(R.id.gridPubDate)).setText("");
                    ((TextView) convertView.findViewById(R.id.gridDuration)).setText("");

                } else {
                    MovieClip video = (MovieClip) getItem(position);
                    holder.title.setText(video.getTitle());
                    
                    // Lets a long title scroll inside its TextView, and setFocusable(false) keeps
                    // the title itself from taking focus.
                    holder.title.setMovementMethod(new ScrollingMovementMethod());
                    holder.title.setFocusable(false);

                    TextView pubDate = (TextView) convertView.findViewById(R.id.gridPubDate);

                    TextView duration = (TextView) convertView.findViewById(R.id.gridDuration);
                    duration.setText(video.getDurationText());
                    
                    // The thumbnail is loaded asynchronously from the clip.
                    holder.thumb.setImageBitmapAsync(video);
                }
            } catch (Exception e) {
                // Any failure while binding is logged, and the cell is returned as bound so far.
                Log.e(TAG, "getView()", e);
            }

            return convertView;
        }

    }


}
