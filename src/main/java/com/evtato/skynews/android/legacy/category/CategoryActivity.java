/*
 * Builds the drawer menu in onCreate from the channel's own categories followed by whichever
 * system categories the channel has, then routes menu clicks. A channel category replaces the
 * screen's fragment; a system category opens favourites, search, the account or a settings page by
 * its type. The menu's order is what ties a click to a category: positions below the channel's
 * category count are also indices into getCategories(). Nothing is built, neither menu nor first
 * fragment, when no Channel instance exists.
 */
package com.evtato.skynews.android.legacy.category;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.common.grid.MobileGridFragment;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.evtato.skynews.android.legacy.search.SearchActivity;
import com.evtato.skynews.android.legacy.settings.SettingsActivity;
import com.skychnl.template.ui.vlist.VerticalList;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the channel's menu in the drawer (its categories, then favourites, search and the
 * settings pages) and the first category on the screen.
 */
public class CategoryActivity extends AbstractLegacyActivity {

    /** System categories of the menu after the channel's own: favourites, search, settings. */
    private static final int[] MENU_SYSTEM_CATEGORIES = {3, 2, 6, 11, 13, 1};

    private final List<Category> mMenu = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Channel.getInstance() == null) {
            return;
        }
        mMenu.addAll(Channel.getInstance().getCategories());
        for (int type : MENU_SYSTEM_CATEGORIES) {
            // Types the channel does not have come back null and are left out, so the menu's
            // length varies by channel.
            Category category = Channel.getInstance().getSystemCategory(type);
            if (category != null) {
                mMenu.add(category);
            }
        }
        getMenuList().setAdapter(new MenuAdapter());
        getMenuList().setOnItemSelectedListener(new VerticalList.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, View view, View unselectedView, Object data) {
            }

            @Override
            public void onItemClicked(int position, View view, Object data) {
                // The drawer closes before the choice is acted on.
                doContentDrawer(false);
                onMenuItemClicked(position);
            }

            @Override
            public void onOverScrolled(int position) {
            }
        });
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, FragmentBase.create(0), "Frgmt").commit();
            // a TV has no touch to pull the drawer out: it starts open, with the focus in the menu
            if (AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike) {
                doDrawer(true);
                // With the focus in the menu, the remote's D-pad moves through it at once.
                getMenuList().requestFocus();
            }
        }
    }

    private void onMenuItemClicked(int position) {
        Category category = mMenu.get(position);
        if (position < Channel.getInstance().getCategories().size()) {
            // An EPG category gets the guide; any other gets the category fragment, which reads
            // this same index back from its arguments.
            Fragment fragment = category.isEpg() ? MobileGridFragment.create(category) : FragmentBase.create(position);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment, "Frgmt").commit();
            return;
        }
        // Reached only for the system categories appended after the channel's own; a type matching
        // no branch below does nothing.
        int type = category.getCategoryType();
        boolean tv = AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike;
        // On the leanback theme favourites replace the content in place; on touch screens the
        // favourites screen is launched.
        if (type == 3 && tv) {
            getFragmentManager().beginTransaction().replace(R.id.container, new FragmentFavoriteTV(), "Frgmt").commit();
        } else if (type == 3) {
            com.evtato.skynews.android.legacy.favorite.FragmentBase.launchFavorite(this);
        } else if (type == 2) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (type == 1 && !Channel.getInstance().hasLoggedIn() && !tv) {
            startActivity(new Intent(this, UserAccountActivity.class));
        } else if (type == 1 || type == 6 || type == 11 || type == 13) {
            // the chosen page; the tablet shows the linked account for the account category
            startActivity(new Intent(this, SettingsActivity.class).putExtra(SettingsActivity.TYPE, type == 1 && !tv ? -2 : type));
        }
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMenu.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, hence the lint suppression; a convertView handed back
                // is reused and only its label reset.
                convertView = getLayoutInflater().inflate(R.layout.category_tv_menu_item, null);
            }
            ((TextView) convertView.findViewById(R.id.textView1)).setText(mMenu.get(position).getLabel());
            return convertView;
        }
    }
}
