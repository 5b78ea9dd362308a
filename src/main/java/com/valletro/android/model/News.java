package com.valletro.android.model;

import java.io.Serializable;

/**
 * A news item: a headline, and its content once loaded. Items of a headline page carry the number
 * of pages of their list.
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mNewsId;
	private String mHeadline;
	private String mContent;
	private String mDateTime;
	private int mTotalPages;

	public String getNewsId() {
		return mNewsId;
	}

	public void setNewsId(String newsId) {
		mNewsId = newsId;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		mHeadline = headline;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String dateTime) {
		mDateTime = dateTime;
	}

	public int getTotalPages() {
		return mTotalPages;
	}

	public void setTotalPages(int totalPages) {
		mTotalPages = totalPages;
	}
}
