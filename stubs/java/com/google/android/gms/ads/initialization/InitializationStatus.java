// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads
// SDK), written from this app's calls to it; not the SDK's code. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
