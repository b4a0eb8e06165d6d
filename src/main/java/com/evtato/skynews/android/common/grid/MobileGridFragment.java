/*
 * Shows the channel grid. The view is inflated with the grid hidden. Each resume shows a progress
 * indicator and asks EpgObtainer for the channel map. When the map arrives, the listener hides the
 * progress, passes the channels and this fragment to GridView.setUp, and fades the grid in. When
 * the view is destroyed, the grid's onDestroy runs before the superclass teardown.
 */
package com.evtato.skynews.android.common.grid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.epg.EpgChannel;
import com.cisco.infinitevideo.api.epg.EpgObtainer;
import com.cisco.infinitevideo.api.epg.EpgProgram;
import com.evtato.skynews.android.AbstractMobileFragment;
import com.evtato.skynews.android.R;

import java.util.SortedSet;

public class MobileGridFragment extends AbstractMobileFragment {

    public static final MobileGridFragment create(Category category) {
        MobileGridFragment fragment = new MobileGridFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_grid_fragment, container, false);
        // The grid starts fully transparent, so it stays invisible until channels arrive and the
        // fade to alpha 1 in onResume runs.
        view.findViewById(R.id.grid_view).setAlpha(0);
        return view;
    }


    @Override
    public void onResume() {
        showProgress(true);

        EpgObtainer.getInstance(getContext()).getEpgChannels(new EpgObtainer.EpgObtainerListener() {
            @Override
            public void onChannelMapAvailable(SortedSet<EpgChannel> channels) {
                // The channel map arrives through a callback, so the fragment may no longer be
                // attached by then; getView() and getContext() are used only when it is.
                if (isAdded()) {
                    showProgress(false);
                    GridView grid = (GridView) getView().findViewById(R.id.grid_view);
                    grid.setUp(getContext(), channels, MobileGridFragment.this);
                    //fade in the grid
                    grid.animate().alpha(1);
                }
            }

            @Override
            public void onProgramsAvailable(EpgChannel channel, SortedSet<EpgProgram> programs) {

            }
        }, false);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        GridView grid = (GridView) getView().findViewById(R.id.grid_view);
        grid.onDestroy();
        super.onDestroyView();
    }

}
