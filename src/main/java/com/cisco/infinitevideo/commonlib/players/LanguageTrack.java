package com.cisco.infinitevideo.commonlib.players;

import java.util.Locale;

/**
 * An audio or caption track: its language and its id in the stream.
 */
public class LanguageTrack {

    private final String mLanguage;
    private final String mId;

    public LanguageTrack(String language, String id) {
        mLanguage = language;
        mId = id;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getId() {
        return mId;
    }

    /** The language's name, e.g. "English" for "en". */
    @Override
    public String toString() {
        String name = new Locale(mLanguage).getDisplayLanguage(Locale.US);
        return name.isEmpty() ? mLanguage : name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LanguageTrack && mLanguage.equals(((LanguageTrack) other).mLanguage)
                && String.valueOf(mId).equals(String.valueOf(((LanguageTrack) other).mId));
    }

    @Override
    public int hashCode() {
        return mLanguage.hashCode();
    }
}
