/*
 * One calendar grid cell: day, month and whether it belongs to the shown month are fixed when it
 * is built, while the today and event flags are set afterwards.
 */
package com.valletro.android.model;

/**
 * One cell of a month calendar grid.
 */
public class Day {
	private int mDayOfMonth;
	private int mMonth;
	/**
	 * False for cells that show days of the months around the shown one.
	 */
	private boolean mThisMonth;
	private boolean mSunday;
	/**
	 * This flag and mEventDay stay false until their setters are called.
	 */
	private boolean mToday;
	private boolean mEventDay;

	public Day(int dayOfMonth, int month, boolean thisMonth, boolean sunday) {
		mDayOfMonth = dayOfMonth;
		mMonth = month;
		mThisMonth = thisMonth;
		mSunday = sunday;
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public int getMonth() {
		return mMonth;
	}

	public boolean isThisMonth() {
		return mThisMonth;
	}

	public boolean isSunday() {
		return mSunday;
	}

	public boolean isToday() {
		return mToday;
	}

	public void setIsToday(boolean today) {
		mToday = today;
	}

	public boolean isEventDay() {
		return mEventDay;
	}

	public void setEventDay(boolean eventDay) {
		mEventDay = eventDay;
	}
}
