// Stand-in for the old AdMob SDK's AdView: ads are a service that is not rebuilt here. It can be
// inflated from a layout, logs each request it is given and shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd keywords=" + request.keywords + " testing=" + request.testing);
	}

	public void destroy() {
		Log.i("AdView", "destroy");
	}
}
