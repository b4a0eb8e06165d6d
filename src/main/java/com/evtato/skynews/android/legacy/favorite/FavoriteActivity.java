/*
 * Hosts the favorites screen. After the base setup, it adds the card-gallery fragment for the
 * leanback-like theme, or the grid fragment for any other theme, to R.id.container under the tag
 * "Frgmt".
 */
package com.evtato.skynews.android.legacy.favorite;

import android.os.Bundle;

import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;

public class FavoriteActivity extends AbstractLegacyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDrawer(AppConsts.getGUITheme() != AppConsts.eGUITheme.eLeanbackLike);
        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // the earlier fragment, and adding another would stack two in the container.
        if (savedInstanceState == null) {
            if ( AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike ) {
                getFragmentManager().beginTransaction().add(R.id.container,
                        new FragmentFavoriteTV(), "Frgmt").commit();
            } else {
                getFragmentManager().beginTransaction().add(R.id.container,
                        new FragmentFavorite(), "Frgmt").commit();
            }
        }
    }
}
