package com.evtato.skynews.android.legacy.category;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.R;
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
                doDrawer(false);
                onMenuItemClicked(position);
            }

            @Override
            public void onOverScrolled(int position) {
            }
        });
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, FragmentBase.create(0), "Frgmt").commit();
        }
    }

    private void onMenuItemClicked(int position) {
        if (position < Channel.getInstance().getCategories().size() && !mMenu.get(position).isEpg()) {
            getFragmentManager().beginTransaction().replace(R.id.container, FragmentBase.create(position), "Frgmt").commit();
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
                convertView = getLayoutInflater().inflate(R.layout.category_tv_menu_item, null);
            }
            ((TextView) convertView.findViewById(R.id.textView1)).setText(mMenu.get(position).getLabel());
            return convertView;
        }
    }
}
