/*
 * Builds a 6-by-7 month grid of Day objects, laid out by Android's MonthDisplayHelper. The
 * constructor starts at the current month, and setTimeInMillis, nextMonth, previousMonth and
 * goToday each move the helper and then rebuild the grid through initDays. Cells outside the shown
 * month get a shifted month value, and the current date's cell is flagged as today.
 */
package com.valletro.android;

import android.util.MonthDisplayHelper;

import com.valletro.android.model.Day;

import java.util.Calendar;

public class CalendarFactory {

    /**
     * getDays returns this same array, so each rebuild replaces the cells a caller already holds.
     */
    private Day[][] mDays = new Day[6][7];

    /**
     * Set only here and in setTimeInMillis; nextMonth, previousMonth and goToday move only
     * mHelper, so getDate can differ from the displayed month.
     */
    private Calendar mRightNow = null;

    MonthDisplayHelper mHelper;

    public CalendarFactory() {
        initCalendar();
    }

    private class CalendarDay {

        public int day;
        public int month;
        public boolean thisMonth;

        public CalendarDay(int day, int month) {
            this(day, month, false);
        }

        public CalendarDay(int day, int month, boolean thisMonth) {
            this.day = day;
            this.month = month;
            this.thisMonth = thisMonth;
        }
    }

    private void initCalendar() {
        mRightNow = Calendar.getInstance();
        mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));

        initDays();
    }

    private void initDays() {
        CalendarDay day[][] = new CalendarDay[6][7];
        int thisMonth = mHelper.getMonth();
        for (int row = 0; row < day.length; row++) {
            int digits[] = mHelper.getDigitsForRow(row);
            for (int i = 0; i < digits.length; i++) {
                if (mHelper.isWithinCurrentMonth(row, i)) {
                    day[row][i] = new CalendarDay(digits[i], thisMonth, true);
                } else {
                    day[row][i] = new CalendarDay(digits[i], thisMonth);
                }
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Stays 0 unless the displayed month is the real current month; helper digits start at 1,
        // so then no cell matches.
        int today = mHelper.getYear() == calendar.get(Calendar.YEAR) && mHelper.getMonth() == calendar.get(Calendar.MONTH) ? calendar
                .get(Calendar.DAY_OF_MONTH)
                : 0;

        for (int row = 0; row < mDays.length; row++) {
            for (int i = 0; i < mDays[row].length; i++) {
                if (day[row][i].thisMonth) {
                    // The fourth Day argument is true only for column 0.
                    if (i == 0) {
                        mDays[row][i] = new Day(day[row][i].day, day[row][i].month, true, true);
                    } else {
                        mDays[row][i] = new Day(day[row][i].day, day[row][i].month, true, false);
                    }
                } else {
                    // An out-of-month day above 15 leads from the previous month, one below 15
                    // trails into the next; 15 never appears there. Months can leave 0–11
                    // (January's leading cells get -1, December's trailing 12); the year is not
                    // changed.
                    if (day[row][i].day > 15) {
                        day[row][i].month -= 1;
                    } else if (day[row][i].day < 15) {
                        day[row][i].month += 1;
                    }

                    if (i == 0) {
                        mDays[row][i] = new Day(day[row][i].day, day[row][i].month, false, true);
                    } else {
                        mDays[row][i] = new Day(day[row][i].day, day[row][i].month, false, false);
                    }
                }
                // Only in-month cells can match, so a same-numbered neighbouring-month day is not
                // flagged.
                if (day[row][i].day == today && day[row][i].thisMonth) {
                    mDays[row][i].setIsToday(true);
                }
            }
        }
    }

    public void setTimeInMillis(long timeMillis) {
        mRightNow.setTimeInMillis(timeMillis);
        mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
        initDays();
    }

    public int getYear() {
        return mHelper.getYear();
    }

    public int getMonth() {
        return mHelper.getMonth();
    }

    public void nextMonth() {
        mHelper.nextMonth();
        initDays();
    }

    public void previousMonth() {
        mHelper.previousMonth();
        initDays();
    }

    public void goToday() {
        Calendar c = Calendar.getInstance();
        mHelper = new MonthDisplayHelper(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        initDays();
    }

    public Calendar getDate() {
        return mRightNow;
    }

    public Day[][] getDays() {
        return mDays;
    }
}
