/*
 * Stand-in for AdMob's extra request parameters (an ad service, not had here).
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {

    public AdMobExtras(Bundle extras) {
    }
}
