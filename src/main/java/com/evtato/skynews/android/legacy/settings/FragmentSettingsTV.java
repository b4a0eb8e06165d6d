/*
 * Drives a two-pane leanback settings screen. The left VerticalList shows mSettingCat as the base
 * class filled it, and each selection or click passes the entry's category type to displayPage.
 * displayPage hides every info group and page, then shows either the help, contact or term page
 * with the category text, or the sign-out group, whose button signs out or opens
 * UserAccountActivity depending on login state. The first selection comes from the activity
 * intent's TYPE extra. D-pad left opens the drawer, the menu key toggles it, and clicking an entry
 * closes it.
 */
package com.evtato.skynews.android.legacy.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;
import com.skychnl.template.ui.vlist.VerticalList;

import java.util.Objects;

/**
 * Settings fragment for leanback themes: renders a vertical menu (account,
 * help, terms, contact) with an info pane / sign-out button per selected item.
 */
public class FragmentSettingsTV extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.settings_tv_main, container, false);


        // Runs after mRoot is inflated and before initMenuList, because the menu adapter reads the
        // mSettingCat list that this call fills; its null return is ignored.
        super.onCreateView(inflater, container, savedInstanceState);

        // A failure while building the menu is only logged, so the layout is still returned and
        // the drawer is still set up.
        try {
            initMenuList();
        } catch (Exception e) {
            Log.e(FragmentSettingsTV.class.getName(), "onCreateView()", e);
        }

        initOpenDrawer();


        return mRoot;
    }


    /**
     * Does nothing when mSettingCat is null; the declared Resources.NotFoundException, like any
     * other exception, is caught in onCreateView.
     */
    private void initMenuList() throws Resources.NotFoundException {
        if(mSettingCat!=null){
            // The adapter reads mSettingCat on each call, so its count follows the list's
            // contents; item ids are category types.
            getMenuList().setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return mSettingCat.size();
                }

                @Override
                public Object getItem(int i) {
                    return mSettingCat.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return mSettingCat.get(i).getCategoryType();
                }

                @SuppressLint("InflateParams")
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {

                    // Recycled row views are reused, and only their label text is reset.
                    if (view == null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = inflater.inflate(R.layout.category_tv_menu_item, null);

                    }
                    Category cat = (Category) getItem(i);

                    TextView tv = (TextView) view.findViewById(R.id.textView1);
                    tv.setText(cat.getLabel());
                    return view;
                }
            });

            getMenuList().setOnItemSelectedListener(new VerticalList.OnItemSelectedListener(){

                @Override
                public void onItemSelected(int position, View view, View unselectedview, Object data) {
                    // Highlight handling runs for every selection; a negative position skips the
                    // page change.
                    onMenuItemSelected(view, unselectedview);
                    if(position>=0) {
                        Category cat = (Category)data;
                        displayPage(position, cat.getCategoryType());
                    }
                }

                @Override
                public void onItemClicked(int aPosition, View aView, Object data) {

                    onMenuItemSelected(aView, null);

                    Category cat = (Category)data;
                    displayPage(aPosition, cat.getCategoryType());
                    // A click, unlike a plain selection, also closes the drawer.
                    doDrawer(false);
                }

                @Override
                public void onOverScrolled(int position) {

                }
            });

            // Selecting the entry of the intent's type (else the first) makes its page visible as
            // soon as the fragment opens.
            int type = getActivity().getIntent().getIntExtra(SettingsActivity.TYPE, 0);
            // Defaults to the first entry, which a missing TYPE (read as 0) also gets. Because the
            // loop does not stop early, the last matching entry wins; with entries typed 6, 11,
            // 13, 1 and TYPE 13, index 2 is selected.
            int selected = 0;
            for (int i = 0; i < mSettingCat.size(); i++) {
                if (mSettingCat.get(i).getCategoryType() == type) {
                    selected = i;
                }
            }
            getMenuList().selectItem(selected);
        }
    }


    /**
     * Switches the right-hand pane to the info group matching the selected menu
     * entry (sign-out, help, contact or terms).
     */
    @SuppressLint("CutPasteId")
    private void displayPage(int position, long catType){
        // Both groups are hidden first, so after the switch exactly one is visible, or none for an
        // unknown type.
        View group = mRoot.findViewById(R.id.textInfoGroup);
        group.setVisibility(View.GONE);
        group = mRoot.findViewById(R.id.signOutGroup);
        group.setVisibility(View.GONE);

        switch ((int)catType){
            case 6:
            case 11:
            case 13:
                group = mRoot.findViewById(R.id.textInfoGroup);
                break;
            case 1:
                group = mRoot.findViewById(R.id.signOutGroup);
                break;
            default:
                group = null;
                break;
        }
        if(group!=null){
            group.setVisibility(View.VISIBLE);
        }

        // The three pages are hidden the same way; type 1 shows signOutGroup again, which the
        // first switch already made visible.
        View view = mRoot.findViewById(R.id.helpPage);
        view.setVisibility(View.GONE);
        view = mRoot.findViewById(R.id.contactPage);
        view.setVisibility(View.GONE);
        view = mRoot.findViewById(R.id.termPage);
        view.setVisibility(View.GONE);

        // position must index mSettingCat; both listener callbacks pass the list position.
        Category category = mSettingCat.get(position);
        switch ((int)catType){
            case 6:
                view = mRoot.findViewById(R.id.helpPage);
                displayHelpTerm(view, category);
                break;
            case 11:
                view = mRoot.findViewById(R.id.contactPage);
                displayHelpTerm(view, category);
                break;
            case 13:
                view = mRoot.findViewById(R.id.termPage);
                displayHelpTerm(view, category);
                break;
            case 1:
                view = mRoot.findViewById(R.id.signOutGroup);
                displaySignout(view);
                break;
            default:
                view = null;
                break;
        }
        if(view!=null){
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the page text for a help/contact/term category.
     */
    private void displayHelpTerm(View view, Category category){
        TextView tv = (TextView) view.findViewById(R.id.textView1);

        String txt = category.getCategoryData();
        tv.setText(txt);
    }


    /**
     * Configures the sign-out/log-in button: logged-in users get a sign-out
     * button, guests get a log-in button plus the sign-in benefit text.
     */
    private void displaySignout(View root){
        // The click listener checks login state at the moment of the press, while the label and
        // benefit text reflect the state at the time this page was shown.
        Button btn = (Button) root.findViewById(R.id.signout);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Channel.getInstance().hasLoggedIn()) {
                    signOut();
                } else {
                    Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        btn.setText(getActivity().getResources().getString(Channel.getInstance().hasLoggedIn()? R.string.logout : R.string.log_in));
        btn.setOnFocusChangeListener(mFocusChanged);

        // In case the theme is leanback, adjust the button's color:
        CustomColorUtils.setTvButtonColor(btn, false);

        // Guests get benefitsHolder made visible; for logged-in users it keeps the visibility the
        // layout gives it.
        if(!Channel.getInstance().hasLoggedIn()){
            View view = root.findViewById(R.id.benefitsHolder);
            view.setVisibility(View.VISIBLE);
            TextView tv = (TextView) root.findViewById(R.id.benefits);

            // Falls back to the built-in benefit text, followed directly by the "signup_url"
            // option if there is one, when no "benefits" option is set.
            String benefits = Channel.getInstance().getOptionString("benefits");
            if(benefits==null || benefits.isEmpty()){
                benefits = getActivity().getResources().getString(R.string.sign_in_benefit);
                // Objects.toString turns a null "signup_url" into an empty string rather than
                // appending the text "null".
                benefits += Objects.toString(Channel.getInstance().getOptionString("signup_url"), "");
            }
            tv.setText(benefits);
        }
    }



    @Override
    public boolean contentKeyEventHandler(KeyEvent event) {
        // Returns true only for D-pad left and the menu key; D-pad left always opens the drawer
        // rather than toggling it.
        boolean bHandled = true;

        switch (event.getKeyCode()){

            case KeyEvent.KEYCODE_DPAD_LEFT:{
                doDrawer(true);
                break;
            }
            case KeyEvent.KEYCODE_MENU:
                doDrawer(!isDrawerOpen());
                break;
            default:{
                bHandled = false;
                break;
            }
        }
        return bHandled;
    }
}
