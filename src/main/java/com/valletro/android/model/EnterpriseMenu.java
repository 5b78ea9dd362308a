package com.valletro.android.model;

/**
 * A link entry of the trading menu: a title and the URL of the web page it opens.
 */
public class EnterpriseMenu {
	private String mTitle;
	private String mUrl;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
