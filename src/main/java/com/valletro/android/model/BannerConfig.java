package com.valletro.android.model;

/**
 * Where the ad banners are shown and from which URL. The ad service is not part of this program: a
 * config is never ready and has no banner URL.
 */
public class BannerConfig {
	public enum Slot {
		InnerBanner
	}

	public boolean isReady() {
		return false;
	}

	public boolean isAvailable(Slot slot) {
		return false;
	}

	public String getUrl(Slot slot) {
		return null;
	}
}
