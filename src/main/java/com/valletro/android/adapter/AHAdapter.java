/*
 * Binds each A/H pair to a row and colors its premium and its H and A price moves by sign, using
 * the theme and up/down color choice read from the Setting at construction. The list given to the
 * constructor backs the shown rows. The first filter call copies it into mOriginalValues; from
 * then on add, clear, insert and remove update both that copy and the shown rows under mLock.
 * Filtering runs against the copy, and publishResults rebuilds the shown rows from the result
 * through the base class methods, so the copy is left untouched.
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
import com.valletro.android.model.AH;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of A/H pairs, each showing the premium, the H share and the A share. Filtering replaces the
 * adapter's contents with the matching subset of the full list, copied on the first filter call.
 */
public class AHAdapter extends ArrayAdapter<AH> {
	public static final String TAG = "AHAdapter";
	
	/**
	 * Guards mOriginalValues. The filter copies and reads it on its own worker thread, while the
	 * mutators change it from their callers' thread.
	 */
	private final Object mLock = new Object();
	
	private LayoutInflater inflater;
	private int mLanguageId;
	private int mThemeId;
	/**
	 * Second index into the C.COLOR_UP and C.COLOR_DOWN tables; the theme id is the first.
	 */
	private int mUpDownColor;
	/**
	 * Starts as the list passed to the constructor. publishResults points it at each filter
	 * result, and performFiltering copies it only while mOriginalValues is still null.
	 */
	private List<AH> mAHList;
	
	private View.OnClickListener mOnClickListener;
	
