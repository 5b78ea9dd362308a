/*
 * Shows a month of IPOs either as a day grid with the selected day's IPOs listed below it, or as a
 * list of the shown month's IPOs split into one section per date. Each navigation step (today,
 * previous, next, the month tab, or a tap on a cell outside the month) rebuilds the grid from
 * calendarModel, refreshes viewYear and viewMonth, and starts request "39". parseResponse turns
 * that request's body into IPO objects, and onDataLoaded groups them by date and refills the grid
 * or the list, depending on viewMode. The grid cells, the IPO lists, the date groupings and
 * selectedDate are shared fields that several handlers refill in place. updateYearMonth has to run
 * before each request because the URL is built from viewYear and viewMonth.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.CalendarFactory;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.IPOCalendarAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.Day;
import com.valletro.android.model.IPO;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IPOCalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton previousButton;
	private ImageButton nextButton;
	private CheckedTextView listTab;
	private CheckedTextView todayTab;
	private CheckedTextView monthTab;
	private TextView dateTitle;
	private View weekLayout;
	private GridView calendarGrid;
	private ListView listView;

	private CalendarFactory calendarModel;
	private com.valletro.android.adapter.CalendarAdpter calendarAdapter;
	/**
	 * Flat list of the cells the grid shows; the grid adapter holds this same list, so it is
	 * cleared and refilled in place and then followed by notifyDataSetChanged rather than
	 * reassigned.
	 */
	private List<Day> calendarDays;
	/**
	 * Six rows of seven days taken from calendarModel.getDays(); onCreate replaces this initial
	 * array before first use.
	 */
	private Day[][] calendarCells = new Day[6][7];
	private List<IPO> allIpos;
	/**
	 * Backing list of ipoListAdapter in month mode; it is refilled in place for the same reason as
	 * calendarDays.
	 */
	private List<IPO> selectedDayIpos;
	private IPOCalendarAdapter ipoListAdapter;
	/**
	 * Keyed by each IPO's date text exactly as the feed sent it, so lookups with a formatted
	 * "yyyy-MM-dd" key hit only when the feed uses that same form.
	 */
	private Map<String, List<IPO>> allIposByDate;
	/**
	 * Same grouping as allIposByDate, but holding only IPOs whose month matches the shown month;
	 * list mode and the month tab read it.
	 */
	private Map<String, List<IPO>> monthIposByDate;

	private SeparatedListAdapter listAdapter;
	private IPOCalendarAdapter[] sectionAdapters;
	private String[] dateKeys;
	private int listPosition;

	/**
	 * SimpleDateFormat prints a "yyy" year of four digits in full, so for such years this gives
	 * the same text as "yyyy-MM-dd".
	 */
	private String dateFormatPattern = "yyy-MM-dd";
	private String todayMonthKey;
	private String currentMonthKey;
	private String shownMonthKey;
	private String selectedDate;

	private int viewMode = 0; // 0=Month, 1=List
	private int viewYear;
	/**
	 * viewMonth is 1-based for the request URL, while calendarModel.getMonth() is 0-based, as the
	 * Calendar.MONTH calls in formatDate and currentMonthString use it.
	 */
	private int viewMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no session token the activity launches page 101 and returns before setContentView,
		// so none of the views or fields below get set up.
		if (((MWinner)getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			return;
		}

		this.setContentView(com.valletro.sout.R.layout.ipo_calendar);

		super.setupToolbar();

		previousButton = (ImageButton) this.findViewById(com.valletro.sout.R.id.image_button_previous);
		previousButton.setOnClickListener(this);

		nextButton = (ImageButton) this.findViewById(com.valletro.sout.R.id.image_button_next);
		nextButton.setOnClickListener(this);

		listTab = (CheckedTextView) this.findViewById(com.valletro.sout.R.id.checked_textview_list);
		listTab.setOnClickListener(this);

		todayTab = (CheckedTextView) this.findViewById(com.valletro.sout.R.id.checked_textview_today);
		todayTab.setOnClickListener(this);

		monthTab = (CheckedTextView) this.findViewById(com.valletro.sout.R.id.checked_textview_month);
		monthTab.setOnClickListener(this);
		monthTab.setChecked(true);
		// This runs after setOnClickListener, which would otherwise leave the tab clickable; the
		// month tab becomes clickable again only in the list tab's handler.
		monthTab.setClickable(false);

		dateTitle = (TextView) this.findViewById(com.valletro.sout.R.id.text_view_date);
		weekLayout = this.findViewById(com.valletro.sout.R.id.layout_week);
		String[] weekdays = getResources().getStringArray(com.valletro.sout.R.array.day_of_week);
		for (int i = 0; i < weekdays.length; i++) {
			((TextView) ((ViewGroup) weekLayout).getChildAt(i)).setText(weekdays[i]);
		}

		calendarModel = new CalendarFactory();

		calendarDays = new ArrayList<Day>();

		calendarCells = calendarModel.getDays();
		// allIposByDate is still null here, so no cell is marked as an event day until the first
		// load calls fillCalendarDays again.
		fillCalendarDays();

		calendarAdapter = new com.valletro.android.adapter.CalendarAdpter(this, calendarDays, settings.getTheme());

		calendarGrid = (GridView) this.findViewById(com.valletro.sout.R.id.gridView_calendar);
		calendarGrid.setOnItemClickListener(this);
		calendarGrid.setAdapter(calendarAdapter);

		this.setTitle(calendarModel.getYear(), calendarModel.getMonth());

		listView = (ListView) this.findViewById(com.valletro.sout.R.id.list_view_ipo);

		allIpos = new Vector<IPO>();
		selectedDayIpos = new Vector<IPO>();

		ipoListAdapter = new IPOCalendarAdapter(this, selectedDayIpos, settings);
		listView.setAdapter(ipoListAdapter);

		selectedDate = this.formatNow(this.dateFormatPattern);
		this.todayMonthKey = this.formatNow("yyyy-MM");

		// Must precede the request below, whose URL reads viewYear and viewMonth.
		this.updateYearMonth();

		progressDialog.show();
		requestTask = new BaseActivity.RequestTask();
		// The first element is the request key that parseResponse and onDataLoaded match on.
		// viewMonth is 1-based here.
		requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });

		String code = Util.getTrackingPrefix(this.getApplication(), this.settings.getLanguage(), false, true, true) + "ipocalendar_month";
		Util.trackPageView(this, code);
		super.setTrackingPageId(code);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case com.valletro.sout.R.id.checked_textview_list: // list
				viewMode = 1;

				weekLayout.setVisibility(View.GONE);
				listTab.setChecked(true);
				listTab.setClickable(false);
				monthTab.setChecked(false);
				monthTab.setClickable(true);
				calendarGrid.setVisibility(View.GONE);

				// List mode sends no request of its own and regroups the IPOs from the last load;
				// currentMonthString inside groupByMonth relies on viewYear already being current.
				this.groupByMonth(allIpos);

				dateKeys = this.sortedDateKeys();

				listAdapter = new SeparatedListAdapter(this,
						com.valletro.sout.R.layout.list_item_header);
				sectionAdapters = new IPOCalendarAdapter[dateKeys.length];
				listView.setAdapter(listAdapter);

				for (int i = 0; i < dateKeys.length; i++) {
					sectionAdapters[i] = new IPOCalendarAdapter(this,
							monthIposByDate.get(dateKeys[i]), settings);
					String[] dayOfWeek = getResources().getStringArray(
							com.valletro.sout.R.array.day_of_week);
					// dayOfWeek returns Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday,
					// so subtracting 1 indexes day_of_week from 0; the header text is the weekday
					// name, a ';' and the date key.
					listAdapter.addSection(dayOfWeek[this
							.dayOfWeek(dateKeys[i]) - 1]
							+ ";" + dateKeys[i], sectionAdapters[i]);
				}

				listAdapter.notifyDataSetChanged();

				computeListPosition();
				listView.setSelection(listPosition);

				String code = Util.getTrackingPrefix(this.getApplication(),
						this.settings.getLanguage(), false, true, true)
						+ "ipocalendar_list";
				Util.trackPageView(this, code);
				super.setTrackingPageId(code);

				break;
			case com.valletro.sout.R.id.checked_textview_today: // today
				// The today button also works in list mode, because onDataLoaded branches on
				// viewMode when the reply arrives.
				this.calendarModel.goToday();

				calendarCells = calendarModel.getDays();
				calendarDays.clear();
				fillCalendarDays();
				calendarAdapter.notifyDataSetChanged();

				this.updateYearMonth();
				this.setTitle(calendarModel.getYear(), calendarModel.getMonth());

				selectedDate = this.formatNow(dateFormatPattern);
				progressDialog.show();
				requestTask = new BaseActivity.RequestTask();
				requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });
				break;
			case com.valletro.sout.R.id.checked_textview_month: // month
				viewMode = 0;

				weekLayout.setVisibility(View.VISIBLE);
				monthTab.setChecked(true);
				monthTab.setClickable(false);
				listTab.setChecked(false);
				listTab.setClickable(true);
				calendarGrid.setVisibility(View.VISIBLE);

				listView.setAdapter(ipoListAdapter);

				progressDialog.show();
				requestTask = new BaseActivity.RequestTask();
				requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });

				listView.setAdapter(ipoListAdapter);

				// The selected day's list is filled from monthIposByDate, the grouping last built
				// for list mode, until the request started above returns and onDataLoaded
				// refills it from allIposByDate.
				selectedDayIpos.clear();

				// monthIposByDate is set by now, because this tab only becomes clickable after the
				// list tab's handler has called groupByMonth.
				if (this.monthIposByDate.get(this.selectedDate) != null)
					selectedDayIpos.addAll(this.monthIposByDate.get(this.selectedDate));

				ipoListAdapter.notifyDataSetChanged();

				code = Util.getTrackingPrefix(this.getApplication(),
						this.settings.getLanguage(), false, true, true)
						+ "ipocalendar_month";
				Util.trackPageView(this, code);
				super.setTrackingPageId(code);

				break;
			case com.valletro.sout.R.id.image_button_next: // next
				calendarModel.nextMonth();

				calendarCells = calendarModel.getDays();
				calendarDays.clear();
				fillCalendarDays();
				calendarAdapter.notifyDataSetChanged();

				this.setTitle(calendarModel.getYear(), calendarModel.getMonth());

				// This must run before currentMonthString, which builds the month key from
				// viewYear.
				this.updateYearMonth();

				this.shownMonthKey = this.currentMonthString();
				// Today stays selected only when the new month is today's month; otherwise
				// selectedDate becomes an empty string instead of a date.
				this.selectedDate = this.todayMonthKey.equals(this.shownMonthKey) ? this.formatNow(dateFormatPattern)
						: "";
				progressDialog.show();
				requestTask = new BaseActivity.RequestTask();
				requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });

				break;
			case com.valletro.sout.R.id.image_button_previous: // previous
				calendarModel.previousMonth();

				calendarCells = calendarModel.getDays();
				calendarDays.clear();
				fillCalendarDays();
				calendarAdapter.notifyDataSetChanged();

				this.setTitle(calendarModel.getYear(), calendarModel.getMonth());

				this.updateYearMonth();

				this.shownMonthKey = this.currentMonthString();
				this.selectedDate = this.todayMonthKey.equals(this.shownMonthKey) ? this.formatNow(dateFormatPattern)
						: "";
				progressDialog.show();
				requestTask = new BaseActivity.RequestTask();
				requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });

				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Counts only the cells that currently have a child view, so the repaint loop below
		// touches just those cells.
		int count = parent.getChildCount();

		this.updateYearMonth();

		Day cellDay = calendarDays.get(position);
		if (cellDay.isThisMonth()) {
			// Builds the same "yyyy-MM-dd" key as fillCalendarDays from the 0-based model month
			// and the tapped day.
			String timestamp = this.formatDate(viewYear, calendarModel.getMonth(), cellDay.getDayOfMonth());

			selectedDayIpos.clear();
			if (allIposByDate != null && allIposByDate.get(timestamp) != null)
				selectedDayIpos.addAll(allIposByDate.get(timestamp));

			ipoListAdapter.notifyDataSetChanged();

			// Repaints the background of every cell that has a view: the tapped cell as selected,
			// the others as today or normal.
			for (int i = 0; i < count; i++) {
				View v = parent.getChildAt(i);
				int cell = parent.getFirstVisiblePosition() + i;
				Day c = calendarDays.get(cell);
				((TextView) v.findViewById(com.valletro.sout.R.id.text_date))
						.setBackgroundResource(cell == position ? C.IMAGE_CALENDAR_SELECTED_BG[settings.getTheme()]
								: (c.isToday() ? C.IMAGE_CALENDAR_TODAY_BG[settings.getTheme()]
										: C.IMAGE_CALENDAR_DATE_BG[settings.getTheme()]));
			}
		} else {
			// A day outside the shown month moves to the previous or next month
			if (cellDay.getDayOfMonth() > 15) {
				// The leading cells hold the previous month's last days, so a number above 15
				// steps back one month, and low numbers, which are the next month's first days,
				// step forward.
				this.calendarModel.previousMonth();

				calendarCells = calendarModel.getDays();
				calendarDays.clear();
				fillCalendarDays();
				calendarAdapter.notifyDataSetChanged();

				this.setTitle(calendarModel.getYear(), calendarModel.getMonth());

				this.updateYearMonth();

				this.shownMonthKey = this.currentMonthString();
				this.selectedDate = this.todayMonthKey.equals(this.shownMonthKey) ? this.formatNow(dateFormatPattern)
						: "";
				progressDialog.show();
				requestTask = new BaseActivity.RequestTask();
				requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });
			} else if (cellDay.getDayOfMonth() < 15) {
				this.calendarModel.nextMonth();

				calendarCells = calendarModel.getDays();
				calendarDays.clear();
				fillCalendarDays();
				calendarAdapter.notifyDataSetChanged();

				this.setTitle(calendarModel.getYear(), calendarModel.getMonth());

				this.updateYearMonth();

				this.shownMonthKey = this.currentMonthString();
				this.selectedDate = this.todayMonthKey.equals(this.shownMonthKey) ? this.formatNow(dateFormatPattern)
						: "";
				progressDialog.show();
				requestTask = new BaseActivity.RequestTask();
				requestTask.start(new String[] { "39", DataFeed.getIPOCalendarListUrl(settings.getLanguage(), viewYear, viewMonth) });
			}
		}
	}

	/**
	 * Parses the feed for request "39" into IPOs and returns null for any other request. A
	 * body of exactly "1" or "2" yields an empty list. Text from the last '#' onward is dropped.
	 * Records are split on '|' and fields on ';', read in the order type, description, date.
	 */
	@Override
	public List<?> parseResponse(String urlMid, String data) {
		// Only request "39" is parsed; returning null tells the caller that no other request is
		// handled here.
		if (urlMid.equals("39")) {
			List<IPO> result = new Vector<IPO>();
			if (!data.equals("1") && !data.equals("2")) {
				// For a body "A;x;d1|B;y;d2#t", the text after '#' is dropped and the two records
				// become two IPOs.
				int position = data.lastIndexOf("#");
				if (position != -1) {
					data = data.substring(0, position);
				}
				IStringTokenizer cStockList = UtilitiesFactory.createTokenizer(data, "|");
				while (cStockList.hasMoreTokens()) {
					// Reads the type, description and date tokens in order.
					IStringTokenizer cIpo = UtilitiesFactory.createTokenizer(cStockList.nextToken(), ";");
					IPO ipo = new IPO();
					ipo.setType(cIpo.nextToken());
					ipo.setDesp(cIpo.nextToken());
					ipo.setDate(cIpo.nextToken());
					result.add(ipo);
				}
			}

			return result;
		} else {
			return null;
		}
	}

	@Override
	public void onDataLoaded(String urlMid, List<?> data) {
		if (urlMid.equals("39")) {
			if (viewMode == 0) {
				allIpos.clear();
				if (data != null && data.size() > 0) {
					allIpos.addAll((List<IPO>) data);
					// allIposByDate is rebuilt only when the reply holds IPOs; on an empty reply
					// the earlier grouping stays in place.
					this.groupByDate(allIpos);

					selectedDayIpos.clear();
					if (allIposByDate.get(selectedDate) != null) {
						selectedDayIpos.addAll(allIposByDate.get(selectedDate));
					} else {
						selectedDayIpos.clear();
					}

					// The grid is rebuilt from the same calendarCells so that fillCalendarDays can
					// set event flags from the new grouping.
					calendarDays.clear();
					fillCalendarDays();
					calendarAdapter.notifyDataSetChanged();
				} else {
					selectedDayIpos.clear();
				}

				ipoListAdapter.notifyDataSetChanged();
			} else if (viewMode == 1) {
				allIpos.clear();
				if (data != null && data.size() > 0) {
					allIpos.addAll((List<IPO>) data);
					groupByMonth(allIpos);

					// Sorting the strings also sorts the dates, because "yyyy-MM-dd" text sorts
					// lexicographically in date order.
					dateKeys = sortedDateKeys();
					listAdapter = new SeparatedListAdapter(this, com.valletro.sout.R.layout.list_item_header);
					sectionAdapters = new IPOCalendarAdapter[dateKeys.length];

					listView.setAdapter(listAdapter);

					for (int i = 0; i < dateKeys.length; i ++) {
						sectionAdapters[i] = new IPOCalendarAdapter(this, monthIposByDate.get(dateKeys[i]), settings);

						String[] dayOfWeek = getResources().getStringArray(com.valletro.sout.R.array.day_of_week);
						listAdapter.addSection(dayOfWeek[dayOfWeek(dateKeys[i]) - 1] + ";" + dateKeys[i], sectionAdapters[i]);
					}

					listAdapter.notifyDataSetChanged();

					computeListPosition();
					listView.setSelection(listPosition);
				} else {
					// An empty reply in list mode empties the current sectioned adapter instead of
					// building a new one.
					listAdapter.clear();
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Flattens calendarCells into calendarDays row by row and marks cells that have IPOs as event
	 * days. The date key uses the shown year together with each cell's own month. Flags are only
	 * set here, never reset. Because it appends to calendarDays, callers clear that list first.
	 */
	private List<Day> fillCalendarDays() {
		for (int i = 0; i < calendarCells.length; i++) {
			for (int j = 0; j < calendarCells[i].length; j++) {
				String date = formatDate(calendarModel.getYear(), calendarCells[i][j].getMonth(),
						calendarCells[i][j].getDayOfMonth());

				if (allIposByDate != null && allIposByDate.containsKey(date)) {
					calendarCells[i][j].setEventDay(true);
				}

				// The sixth row is only shown when it starts inside the shown month
				if (i != 5) {
					calendarDays.add(calendarCells[i][j]);
				} else {
					// A grid shows 35 cells, or 42 when the sixth row starts inside the shown
					// month.
					if (calendarCells[5][0].isThisMonth()) {
						calendarDays.add(calendarCells[i][j]);
					}
				}
			}
		}

		return calendarDays;
	}

	/**
	 * month is 0-based: language 0 indexes the month-name array with it, and languages 1 and 2
	 * show month + 1 between the year and month suffixes. Any other language value leaves the
	 * title unchanged.
	 */
	private void setTitle(int year, int month) {
		switch (settings.getLanguage()) {
			case 0:
				dateTitle.setText(getResources().getStringArray(com.valletro.sout.R.array.month)[month] + " " + year);
				break;
			case 1:
				dateTitle.setText(year + getString(com.valletro.sout.R.string.ipo_calendar_title_text_year)
						+ (month + 1) + getString(com.valletro.sout.R.string.ipo_calendar_title_text_month));
				break;
			case 2:
				dateTitle.setText(year + getString(com.valletro.sout.R.string.ipo_calendar_title_text_year)
						+ (month + 1) + getString(com.valletro.sout.R.string.ipo_calendar_title_text_month));
				break;
		}
	}

	/**
	 * Parses both strings as "yyyy-MM" and compares only the MONTH field, so the year plays no
	 * part. A failed parse is swallowed and leaves that value at 0, the same number Calendar uses
	 * for January.
	 */
	private boolean isSameMonth(String monthOne, String monthOther) {
		boolean result = false;
		int monthOneInt = 0;
		int monthOtherInt = 0;

		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
			// parse(String) reads from the start of the text and ignores what follows, so a full
			// "yyyy-MM-dd" date is read as its year and month.
			calendar.setTime(simpleDateFormat.parse(monthOne));
			monthOneInt = calendar.get(Calendar.MONTH);
			calendar.setTime(simpleDateFormat.parse(monthOther));
			monthOtherInt = calendar.get(Calendar.MONTH);
		} catch (Exception e) {}

		if (monthOneInt == monthOtherInt) {
			result = true;
		}

		return result;
	}

	/**
	 * Returns Calendar.DAY_OF_WEEK (1 to 7) for a "yyyy-MM-dd" string; if parsing fails, the
	 * calendar keeps the current time and the result is today's weekday.
	 */
	private int dayOfWeek(String ipoDate) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(simpleDateFormat.parse(ipoDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Replaces allIposByDate with a new map from date text to that date's IPOs, keeping their
	 * order from the feed; a null list gives an empty map.
	 */
	private void groupByDate(List<IPO> ipos) {
		allIposByDate = new HashMap<String, List<IPO>>();

		if (ipos != null) {
			for (int i = 0; i < ipos.size(); i++) {
				IPO ipo = ipos.get(i);

				String date = ipo.getDate();
				if (!allIposByDate.containsKey(date)) {
					List<IPO> dateIpo = new ArrayList<IPO>();
					dateIpo.add(ipo);
					allIposByDate.put(date, dateIpo);
				} else {
					allIposByDate.get(date).add(ipo);
				}
			}
		}
	}

	/**
	 * Builds monthIposByDate like groupByDate, but skips IPOs that isSameMonth rejects against the
	 * shown month key, which is also saved in currentMonthKey.
	 */
	private void groupByMonth(List<IPO> ipos) {
		currentMonthKey = this.currentMonthString();
		monthIposByDate = new HashMap<String, List<IPO>>();

		if (ipos != null) {
			for (int i = 0; i < ipos.size(); i++) {
				IPO ipo = ipos.get(i);

				String date = ipo.getDate();
				if (!this.isSameMonth(currentMonthKey, date))
					continue;

				if (!monthIposByDate.containsKey(date)) {
					List<IPO> dateIpo = new ArrayList<IPO>();
					dateIpo.add(ipo);
					monthIposByDate.put(date, dateIpo);
				} else {
					monthIposByDate.get(date).add(ipo);
				}
			}
		}
	}

	/**
	 * Finds the list row where today's section starts: each earlier section counts as one header
	 * row plus its IPO rows. For sections of 2 and 3 IPOs before today, the result is 2 + 3 + 2 =
	 * 7. When today has no IPOs in the shown month, the result stays 0, the top of the list.
	 */
	private int computeListPosition() {
		listPosition = 0;

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (monthIposByDate.containsKey(today)) {
			int i = 0;
			int checkCount = 0;
			while (i < dateKeys.length) {
				if (dateKeys[i].equals(today)) {
					listPosition += checkCount;
					break;
				}
				checkCount++;
				List<IPO> dateIpo = monthIposByDate.get(dateKeys[i]);
				listPosition += dateIpo.size();
				i++;
			}
		}

		return listPosition;
	}

	/**
	 * Month is 0-based, and the default lenient Calendar rolls values over, so month 11 with day
	 * 32 gives January 1 of the next year; time-of-day fields are not part of the "yyyy-MM-dd"
	 * output.
	 */
	private String formatDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(calendar.getTime());
	}

	private String formatNow(String dateFormat) {
		return new SimpleDateFormat(dateFormat).format(new Date());
	}

	/**
	 * Copies the keys of monthIposByDate into an array and sorts it ascending; the order of
	 * sections and of computeListPosition's count both depend on this order.
	 */
	private String[] sortedDateKeys() {
		String[] dateKeys = new String[monthIposByDate.size()];
		Object[] keys = monthIposByDate.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			dateKeys[i] = (String) keys[i];
		}
		Arrays.sort(dateKeys);
		return dateKeys;
	}

	/**
	 * Setting the day to 1 before the year and month keeps a day such as 31 from rolling into the
	 * following month when the shown month is shorter.
	 */
	private String currentMonthString() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, viewYear);
		calendar.set(Calendar.MONTH, calendarModel.getMonth());

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		return formatter.format(calendar.getTime());
	}

	/**
	 * Call this after every calendarModel change and before building a request URL or a month key.
	 */
	private void updateYearMonth() {
		viewYear = calendarModel.getYear();
		viewMonth = calendarModel.getMonth() + 1;
	}
}
