// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward.RewardedVideoAd),
// not the real one. The app only declares fields of this type and never calls them.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
