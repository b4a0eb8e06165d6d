/*
 * Stand-in for leanback's SearchBar (leanback-v17 is not served here): a query field that submits
 * on enter, and voice search through the SpeechRecognizer that it is given, which submits the best
 * result.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchBar extends LinearLayout {

    public interface SearchBarListener {
        void onSearchQueryChange(String query);

        void onSearchQuerySubmit(String query);

        void onKeyboardDismiss(String query);
    }

    private final EditText mQuery;
    private SearchBarListener mListener;
    private SpeechRecognizer mRecognizer;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mQuery = new EditText(context);
        mQuery.setSingleLine(true);
        mQuery.setTextColor(Color.BLACK);
        mQuery.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mQuery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits here, even with an empty field, and
                // onKeyboardDismiss is never called. Leanback's SearchBar submits only a non-empty
                // query on the search action.
                submit();
                return true;
            }
        });
        mQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onSearchQueryChange(s.toString());
                }
            }
        });
    }

    public void setSearchBarListener(SearchBarListener listener) {
        mListener = listener;
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        mRecognizer = recognizer;
    }

    private void submit() {
        if (mListener != null) {
            mListener.onSearchQuerySubmit(mQuery.getText().toString());
        }
    }

    /** Puts the focus in the field and listens for a spoken query; its best result is put in the field and submitted. */
    public void startRecognition() {
        mQuery.requestFocus();
        if (mRecognizer == null) {
            return;
        }
        mRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    mQuery.setText(matches.get(0));
                    submit();
                }
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mRecognizer.startListening(intent);
    }

    /** Enter and center submit the query; other keys go to the field. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            submit();
            return true;
        }
        return mQuery.onKeyDown(keyCode, event);
    }
}
