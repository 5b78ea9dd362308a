package com.valletro.android.model;

import java.util.EnumMap;

/**
 * Where the ad banners are shown and from which URL. The ad service is not part of this program: a
 * config stays not ready until URLs are put into it.
 */
public class BannerConfig {
	public enum Slot {
		InnerBanner
	}

	private final EnumMap<Slot, String> mUrls = new EnumMap<Slot, String>(Slot.class);
	private boolean mReady;

	public boolean isReady() {
		return mReady;
	}

	public boolean isAvailable(Slot slot) {
		return mUrls.get(slot) != null;
	}

	public String getUrl(Slot slot) {
		return mUrls.get(slot);
	}
}
