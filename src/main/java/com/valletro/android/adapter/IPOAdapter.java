/*
 * Binds IPO rows into one of three row layouts chosen by the page id given at construction, and
 * colors text by theme id and by the leading sign of the change strings. A substring filter
 * replaces the shown rows with matches taken from an unfiltered snapshot, mOriginalValues, which
 * is captured on the first filter call. Once that snapshot exists, the overridden add, clear,
 * insert and remove keep it in step with the shown list, all under mLock. The filter's publish
 * step writes through the base class so that the snapshot survives. Row clicks reach the caller's
 * listener through the industry text and, on the listed page, the description block.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.IPO;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.List;

public class IPOAdapter extends ArrayAdapter<IPO> {

	public static final String TAG = "IPOAdapter";

	private LayoutInflater inflater;
	/**
	 * Shared by every row: it is attached to the industry text on all pages and to the description
	 * block on page 37.
	 */
	private View.OnClickListener mOnClickListener;
	/**
	 * Compared with 1 to choose dark_theme_bid_color over symbol_text_blue_color, and used as the
	 * first index into the C color tables.
	 */
	private int mThemeId;
	/**
	 * Second index into C.COLOR_UP and C.COLOR_DOWN, read once from the setting.
	 */
	private int mUpDownColor;
	/**
	 * Starts as the constructor's list and is the source of the first filter snapshot; after each
	 * publish it refers to that filter's result list instead.
	 */
	private List<IPO> mIPOList;
	/**
	 * Decides both the row layout and which fields getView fills.
	 */
	private int mPageId;
	private ArrayFilter mFilter;
    /**
     * Unfiltered snapshot; it is null until performFiltering first runs, which is why every
     * mutator checks it before writing.
     */
    private ArrayList<IPO> mOriginalValues;
    /**
     * Guards mOriginalValues between the filter's worker thread and the mutators.
     */
    private final Object mLock = new Object();

	/**
	 * The setting is read only here, so a later change to its up/down color needs a new adapter.
	 */
	public IPOAdapter(Context context, List<IPO> objects, Setting setting, 
	        View.OnClickListener onClickListener, int themeId, int pageId) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		mThemeId = themeId;
		mIPOList = objects;
		mPageId = pageId;
		mUpDownColor = setting.getUpDownColor();
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IPO ipo = getItem(position);

		// page 35: current IPOs, 36: upcoming IPOs, 37: listed IPOs
		switch (mPageId) {
			case 35: {
				if (convertView == null
						|| convertView.getId() != R.id.layout_list_item_current_ipo) {
					convertView = inflater.inflate(
							R.layout.list_item_current_ipo, parent, false);
				}
			}
				break;
			case 36: {
				if (convertView == null
						|| convertView.getId() != R.id.layout_list_item_upcoming_ipo) {
					convertView = inflater.inflate(
							R.layout.list_item_upcoming_ipo, parent, false);
				}
			}
				break;
			case 37: {
				if (convertView == null
						|| convertView.getId() != R.id.layout_list_item_listed_ipo) {
					convertView = inflater.inflate(
							R.layout.list_item_listed_ipo, parent, false);
				}
				
				// On the listed page the description and symbol are colored per theme here; the
				// other two pages leave their layout's colors.
				TextView desp = (TextView) convertView.findViewById(R.id.text_view_ipo_desp);
				if(mThemeId == 1){
					desp.setTextColor(getContext().getResources().getColor(
							R.color.dark_theme_bid_color));
				}else {
					desp.setTextColor(getContext().getResources().getColor(
							R.color.symbol_text_blue_color));
				}
				TextView symbol = (TextView) convertView.findViewById(R.id.text_view_ipo_symbol);
				if(mThemeId == 1){
					symbol.setTextColor(getContext().getResources().getColor(
							R.color.dark_theme_bid_color));
				}else {
					symbol.setTextColor(getContext().getResources().getColor(
							R.color.symbol_text_blue_color));
				}
				
				View layoutDesp = convertView.findViewById(R.id.layout_ipo_desp);
				// The tag is rewritten on every bind because a recycled row may still carry
				// another IPO's symbol.
				layoutDesp.setOnClickListener(mOnClickListener);
				layoutDesp.setTag(ipo.getSymbol());
			}
				break;
		}

		((TextView) convertView.findViewById(R.id.text_view_ipo_desp))
				.setText(ipo.getDesp());
		((TextView) convertView.findViewById(R.id.text_view_ipo_symbol))
				.setText(ipo.getSymbol());
		
		// Every page has this field; theme 1 gets dark_theme_bid_color and any other theme gets
		// symbol_text_blue_color.
		TextView tvIndustry = (TextView) convertView.findViewById(R.id.text_view_industry_name);
		tvIndustry.setText(ipo.getIndustruy());
		tvIndustry.setOnClickListener(mOnClickListener);
		if(mThemeId == 1){
			tvIndustry.setTextColor(getContext().getResources().getColor(
					R.color.dark_theme_bid_color));
		}else {
			tvIndustry.setTextColor(getContext().getResources().getColor(
					R.color.symbol_text_blue_color));
		}

		if (mPageId == 35
				|| mPageId == 36) {
			((TextView) convertView
					.findViewById(R.id.text_view_offering_date)).setText(ipo
					.getOfferingDate());

			TextView tvOfferingPrice = (TextView) convertView.findViewById(R.id.text_view_ipo_price);
			tvOfferingPrice.setText(ipo.getOfferingPrice());
			// Only the literal "N/A" is recolored: white_color for theme 1, black_color otherwise;
			// other prices keep whatever color the view already has.
			if(ipo.getOfferingPrice().equals("N/A")){
				if(mThemeId == 1){
					tvOfferingPrice.setTextColor(getContext().getResources().getColor(
							R.color.white_color));
				}else {
					tvOfferingPrice.setTextColor(getContext().getResources().getColor(
							R.color.black_color));
				}
			}
			((TextView) convertView.findViewById(R.id.text_view_lot_size))
					.setText(ipo.getLotSize());
			((TextView) convertView.findViewById(R.id.text_view_ipo_fee))
					.setText(ipo.getEntryFee());
			((TextView) convertView.findViewById(R.id.text_view_listing_date))
					.setText(ipo.getListDate());

			// Only page 36 fills the grey market price field.
			if (mPageId == 36) {
				((TextView) convertView.findViewById(R.id.text_view_grey_mkt_price))
						.setText(ipo.getGreyMktPrice());
			}
		} else {
			((TextView) convertView.findViewById(R.id.text_view_ipo_price))
					.setText(ipo.getIssuePrice());

			((TextView) convertView.findViewById(R.id.text_view_last_price))
					.setText(ipo.getLastPrice());

			// This field and the three after it take their color from the first character of their
			// text: "+3.2%" uses C.COLOR_UP[mThemeId][mUpDownColor], "-1.0%" uses C.COLOR_DOWN at
			// the same indexes, and anything else, including an empty string, uses
			// C.COLOR_BLACK[mThemeId].
			TextView tvDay = 
					(TextView) convertView.findViewById(R.id.text_view_first_day);
			tvDay.setText(ipo.getPerChangeOnListDate());
			if (ipo.getPerChangeOnListDate().startsWith("+")) {
				tvDay.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			} else if (ipo.getPerChangeOnListDate().startsWith("-")) {
				tvDay.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			} else {
				tvDay.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			}
			
			TextView tvChg = (TextView) convertView
					.findViewById(R.id.text_view_up_down);
			tvChg.setText(ipo.getChange());
			if (ipo.getChange().startsWith("+")) {
				tvChg.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			} else if (ipo.getChange().startsWith("-")) {
				tvChg.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			} else {
				tvChg.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			}
			
			TextView tvAcc = (TextView) convertView
					.findViewById(R.id.text_view_accumulated_per_chg);
			tvAcc.setText(ipo.getAccPerChange());
			if (ipo.getAccPerChange().startsWith("+")) {
				tvAcc.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			} else if (ipo.getAccPerChange().startsWith("-")) {
				tvAcc.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			} else {
				tvAcc.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			}
			
			TextView tvUpDownPer = (TextView) convertView
					.findViewById(R.id.text_view_up_down_per);
			tvUpDownPer.setText(ipo.getPerChange());
			if (ipo.getPerChange().startsWith("+")) {
				tvUpDownPer.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			} else if (ipo.getPerChange().startsWith("-")) {
				tvUpDownPer.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			} else {
				tvUpDownPer.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			}
			
			((TextView) convertView.findViewById(R.id.text_view_over_rate))
					.setText(ipo.getOverSubRate());
			((TextView) convertView.findViewById(R.id.text_view_lot_sucess_rate))
					.setText(ipo.getOneLotSuccessRate());
			((TextView) convertView.findViewById(R.id.text_view_listed_date))
					.setText(ipo.getLastedDate());
		}

		return convertView;
	}

	@Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
	
	@Override
	public void add(IPO object) {
	    synchronized (mLock) {
	        if (mOriginalValues != null) {
	            mOriginalValues.add(object);
	        }
	        super.add(object);
        }
	}
	
	@Override
	public void clear() {
	    synchronized (mLock) {
	        if (mOriginalValues != null) {
	            mOriginalValues.clear();
	        }
	        super.clear();
	    }
	}
	
	@Override
	public void insert(IPO object, int index) {
	    synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(index, object);
            }
            super.insert(object, index);
        }
	}
	
	@Override
	public void remove(IPO object) {
	    synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.remove(object);
            }
            super.remove(object);
        }
	}
	
	private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The unfiltered list is captured once, on the first filter call, and the mutators keep
            // it up to date. Every later filter searches it, not what the adapter currently shows.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<IPO>(mIPOList);
                }
            }

            // A null or empty prefix returns a full copy of the snapshot, which undoes any earlier
            // filter.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<IPO> list = new ArrayList<IPO>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lowercased with the default locale, so matching ignores case.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<IPO> values;
                synchronized (mLock) {
                    // Copying under the lock lets the loop below run without holding it while
                    // mutators change the snapshot.
                    values = new ArrayList<IPO>(mOriginalValues);
                }
                int count = values.size();

                ArrayList<IPO> newValues = new ArrayList<IPO>(count);

                for (int i = 0; i < count; i++) {
                    IPO value = values.get(i);
                    // Matches against the IPO's toString text; for example, the prefix "Tech"
                    // becomes "tech" and keeps any row whose lowercased text contains it anywhere,
                    // not only at the start.
                    String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].contains(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mIPOList = (List<IPO>) results.values;
            // The base list stays as it is: only the shown rows are replaced.
            IPOAdapter.super.clear();
            // Adds go through super one at a time, so the overridden add does not also write them
            // into the snapshot.
            int count = mIPOList.size();
            for (int i = 0; i < count; i++) {
                IPOAdapter.super.add(mIPOList.get(i));
            }
            // With zero matches the list is invalidated instead of getting a plain change
            // notification.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
