/*
 * Picks a search screen when the activity is created, and adds every screen to R.id.container
 * under the tag "Frgmt". The default theme gets FragmentSearch. In the leanback theme, a non-empty
 * QUERY extra goes straight to FragmentSearchTV. Otherwise, when App.isGoogleTV reports true, the
 * activity asks for RECORD_AUDIO and shows FragmentSearchLeanbackTV once the permission is held;
 * on other devices it launches the speech recognizer and turns its results into a FragmentSearchTV
 * query. A refused permission or a recognizer that cannot start both end in FragmentSearchTV with
 * an empty query.
 */
package com.evtato.skynews.android.legacy.search;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;

import java.util.ArrayList;

/**
 * Search menu activity: hosts {@link FragmentSearch} in the default theme and,
 * on the leanback theme, starts a voice search (falling back to the text
 * search UI of {@link FragmentSearchTV}).
 */
public class SearchActivity extends AbstractLegacyActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Extra and argument key for the search text; the same key carries it from the launching
     * intent into FragmentSearchTV's arguments.
     */
    public static final String QUERY = "query";

    /**
     * Matched in onActivityResult to pick out the recognizer's answer from other results.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 200;
    /**
     * Matched in onRequestPermissionsResult; results with any other code go to the base class.
     */
    private static final int REQUEST_RECORDAUDIO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noDrawer(true);

        // Only a fresh start adds a fragment or launches voice search; after recreation the
        // fragment manager restores the existing fragment, and adding again would put a second one
        // in the container.
        if (savedInstanceState == null) {
            if (AppConsts.getGUITheme()==AppConsts.eGUITheme.eLeanbackLike) {
                String query = getIntent().getStringExtra(QUERY);
                // An empty string counts as no query, so both a missing extra and "" lead on to
                // voice input.
                if(query!=null && !query.isEmpty()) {
                    startSearchTVFragment(query);
                    return;
                }

                if(App.isGoogleTV(this)) {
                    requestRecordAudioPermission();
                }else {
                    startVoiceSearch();
                }
            }
            else {
                getFragmentManager().beginTransaction()
                        .add(R.id.container, new FragmentSearch(), "Frgmt")
                        .commit();
            }
        }
    }

    /**
     * Shows the leanback (TV) search fragment.
     */
    private void showTVSearchFragment() {
        getFragmentManager().beginTransaction()
                .add(R.id.container, new FragmentSearchLeanbackTV(), "Frgmt")
                .commit();
    }

    /**
     * Checks the RECORD_AUDIO permission before starting voice search. Shows the
     * leanback search fragment immediately when already granted, otherwise shows
     * a rationale dialog when needed and requests the permission.
     */
    private void requestRecordAudioPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted and must be requested.

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {

                // The permission is requested only from the OK button, so the answer arrives later
                // in onRequestPermissionsResult.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.permission))
                        .setMessage(getResources().getString(R.string.permission_record_audio_rationale))
                        .setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(SearchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                                        REQUEST_RECORDAUDIO);
                            }
                        }).show();

            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORDAUDIO);
            }
        } else {

            showTVSearchFragment();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {


        if (requestCode == REQUEST_RECORDAUDIO) {
            // Exactly one result is expected because only RECORD_AUDIO is requested; an empty
            // array, as for a cancelled request, is treated as a refusal.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permision_available_audio, Toast.LENGTH_LONG).show();
                showTVSearchFragment();
            } else {
                // Without the microphone, the text search UI opens with an empty query.
                startSearchTVFragment("");
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    @Override
    protected boolean keyEventHandler(KeyEvent event) {

        boolean bHandled = false;

        // Only select, search, play and D-pad keys are passed to contentKeyEventHandler; every
        // other key returns false.
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:

                bHandled = contentKeyEventHandler(event);

                break;
        }
        return bHandled;
    }


    /**
     * Starts a voice search using the speech recognizer intent. If the intent
     * cannot be started (no recognizer installed, etc.) the activity falls back
     * to the text-based {@link FragmentSearchTV} UI.
     */
    private void startVoiceSearch(){
        // Any fragment already under "Frgmt" is removed first, so the recognizer's result or the
        // fallback is added to an empty container.
        Fragment frg = getFragmentManager()
                .findFragmentByTag("Frgmt");
        if(frg!=null) {
            getFragmentManager().beginTransaction()
                    .remove(frg)
                    .commit();
        }

        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.search_hint));
        // Starting the recognizer throws, for example ActivityNotFoundException, when no app
        // handles ACTION_RECOGNIZE_SPEECH; the catch turns that into the text search fallback.
        try {
            startActivityForResult(voiceIntent, VOICE_RECOGNITION_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("Frgmt", "startVoiceSearch()", e);

            startSearchTVFragment("");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed recognition adds no fragment; the super call still runs for every
        // request code.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {

            ArrayList<String> keywords = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            StringBuilder sbKeywords = new StringBuilder();
            // Each recognized phrase is followed by one space, so ["weather", "today weather"]
            // gives "weather today weather " with a trailing space.
            for( String word : keywords){
                sbKeywords.append(word);
                sbKeywords.append(" ");
            }
            String searchQuery = sbKeywords.toString();
            startSearchTVFragment(searchQuery);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Adds {@link FragmentSearchTV} to the container, passing the spoken
     * (or directly supplied) query via {@link #QUERY}.
     */
    private void startSearchTVFragment(String query) {
        Fragment searchTV = new FragmentSearchTV();
        Bundle bundle = new Bundle();
        // Passing the query as a fragment argument keeps it when the fragment is recreated.
        bundle.putString(QUERY, query);
        searchTV.setArguments(bundle);

        getFragmentManager().beginTransaction()
                .add(R.id.container, searchTV, "Frgmt")
                .commit();
    }




}
