package com.evtato.skynews.android.common.grid;

/**
 * Told when a row's programs changed, to show the guide's progress while rows lack data.
 */
public interface GridProgressChecker {
    void checkProgress();
}
