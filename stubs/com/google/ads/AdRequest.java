// Stand-in for the old AdMob SDK's AdRequest, which no registry serves: it only keeps what
// MusicView sets for AdView.loadAd to log.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	Set<String> keywords;
	boolean testing;

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
