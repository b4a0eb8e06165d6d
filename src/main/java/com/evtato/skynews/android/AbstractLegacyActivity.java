package com.evtato.skynews.android;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.commonlib.image.AsyncImageView;
import com.evtato.skynews.android.legacy.player.InAppUI;
import com.skychnl.template.ui.vlist.VerticalList;

/**
 * Base of the legacy screens: the fragment container, the logo and the drawer with the menu.
 * Keys go through keyEventHandler, which hands them to the fragment tagged "Frgmt".
 */
public abstract class AbstractLegacyActivity extends AbstractInfiniteVideoActivity {

    /** The views of a grid cell. */
    public static class ViewHolder {
        public AsyncImageView thumb;
        public TextView title;
        public ImageView play;
    }

    private DrawerLayout mDrawer;
    private View mMenu;
    private InAppUI mInAppUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_main);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer);
        mMenu = findViewById(R.id.menu_holder);
        if (Channel.getInstance() == null) {
            handleAppUnInitialized(savedInstanceState);
        }
    }

    /**
     * The channel is not started (it could not be read): start it again and go to the start;
     * this screen closes either way.
     */
    protected void handleAppUnInitialized(Bundle savedInstanceState) {
        Channel.start(getApplicationContext());
        if (Channel.getInstance() != null) {
            App.startCategoryActivity(this);
        }
        finish();
    }

    /** Screens without a menu hide the drawer. */
    public void noDrawer(boolean noDrawer) {
        mMenu.setVisibility(noDrawer ? View.GONE : View.VISIBLE);
        mDrawer.setDrawerLockMode(noDrawer ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public VerticalList getMenuList() {
        return (VerticalList) findViewById(R.id.menu);
    }

    public void doDrawer(boolean open) {
        if (open) {
            mDrawer.openDrawer(Gravity.START, false);
            getMenuList().requestFocus();
        } else {
            mDrawer.closeDrawer(Gravity.START, false);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawer.isDrawerOpen(Gravity.START);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyEventHandler(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** The content has the key first; otherwise MENU opens or closes the drawer, where there is one. */
    protected boolean keyEventHandler(KeyEvent event) {
        if (contentKeyEventHandler(event)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && mDrawer.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            doContentDrawer(!isDrawerOpen());
            return true;
        }
        return false;
    }

    /** Opens or closes the drawer through the content's fragment, which takes the content back on closing. */
    public void doContentDrawer(boolean open) {
        Fragment fragment = getFragmentManager().findFragmentByTag("Frgmt");
        if (fragment instanceof AbstractLegacyFragment) {
            ((AbstractLegacyFragment) fragment).doDrawer(open);
        } else {
            doDrawer(open);
        }
    }

    protected boolean contentKeyEventHandler(KeyEvent event) {
        Fragment fragment = getFragmentManager().findFragmentByTag("Frgmt");
        return fragment instanceof AbstractLegacyFragment && ((AbstractLegacyFragment) fragment).contentKeyEventHandler(event);
    }

    /** Shows who is signed in beside the logo. */
    public void showCurrentUser() {
        TextView user = (TextView) findViewById(R.id.current_user);
        user.setText(Channel.getInstance().getUserEmail());
        user.setVisibility(Channel.getInstance().hasLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /** The screen's in-app purchase prompt. */
    public InAppUI getInAppUI() {
        if (mInAppUI == null) {
            mInAppUI = new InAppUI();
        }
        return mInAppUI;
    }
}
