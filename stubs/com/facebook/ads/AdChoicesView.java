// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdChoicesView), not the real
// one: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
