// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK), written from this
// app's calls to it; not the SDK's code. It carries no targeting: no ad network is contacted.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
