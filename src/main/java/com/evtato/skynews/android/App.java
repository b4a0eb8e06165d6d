package com.evtato.skynews.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cisco.infinitevideo.api.Channel;
import com.evtato.skynews.android.legacy.category.CategoryActivity;

/**
 * The application: starts the channel before any screen shows, and opens the app's screens.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Channel.start(this);
    }

    /**
     * Goes back to the start, the category screen, dropping the screens above it.
     */
    public static void startCategoryActivity(Activity activity) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
