/*
 * Lists dividend history records, either as full rows or as a "More" row that shows only a button.
 * The constructor works out how wide the particular text may be from the screen width. getView
 * uses that width to decide whether the particular text overflows; if it does, the row shows a
 * more image, makes the text clickable and colors it by theme. One click listener serves both the
 * more button and the particular text, which carries its row position as a tag. When the
 * specified-company flag is set, only the first row keeps its title block.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.Util;
import com.valletro.android.model.DividendHistory;
import com.valletro.sout.R;

import java.util.List;

public class DividendHistoryAdapter extends ArrayAdapter<DividendHistory> {
	public static final String TAG = "DividendHistoryAdapter";

	private LayoutInflater inflater;

	/**
	 * When true, getView hides the title block on every row except position 0.
	 */
	private boolean isSpecifiedCompany;

	private View.OnClickListener mOnClickListener;
	private int mThemeId;

	private int particularWidth;

	/**
	 * Deprecation is suppressed for the getDefaultDisplay and getWidth calls below.
	 */
	@SuppressWarnings("deprecation")
	public DividendHistoryAdapter(Context context,
			List<DividendHistory> dividendHistoryList,
			View.OnClickListener onClickListener, int mThemeId) {
		super(context, 0, dividendHistoryList);

		inflater = LayoutInflater.from(context);
		mOnClickListener = onClickListener;
		this.mThemeId = mThemeId;
		// get the screen width of a device
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		mDisplay.getMetrics(dm);
		// The particular width is the screen width in pixels minus 115 dp converted with the
		// display density. For example, a 1080 px wide screen at density 3 gives 1080 - 345 = 735
		// px.
		particularWidth = mDisplay.getWidth();
		particularWidth = (int) (particularWidth - dm.density * 115);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The more listener is attached only when a row is inflated; reused rows keep it.
		if (convertView == null
				|| convertView.getId() != R.id.layout_list_item_dividend_history) {
			convertView = inflater.inflate(
					R.layout.list_item_dividend_history, parent, false);
			convertView.findViewById(R.id.button_more).setOnClickListener(
					mOnClickListener);

		}

		DividendHistory dividendHistory = getItem(position);

		Button buttonMore = (Button) convertView.findViewById(R.id.button_more);

		// A "More..." list item shows only the more button, others show relevant data
		if (dividendHistory.isMore()) {
			convertView.findViewById(R.id.layout_dividend_history_title)
					.setVisibility(View.GONE);

			convertView.findViewById(R.id.layout_dividend_history_content)
					.setVisibility(View.GONE);

			buttonMore.setVisibility(View.VISIBLE);
		} else {
			// Full rows must make both blocks visible again and hide the button, because the
			// reused view may have been a More row.
			convertView.findViewById(R.id.layout_dividend_history_title)
					.setVisibility(View.VISIBLE);

			convertView.findViewById(R.id.layout_dividend_history_content)
					.setVisibility(View.VISIBLE);

			buttonMore.setVisibility(View.GONE);

			((TextView) convertView.findViewById(R.id.text_view_name))
					.setText(dividendHistory.getDesp());

			((TextView) convertView.findViewById(R.id.text_view_symbol))
					.setText(dividendHistory.getSymbol());

			((TextView) convertView.findViewById(R.id.text_view_announced_date))
					.setText(": " + dividendHistory.getAnnouncedDate());

			((TextView) convertView.findViewById(R.id.text_view_year_end))
					.setText(": " + dividendHistory.getYearEnd());

			// Show particular information
			TextView textViewParticular = (TextView) convertView
					.findViewById(R.id.text_view_particular);
			// The position tag lets the shared listener tell which row's particular text was
			// clicked.
			textViewParticular.setTag(position);
			textViewParticular.setText(dividendHistory.getParticular());
			// When the text does not fit the computed width, the row gets the more image, a click
			// listener and a highlight color. Otherwise each of these is reset, since a reused row
			// may still carry them from an earlier item.
			if (Util.isTextTooLarge(textViewParticular,
					dividendHistory.getParticular(), particularWidth)) {
				convertView.findViewById(R.id.image_view_particular_more)
						.setVisibility(View.VISIBLE);
				// Make the particular text view to be able to go to particular
				// detail table
				textViewParticular.setOnClickListener(mOnClickListener);
				// Change the color of the text view
				if (mThemeId == 1) {
					// Theme id 1 uses the dark theme bid color for the highlight; any other id
					// uses the blue color.
					textViewParticular.setTextColor(getContext()
							.getResources().getColor(
									R.color.dark_theme_bid_color));
				} else {
					textViewParticular
							.setTextColor(getContext()
									.getResources()
									.getColor(
											R.color.dividend_history_particular_blue_color));
				}
			} else {
				// Hide the particular more image view
				convertView.findViewById(R.id.image_view_particular_more)
						.setVisibility(View.GONE);
				// Clear the click event of the particular text view
				textViewParticular.setOnClickListener(null);
				// Change the color of the particular text view to be the same as the others
				if (mThemeId == 1) {
					// Theme id 1 gets white and any other id black, so the text matches the row's
					// other fields.
					textViewParticular.setTextColor(getContext()
							.getResources().getColor(R.color.white_color));
				} else {
					textViewParticular.setTextColor(getContext()
							.getResources().getColor(R.color.black_color));
				}
			}

			((TextView) convertView.findViewById(R.id.text_view_ex_date))
					.setText(": " + dividendHistory.getExDate());

			((TextView) convertView.findViewById(R.id.text_view_book_close_date))
					.setText(": " + dividendHistory.getBookCloseDate());

			((TextView) convertView.findViewById(R.id.text_view_payable_date))
					.setText(": " + dividendHistory.getPayableDate());

			((TextView) convertView.findViewById(R.id.text_view_event))
					.setText(": " + dividendHistory.getEvent());

			((TextView) convertView.findViewById(R.id.text_view_type))
					.setText(": " + dividendHistory.getType());
		}

		// If this is a specified company dividend history, set the
		// visibility of its title for only the first one
		if (isSpecifiedCompany && position != 0) {
			// This runs after the branch above and overrides its title visibility. With the flag
			// set, position 0 shows the title even on a More row, and later rows never show it.
			// With the flag unset, the title stays as that branch left it.
			convertView.findViewById(R.id.layout_dividend_history_title)
					.setVisibility(View.GONE);
		} else if (isSpecifiedCompany) {
			convertView.findViewById(R.id.layout_dividend_history_title)
					.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public boolean isSpecifiedCompany() {
		return isSpecifiedCompany;
	}

	/**
	 * Only rows bound after this call use the new value, because the setter doesn't refresh the
	 * list.
	 */
	public void setSpecifiedCompany(boolean isSpecifiedCompany) {
		this.isSpecifiedCompany = isSpecifiedCompany;
	}
}
