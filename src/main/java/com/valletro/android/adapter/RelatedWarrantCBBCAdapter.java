/*
 * Lays out related warrant and CBBC symbols six to a row. Each list item is a String array whose
 * first six entries fill six tappable text views in order. All six cells share one click listener
 * supplied by the caller, which can read the tapped symbol from the view itself. Each array must
 * hold at least six entries, since every cell is indexed directly.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.sout.R;

import java.util.List;

/**
 * Items are arrays rather than single symbols: one array corresponds to one six-cell row.
 */
public class RelatedWarrantCBBCAdapter extends ArrayAdapter<String[]> {

    public static final String TAG = "RelatedWarrantCBBCAdapter";
	
    private LayoutInflater inflater;
    private View.OnClickListener mOnClickListener;

    public RelatedWarrantCBBCAdapter(Context context, List<String[]> objects, View.OnClickListener onClickListener) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // A row is inflated fresh when none is recycled or the recycled one has another layout id.
        if (listItem == null || listItem.getId() != R.id.layout_list_item_related_warrants_cbbcs) {
            listItem = inflater.inflate(R.layout.list_item_related_warrants_cbbcs, parent, false);
            // Listeners are attached only on inflation, since a reused row already carries them.
            listItem.findViewById(R.id.text_view_symbol_1).setOnClickListener(mOnClickListener);
            listItem.findViewById(R.id.text_view_symbol_2).setOnClickListener(mOnClickListener);
            listItem.findViewById(R.id.text_view_symbol_3).setOnClickListener(mOnClickListener);
            listItem.findViewById(R.id.text_view_symbol_4).setOnClickListener(mOnClickListener);
            listItem.findViewById(R.id.text_view_symbol_5).setOnClickListener(mOnClickListener);
            listItem.findViewById(R.id.text_view_symbol_6).setOnClickListener(mOnClickListener);
        }
        // The array's entries 0 to 5 map to cells 1 to 6; an array shorter than six throws
        // ArrayIndexOutOfBoundsException during binding.
        String[] symbols = getItem(position);
        
        final TextView textViewSymbol1 = (TextView) listItem.findViewById(R.id.text_view_symbol_1);
        textViewSymbol1.setText(symbols[0]);
        
        final TextView textViewSymbol2 = (TextView) listItem.findViewById(R.id.text_view_symbol_2);
        textViewSymbol2.setText(symbols[1]);
        
        final TextView textViewSymbol3 = (TextView) listItem.findViewById(R.id.text_view_symbol_3);
        textViewSymbol3.setText(symbols[2]);
        
        final TextView textViewSymbol4 = (TextView) listItem.findViewById(R.id.text_view_symbol_4);
        textViewSymbol4.setText(symbols[3]);
        
        final TextView textViewSymbol5 = (TextView) listItem.findViewById(R.id.text_view_symbol_5);
        textViewSymbol5.setText(symbols[4]);
        
        final TextView textViewSymbol6 = (TextView) listItem.findViewById(R.id.text_view_symbol_6);
        textViewSymbol6.setText(symbols[5]);
        
        return listItem;
    }
}
