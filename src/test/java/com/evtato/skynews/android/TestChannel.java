package com.evtato.skynews.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;

import org.robolectric.RuntimeEnvironment;

/**
 * The bundled channel's answers, waited for as the tests need them.
 */
public final class TestChannel {

    /** Runs what waits on the main looper, such as the channel's answers. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Channel.OnRemoteResultListener keep(final OmsObj[] result) {
        return new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception fatal) {
                result[0] = obj;
            }
        };
    }

    public static MovieClip clip(int id) {
        OmsObj[] result = new OmsObj[1];
        Channel.getInstance().findMovie(id, keep(result));
        idle();
        return (MovieClip) result[0];
    }

    public static void signIn(String email, String password) {
        Channel.getInstance().logIn(email, password, keep(new OmsObj[1]));
        idle();
    }

    /** The viewer, whose favourites are "Morning Headlines" and "Summit Report". */
    public static void signIn() {
        signIn("viewer@example.com", "watch123");
    }

    /** Takes the device off the network: the channel's requests fail from now on. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    public static ContentSet favorites() {
        OmsObj[] result = new OmsObj[1];
        Channel.getInstance().getFavoriteList(keep(result));
        idle();
        return (ContentSet) result[0];
    }
}
