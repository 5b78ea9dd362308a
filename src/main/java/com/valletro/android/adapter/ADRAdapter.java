/*
 * Shows ADR items in list rows with H-share, U-share and premium fields, and lets them be filtered
 * by text. getView inflates or reuses the list_item_adr layout, fills it from the item and colours
 * prices by the sign of their change, using theme and up/down colour indexes read from Setting
 * once in the constructor. The filter keeps an unfiltered copy in mOriginalValues, built on its
 * first run; add, clear, insert and remove update that copy too, and publishResults swaps only the
 * displayed items.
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
import com.valletro.android.model.ADR;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.List;

public class ADRAdapter extends ArrayAdapter<ADR> {
    public static final String TAG = "ADRAdapter";

    private LayoutInflater inflater;

    private int mLanguageId, mThemeId, mUpDownColor;

    private List<ADR> mADRList;

    private View.OnClickListener mOnClickListener;

    public ADRAdapter(Context context, List<ADR> adrList, Setting setting, View.OnClickListener onClickListener) {
        // ArrayAdapter works directly on the list passed here, so adding or clearing through the
        // adapter changes the caller's adrList too, and mADRList starts as that same list.
        super(context, 0, adrList);
        inflater = LayoutInflater.from(context);
        // Settings are copied once; a later change of language, theme or colour scheme is not seen
        // until a new adapter is built.
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
        this.mADRList = adrList;
        this.mOnClickListener = onClickListener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its root id shows it came from this layout; the click
        // listener is attached once, at inflation.
        if (convertView == null || convertView.getId() != R.id.layout_list_item_adr) {
            convertView = inflater.inflate(R.layout.list_item_adr, parent, false);
            convertView.findViewById(R.id.layout_h_share).setOnClickListener(mOnClickListener);
        }

        ADR item = getItem(position);

        // The tag is reset on every bind so the shared listener can read the H symbol of the row
        // that was clicked.
        convertView.findViewById(R.id.layout_h_share).setTag(item.getSymbolH());

        ((TextView) convertView.findViewById(R.id.text_view_desp)).setText(item.getDesp());

        TextView tvPremium = (TextView) convertView.findViewById(R.id.text_view_premium);
        tvPremium.setText(item.getPremiumSymbol() + item.getPremium());
        // Every branch sets a colour, including neutral for zero, because a recycled view keeps
        // the colour of the row it showed before.
        if (item.getPremiumValue() > 0) {
            // Up and down colours are indexed by theme, then by the chosen colour scheme; the
            // neutral colour only by theme.
            tvPremium.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (item.getPremiumValue() < 0) {
            tvPremium.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            tvPremium.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }

        ((TextView) convertView.findViewById(R.id.text_view_h_share)).setText(item.getSymbolH());

        TextView tvHSharePrice = (TextView) convertView.findViewById(R.id.text_view_h_share_price);
        tvHSharePrice.setText(item.getLastH());

        TextView tvHSharePctChange = (TextView) convertView.findViewById(R.id.text_view_h_share_pct_change);
        tvHSharePctChange.setText(item.getChangeSymbolH() + item.getPctChangeH());

        TextView tvConversionRatio = (TextView) convertView.findViewById(R.id.text_view_conversion_ratio);
        tvConversionRatio.setText(item.getConversionRatio());
        tvConversionRatio.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));

        ((TextView) convertView.findViewById(R.id.text_view_u_share)).setText(item.getSymbolU());

        TextView tvUSharePrice = (TextView) convertView.findViewById(R.id.text_view_u_share_price);
        tvUSharePrice.setText(item.getLastU());

        TextView tvUSharePctChange = (TextView) convertView.findViewById(R.id.text_view_u_pct_change);
        tvUSharePctChange.setText(item.getChangeSymbolU() + item.getPctChangeU());

        TextView tvULastUSD = (TextView) convertView.findViewById(R.id.text_view_u_share_price_hkd);
        tvULastUSD.setText(item.getLastUHKD());

        // The H price and H percent change share one colour, chosen by the sign of the H percent
        // change.
        if (item.getChangePctValueH() > 0) {
            tvHSharePrice.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            tvHSharePctChange.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        } else if (item.getChangePctValueH() < 0) {
            tvHSharePrice.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            tvHSharePctChange.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        } else {
            tvHSharePrice.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
            tvHSharePctChange.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));

        }

        // The U price, U percent change and HKD price all take the colour of the sign of the U
        // percent change.
        if (item.getChangePctValueU() > 0) {
            tvUSharePrice.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            tvUSharePctChange.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            tvULastUSD.setTextColor(convertView.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        } else if (item.getChangePctValueU() < 0) {
            tvUSharePrice.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            tvUSharePctChange.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            tvULastUSD.setTextColor(convertView.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        } else {
            tvUSharePrice.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
            tvUSharePctChange.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));
            tvULastUSD.setTextColor(convertView.getResources().getColor(C.COLOR_BLACK[mThemeId]));

        }

        return convertView;
    }

    /**
     * mOriginalValues is the unfiltered base, copied from mADRList on the first filter run and
     * then kept up to date by add, clear, insert and remove.
     */
    private ArrayFilter mFilter;
    private ArrayList<ADR> mOriginalValues;

    /**
     * Guards mOriginalValues between the mutators and performFiltering, which
     * android.widget.Filter runs on a worker thread.
     */
    private final Object mLock = new Object();

    /**
     * <p>Returns a filter that can be used to constrain data with a filtering
     * pattern.</p>
     *
     * @return a filter used to constrain data
     */
    @Override
    public Filter getFilter() {
        // Created lazily and reused, so all filtering goes through the one instance and its
        // mOriginalValues.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public void add(ADR adr) {
        synchronized (mLock) {
            // Before the first filter run there is no copy and only the displayed list changes.
            // After it both change, and the item is shown even if it does not match the current
            // constraint.
            if (mOriginalValues != null) {
                mOriginalValues.add(adr);
            }
            super.add(adr);
        }
    }

    @Override
    public void clear() {
        synchronized (mLock) {
            // Clears both the base copy and the displayed list, so later filtering finds nothing
            // until items are added again.
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            }
            super.clear();
        }
    }

    @Override
    public void insert(ADR adr, int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(index, adr);
            }
            super.insert(adr, index);
        }
    }

    @Override
    public void remove(ADR adr) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.remove(adr);
            }
            super.remove(adr);
        }
    }

    /**
     * <p>An array filter keeps the items whose text, or one of its
     * space-separated words, contains the supplied constraint.</p>
     */
    private class ArrayFilter extends Filter {
        /**
         * Runs on the filter's worker thread and builds a new list without touching the adapter;
         * publishResults applies it.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    // On the first run this snapshots the list given to the constructor.
                    mOriginalValues = new ArrayList<ADR>(mADRList);
                }
            }

            // A null or empty constraint restores every item of the base copy.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<ADR> list = new ArrayList<ADR>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Lower-casing both sides makes the match case-insensitive, using the default
                // locale.
                String prefixString = prefix.toString().toLowerCase();

                final ArrayList<ADR> values;
                synchronized (mLock) {
                    values = new ArrayList<ADR>(mOriginalValues);
                }
                final int count = values.size();

                final ArrayList<ADR> newValues = new ArrayList<ADR>(count);

                for (int i = 0; i < count; i++) {
                    final ADR value = values.get(i);
                    // Matching uses ADR.toString(), so the searchable text is whatever that method
                    // returns. Example: constraint "Ab" becomes "ab" and keeps an item whose text
                    // contains "ab" anywhere.
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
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

        /**
         * Runs on the UI thread. The filtered list becomes mADRList and is copied into the
         * displayed rows through ADRAdapter.super, which bypasses this class's clear and add
         * overrides; calling those would also empty or extend mOriginalValues.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mADRList = (List<ADR>) results.values;
            // The base list stays as it is: only the shown rows are replaced.
            ADRAdapter.super.clear();

            for (int i = 0, count = mADRList.size(); i < count; i++) {
                ADRAdapter.super.add(mADRList.get(i));
            }

            // An empty result invalidates the list instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
