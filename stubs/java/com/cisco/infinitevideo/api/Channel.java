/*
 * Stand-in for the platform SDK and the server behind it, which cannot be had here. It reads the
 * bundled channel (channel.json: options, categories, clips, system categories, EPG, SKUs and
 * accounts) at start and does the server's work on it: sign-in, favourites per account, search
 * with paging, entitlement. Results reach the listener later, on the main looper; without a
 * network on the device, requests fail.
 */
package com.cisco.infinitevideo.api;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cisco.infinitevideo.api.epg.EpgObtainer;
import com.cisco.infinitevideo.internal.AppConsts;
import com.cisco.infinitevideo.internal.PrefStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Channel extends OmsObj {

    public interface OnRemoteResultListener {
        void onResult(OmsObj obj, Exception fatal);
    }

    private static final String TAG = "Channel";
    private static final int SEARCH_PAGE_SIZE = 4;
    private static Channel sInstance;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static ConnectivityManager sNetwork;

    private final JSONObject mOptions;
    final Map<Integer, MovieClip> mClips = new LinkedHashMap<>();
    /** Every clip, EPG channel and program that the server has handed out, by id. */
    final Map<Integer, MovieClip> mHandedOut = new HashMap<>();
    final Map<String, SkuGeneric> mSkus = new LinkedHashMap<>();
    private final List<Category> mCategories = new ArrayList<>();
    private final Map<Integer, Category> mSystemCategories = new LinkedHashMap<>();
    private final List<Account> mAccounts = new ArrayList<>();
    private Account mUser;
    /** What was bought on this device while nobody was signed in. */
    private final Set<String> mDevicePurchases = new HashSet<>();

    /** A signed-in user of the channel, with the server-side data kept for that account. */
    private static class Account extends OmsObj {
        String email;
        String password;
        ContentSet favorites;
        Set<String> entitlements = new HashSet<>();
    }

    public static Channel getInstance() {
        return sInstance;
    }

    /** Reads the bundled channel; the channel stays null when it can't be read. */
    public static void start(Context context) {
        AppConsts.init(context);
        sNetwork = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            InputStream in = Channel.class.getClassLoader().getResourceAsStream("channel.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            sInstance = new Channel(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            Log.e(TAG, "start()", e);
            sInstance = null;
        }
    }

    private Channel(JSONObject json) throws Exception {
        mOptions = json.getJSONObject("options");
        AppConsts.APP_TITLE = mOptions.getString("app_title");
        AppConsts.CHANNEL_CODE = mOptions.getString("channel_code");
        AppConsts.ORIENTATION = mOptions.optInt("orientation");
        AppConsts.PRICE_MODEL = mOptions.optInt("price_model");

        JSONArray skus = json.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            SkuGeneric sku = new SkuGeneric(skus.getJSONObject(i));
            mSkus.put(sku.getSku(), sku);
        }
        JSONArray clips = json.getJSONArray("clips");
        for (int i = 0; i < clips.length(); i++) {
            MovieClip clip = new MovieClip(clips.getJSONObject(i), this);
            mClips.put(clip.getId(), clip);
        }
        JSONArray categories = json.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            mCategories.add(new Category(categories.getJSONObject(i), this));
        }
        JSONArray system = json.getJSONArray("system_categories");
        for (int i = 0; i < system.length(); i++) {
            Category category = new Category(system.getJSONObject(i), this);
            mSystemCategories.put(category.getCategoryType(), category);
        }
        JSONArray accounts = json.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            Account account = new Account();
            account.email = a.getString("email");
            account.password = a.getString("password");
            account.favorites = new ContentSet(clips(a.getJSONArray("favorites")));
            JSONArray owned = a.getJSONArray("entitlements");
            for (int j = 0; j < owned.length(); j++) {
                account.entitlements.add(owned.getString(j));
            }
            mAccounts.add(account);
        }
        EpgObtainer.load(json.getJSONObject("epg"), this);
    }

    List<OmsObj> clips(JSONArray ids) throws Exception {
        List<OmsObj> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(mClips.get(ids.getInt(i)));
        }
        return list;
    }

    /**
     * Hands a result to the listener later on the main looper, as the server's answer would.
     * Without a network on the device the request never reaches the server, and fails.
     */
    static void deliver(final OnRemoteResultListener listener, final OmsObj obj, final String error) {
        NetworkInfo network = sNetwork.getActiveNetworkInfo();
        final boolean offline = network == null || !network.isConnected();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (offline) {
                    listener.onResult(null, new Exception("No network connection."));
                } else {
                    listener.onResult(obj, error == null ? null : new Exception(error));
                }
            }
        });
    }

    /** The channel's top categories, in the order of its menu. */
    public List<Category> getCategories() {
        return mCategories;
    }

    public Category getSystemCategory(int type) {
        return mSystemCategories.get(type);
    }

    public String getOptionString(String name) {
        return mOptions.has(name) ? mOptions.optString(name) : null;
    }

    /** Whole numbers, or colours sent as "#rrggbb" / "#aarrggbb". */
    public int getOptionInt(String name, int defaultValue) {
        String value = mOptions.optString(name);
        return value.startsWith("#") ? Color.parseColor(value) : mOptions.optInt(name, defaultValue);
    }

    public boolean hasLoggedIn() {
        return mUser != null;
    }

    public void logIn(String email, String password, OnRemoteResultListener listener) {
        for (Account account : mAccounts) {
            if (account.email.equalsIgnoreCase(email) && account.password.equals(password)) {
                mUser = account;
                deliver(listener, account, null);
                return;
            }
        }
        deliver(listener, null, "Invalid email or password.");
    }

    /** The signed-in user's email; null when nobody is signed in. */
    public String getUserEmail() {
        return mUser == null ? null : mUser.email;
    }

    public void logOut() {
        mUser = null;
    }

    /**
     * The signed-in user's favourites; add and remove on the set change them on the account.
     * Nobody signed in has none.
     */
    public void getFavoriteList(OnRemoteResultListener listener) {
        deliver(listener, mUser == null ? new ContentSet(new ArrayList<OmsObj>()) : mUser.favorites, null);
    }

    /** Clips whose title or description holds the query, a page at a time. */
    public void search(String query, OnRemoteResultListener listener) {
        String needle = query.trim().toLowerCase(Locale.US);
        List<OmsObj> found = new ArrayList<>();
        for (MovieClip clip : mClips.values()) {
            if (clip.getTitle().toLowerCase(Locale.US).contains(needle)
                    || clip.getDescription().toLowerCase(Locale.US).contains(needle)) {
                found.add(clip);
            }
        }
        deliver(listener, new ContentSet(found, 0, SEARCH_PAGE_SIZE), null);
    }

    public void findMovie(int id, OnRemoteResultListener listener) {
        MovieClip clip = mClips.get(id);
        deliver(listener, clip, clip == null ? "Unknown video " + id : null);
    }

    /** A clip with no SKU is free; otherwise the user (or this device) must own one of its SKUs. */
    public boolean hasEntitlement(ContentSet skus) {
        if (skus == null || skus.count() == 0) {
            return true;
        }
        for (int i = 0; i < skus.count(); i++) {
            String sku = ((SkuGeneric) skus.item(i)).getSku();
            if (mDevicePurchases.contains(sku) || (mUser != null && mUser.entitlements.contains(sku))) {
                return true;
            }
        }
        return false;
    }

    /** Records a store's receipt for the SKU: it is granted to the signed-in user, or to this device. */
    public void postPurchase(String sku, String receipt, OnRemoteResultListener listener) {
        SkuGeneric product = mSkus.get(sku);
        if (product == null || receipt == null) {
            deliver(listener, null, "Unknown purchase of " + sku);
            return;
        }
        (mUser != null ? mUser.entitlements : mDevicePurchases).add(sku);
        deliver(listener, product, null);
    }

    public void getEntitlements(OnRemoteResultListener listener) {
        if (mUser == null) {
            deliver(listener, null, "Not signed in.");
            return;
        }
        List<OmsObj> owned = new ArrayList<>();
        for (String sku : mUser.entitlements) {
            owned.add(mSkus.get(sku));
        }
        deliver(listener, new ContentSet(owned), null);
    }

    /** The SKUs sold for the whole application (not for one clip). */
    public ArrayList<SkuGeneric> getApplicationSkus(boolean subscriptions, boolean onDemand, boolean network) {
        ArrayList<SkuGeneric> list = new ArrayList<>();
        for (SkuGeneric sku : mSkus.values()) {
            if (sku.isApplicationSku()) {
                list.add(sku);
            }
        }
        return list;
    }

    /** Analytics: the server records which screen was shown. */
    public void postScreenTrack(OmsObj screen) {
        Log.d(TAG, "screen: " + screen);
    }

    public void postDeeplinkedVideoInfo(int sourceId, int id, String title) {
        Log.d(TAG, "deep link: " + sourceId + "/" + id + " " + title);
    }

    /** The terms must be accepted once before a purchase when the channel asks for it. */
    public static boolean isTermsOfServiceRoadBlockNeeded(Context context) {
        return sInstance.getOptionInt("tos_roadblock", 0) == 1 && !PrefStore.isTOSAccepted(context);
    }
}
