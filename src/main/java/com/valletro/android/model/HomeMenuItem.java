package com.valletro.android.model;

/**
 * An item of the home menu: its title (a string resource, or a plain title when the resource id is
 * -1), its icon, the free-real-time mark, the screen it opens and the page id passed to it (-1 for
 * none).
 */
public class HomeMenuItem {
	private int mTitleResId;
	private String mTitle;
	private int mIconResId;
	private boolean mShowFreeIcon;
	private Class<?> mActivityClass;
	private int mPageId = -1;

	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon, Class<?> activityClass) {
		mTitleResId = titleResId;
		mIconResId = iconResId;
		mShowFreeIcon = showFreeIcon;
		mActivityClass = activityClass;
	}

	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon, Class<?> activityClass, int pageId) {
		this(titleResId, iconResId, showFreeIcon, activityClass);
		mPageId = pageId;
	}

	/** A disabled item opens no screen. */
	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon, boolean enabled, Class<?> activityClass) {
		this(titleResId, iconResId, showFreeIcon, enabled ? activityClass : null);
	}

	public HomeMenuItem(String title, int iconResId, boolean showFreeIcon, Class<?> activityClass) {
		this(-1, iconResId, showFreeIcon, activityClass);
		mTitle = title;
	}

	public int getTitleResId() {
		return mTitleResId;
	}

	public void setTitleResId(int titleResId) {
		mTitleResId = titleResId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public boolean isShowFreeIcon() {
		return mShowFreeIcon;
	}

	public Class<?> getActivityClass() {
		return mActivityClass;
	}

	public int getPageId() {
		return mPageId;
	}
}
