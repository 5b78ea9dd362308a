/*
 * Shows related securities as list rows with name, code, last price and signed change figures. The
 * numeric change value decides the arrow background and the colour of the last price. Those are
 * looked up in C's tables using the theme and up/down colour scheme captured from the Setting when
 * the adapter is built.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;

public class RelatedSecuritiesAdapter extends ArrayAdapter<Stock> {

    public static final String TAG = "RelatedSecuritiesAdapter";
	
    private LayoutInflater inflater;
    /**
     * Theme index into C's colour tables, fixed at construction.
     */
    private int mThemeId;
    private int mLanguageId;
    /**
     * Up/down colour scheme index, shared by the arrow drawables and the colour tables.
     */
    private int mUpDownColor;
    
    public RelatedSecuritiesAdapter(Context context, List<Stock> objects, Setting setting) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // A recycled view is reused only when its root id shows it is this layout; any other view
        // is replaced by a new inflation.
        if (listItem == null || listItem.getId() != R.id.layout_list_item_related_securities) {
            listItem = inflater.inflate(R.layout.list_item_related_securities, parent, false);
        }
        Stock security = getItem(position);
        
        final TextView textViewName = (TextView) listItem.findViewById(R.id.text_view_name);
        textViewName.setText(security.getDesp());
        
        final TextView textViewSymbol = (TextView) listItem.findViewById(R.id.text_view_code);
        textViewSymbol.setText(security.getSymbol());
        
        final TextView textViewLast = (TextView) listItem.findViewById(R.id.text_view_last);
        textViewLast.setText(security.getLast());
        
        final TextView textViewChange = (TextView) listItem.findViewById(R.id.text_view_change);
        // The sign is prefixed to the change, e.g. symbol "+" with change "0.35" gives "+0.35".
        // The same symbol gives "+1.2%" on the percentage below.
        textViewChange.setText(security.getChangeSymbol() + security.getChange());
        
        final TextView textViewPctChange = (TextView) listItem.findViewById(R.id.text_view_pct_change);
        textViewPctChange.setText(security.getChangeSymbol() + security.getPctChange() + "%");
        
        final View layoutChanage = listItem.findViewById(R.id.layout_change);
        // The sign of the numeric change sets both the arrow and the last price colour: up above
        // zero, down below, and a gray arrow with theme black at exactly zero. Colours are applied
        // on every bind so recycled rows never keep stale colours.
        if (security.getChangeValue() > 0) {
        	layoutChanage.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
            textViewLast.setTextColor(listItem.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (security.getChangeValue() < 0) {
            layoutChanage.setBackgroundResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
            textViewLast.setTextColor(listItem.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            layoutChanage.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            textViewLast.setTextColor(listItem.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }
        
        return listItem;
    }
}
