package com.evtato.skynews.android;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.commonlib.adobepass.AdobePassClientless;
import com.skychnl.template.ui.vlist.VerticalList;

/**
 * Base of the legacy screens' fragments: the root view, the progress dialog, the keys that the
 * activity hands on, and the activity's drawer with its menu.
 */
public abstract class AbstractLegacyFragment extends Fragment {

    protected View mRoot;

    /** The content view that has the focus while the drawer is closed. */
    private View mCurrSysView;

    /** Enlarges the text of the menu item with the focus. */
    protected final TextSizeAnimator mTxtSizeAnimator = new TextSizeAnimator();

    protected static class TextSizeAnimator {
        public void setSysTextToggleFocus(View menuItem, boolean focused) {
            TextView text = (TextView) menuItem.findViewById(R.id.textView1);
            ObjectAnimator.ofFloat(text, "textSize", focused ? 22 : 18).setDuration(150).start();
        }
    }

    /** Recolours a button as it gains or loses the focus. */
    protected View.OnFocusChangeListener mFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view instanceof TextView) {
                CustomColorUtils.setTvButtonColor((TextView) view, hasFocus);
            }
        }
    };

    public void showProgress(String title, String message) {
        ((AbstractInfiniteVideoActivity) getActivity()).showProgress(title, message);
    }

    public void dismissProgress() {
        if (getActivity() != null) {
            ((AbstractInfiniteVideoActivity) getActivity()).dismissProgress();
        }
    }

    public boolean hasProgress() {
        return ((AbstractInfiniteVideoActivity) getActivity()).hasProgress();
    }

    /** @return true when the fragment used the key. */
    public boolean contentKeyEventHandler(KeyEvent event) {
        return false;
    }

    private AbstractLegacyActivity legacyActivity() {
        return (AbstractLegacyActivity) getActivity();
    }

    public VerticalList getMenuList() {
        return legacyActivity().getMenuList();
    }

    /** Opens or closes the drawer; closed, the focus goes back to the current content view. */
    public void doDrawer(boolean open) {
        legacyActivity().doDrawer(open);
        if (!open && mCurrSysView != null) {
            mCurrSysView.requestFocus();
        }
    }

    public void setCurrSysView(View view) {
        mCurrSysView = view;
    }

    /** The menu's selected item; null when none is. */
    public View getSelectedMenuItem() {
        VerticalList menu = getMenuList();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).isSelected()) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /** Users sign in here with the channel's own accounts, unless it signs them in through their TV provider. */
    public boolean canUserLogin() {
        return !AdobePassClientless.isAdobePassAuth();
    }

    public boolean isDrawerOpen() {
        return legacyActivity().isDrawerOpen();
    }

    /** The screen starts with the drawer open and the focus in its menu. */
    public void initOpenDrawer() {
        doDrawer(true);
        getMenuList().requestFocus();
    }

    /** Marks view as the menu's selected item, in place of unselectedview. */
    public void onMenuItemSelected(View view, View unselectedview) {
        if (unselectedview != null) {
            unselectedview.setSelected(false);
        }
        view.setSelected(true);
    }

    /** Signs the user out and goes back to the start. */
    public void signOut() {
        Channel.getInstance().logOut();
        App.startCategoryActivity(getActivity());
    }
}