	public AHAdapter(Context context, List<AH> list, Setting setting, View.OnClickListener oncClickListener) {
		super(context, 0, list);
		
		inflater = LayoutInflater.from(context);
		mLanguageId = setting.getLanguage();
		mThemeId = setting.getTheme();
		mUpDownColor = setting.getUpDownColor();
		
		mAHList = list;
		
		mOnClickListener = oncClickListener;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when its root id is this row layout's id; anything else
		// is replaced. The click listener is attached only on inflation, so reused rows keep the
		// one they already have.
		if (convertView == null || convertView.getId() != R.id.layout_list_item_a_h) {
			convertView = inflater.inflate(R.layout.list_item_a_h, parent, false);
			convertView.findViewById(R.id.layout_h_share).setOnClickListener(mOnClickListener);
		}
		
		AH ah = getItem(position);
		// The H share block's tag is rewritten on every bind. After recycling it holds the symbol
		// of the pair now shown, which the shared click listener can read from the clicked view.
		convertView.findViewById(R.id.layout_h_share).setTag(ah.getSymbolH());
		((TextView) convertView.findViewById(R.id.text_view_desp)).setText(ah.getDesp());
		
		TextView text = (TextView) convertView.findViewById(R.id.text_view_premium);
		text.setText(ah.getPremiumSymbol() + ah.getPremium());
		
		// The premium sign picks the color: above zero uses the up color, below zero the down
		// color, and exactly zero (e.g. 0.0) the theme's plain black entry.
		if (ah.getPremiumValue() > 0) {
			text.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		} else if (ah.getPremiumValue() < 0) {
			text.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		} else {
			text.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}
		
		// H Share
		((TextView) convertView.findViewById(R.id.text_view_h_share)).setText(ah.getSymbolH());
		
		// text is reused here for the H price. The premium view already has its color, so
		// reassigning the variable does not change it.
		text = (TextView) convertView.findViewById(R.id.text_view_h_share_price);
		text.setText(ah.getLastH());
		TextView text2 = (TextView) convertView.findViewById(R.id.text_view_h_share_change);
		text2.setText(ah.getChangeSymbolH() + ah.getChangeH());
		TextView text3 = (TextView) convertView.findViewById(R.id.text_view_h_share_pct_change);
		text3.setText(ah.getChangeSymbolH() + ah.getPctChangeH());
		
		// A Share
		((TextView) convertView.findViewById(R.id.text_view_a_share)).setText(ah.getSymbolA());
		
		TextView text4 = (TextView) convertView.findViewById(R.id.text_view_a_share_price);
		text4.setText(ah.getLastA());
		TextView text5 = (TextView) convertView.findViewById(R.id.text_view_a_share_change);
		text5.setText(ah.getChangeSymbolA() + ah.getChangeA());
		TextView text6 = (TextView) convertView.findViewById(R.id.text_view_a_share_pct_change);
		text6.setText(ah.getChangeSymbolA() + ah.getPctChangeA());
		
		// The H price, change and percent change share one color from the sign of getChangeValueH.
		// The A block below does the same with getChangeValueA, so a row can show H up and A down.
		if (ah.getChangeValueH() > 0) {
			text.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			text2.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			text3.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			
		} else if (ah.getChangeValueH() < 0) {
			text.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			text2.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			text3.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			
		} else {
			text.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			text2.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			text3.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			
		}
		if (ah.getChangeValueA() > 0) {
			text4.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			text5.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			text6.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			
		} else if (ah.getChangeValueA() < 0) {
			text4.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			text5.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			text6.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			
		} else {
			text4.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			text5.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			text6.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
			
		}
		
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		// Creates the filter once and returns the same instance on every later call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * Holds the full list copied on the first filter call, then kept up to date by add, clear,
	 * insert and remove. Every later filter runs against this list rather than the shown rows.
	 */
	private ArrayList<AH> mOriginalValues;

	private ArrayFilter mFilter;
	
	@Override
	public void add(AH object) {
		// Each mutator changes the full copy first, if filtering has created it, then the shown
		// rows, both under mLock. Before the first filter only the shown rows change.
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
	public void insert(AH object, int index) {
		synchronized (mLock) {
			if (mOriginalValues != null) {
				mOriginalValues.add(index, object);
			}
			super.insert(object, index);
		}
	}
	
	@Override
	public void remove(AH object) {
		synchronized (mLock) {
			if (mOriginalValues != null) {
				// Removes the first equal element from each list.
				mOriginalValues.remove(object);
			}
			super.remove(object);
		}
	}
	
	/**
	 * <p>Keeps the items whose lower-cased text, or one of its words,
	 * contains the lower-cased constraint.</p>
	 */
	private class ArrayFilter extends Filter {
		
		@Override
	    protected FilterResults performFiltering(CharSequence prefix) {
	        FilterResults results = new FilterResults();

	        
	        // The list is copied only once; the mutators keep the copy up to date after that.
	        if (mOriginalValues == null) {
	            // The null check sits outside the lock, so the copy is made by the filtering call
	            // that first finds it unset.
	            synchronized (mLock) {
	                mOriginalValues = new ArrayList<AH>(mAHList);
	            }
	        }

	        // A null or empty constraint returns a copy of every item, which restores the full
	        // list.
	        if (prefix == null || prefix.length() == 0) {
	            synchronized (mLock) {
	                ArrayList<AH> list = new ArrayList<AH>(mOriginalValues);
	                results.values = list;
	                results.count = list.size();
	            }
	        } else {
	        	String constraintString = prefix.toString().toLowerCase();
	        	ArrayList<AH> originalValues;
	        	// Only the copy is made under the lock. Matching then runs on this private
	        	// snapshot, so mutators aren't blocked during the loop.
	        	synchronized (mLock) {
	        		originalValues = new ArrayList<AH>(mOriginalValues);
	        	}
                int count = originalValues.size();
                ArrayList<AH> list = new ArrayList<AH>(count);

                for (int i = 0; i < count; i++) {
                	AH value = originalValues.get(i);
                	// Each item is matched through its toString text. Both sides are lower-cased,
                	// so the constraints "AB" and "ab" select the same rows.
                	String valueString = value.toString().toLowerCase();

                    if (valueString.contains(constraintString)) {
                        list.add(value);
                    } else {
                        // Splits on single spaces; the word check runs only when the whole-text
                        // check did not match.
                        String[] words = valueString.split(" ");
                        int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].contains(constraintString)) {
                                // break stops at the first matching word, so an item is added at
                                // most once.
                                list.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = list;
                results.count = list.size();
	        }

	        return results;
	    }

	    @Override
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	        // mAHList takes the result list before clear(). Initially mAHList is the same list
	        // object the adapter was built on, and clear() empties that list.
	        // The base list stays as it is: only the shown rows are replaced.
	        mAHList = (List<AH>) results.values;
	        // Both this clear and the add in the loop call the base class directly, skipping this
	        // class's overrides. mOriginalValues therefore keeps every item and gains no
	        // duplicates while the shown rows are rebuilt.
	        AHAdapter.super.clear();
	        int count = mAHList.size();
	        for (int i = 0; i < count; i++) {
	        	AH ah = mAHList.get(i);
	        	AHAdapter.super.add(ah);
	        }
	        // A non-empty result refreshes the list. An empty one (count 0) tells observers the
	        // data is invalid instead.
	        if (results.count > 0) {
	            notifyDataSetChanged();
	        } else {
	            notifyDataSetInvalidated();
	        }
	    }
	}
}
