/*
 * Shows section headers whose items are strings holding a title and an optional last-update text,
 * separated by ";".
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.sout.R;

/**
 * Adapter for the header list view.
 */
public class HeaderAdapter extends ArrayAdapter<String> {
    public static final String TAG = "HeaderAdapter";
    
    private LayoutInflater inflater;

    /**
     * Initializes the adapter with the context.
     * @param context the context of the adapter
     */
    public HeaderAdapter(Context context) {
        // Starts with an empty list, so headers are added later through ArrayAdapter's add
        // methods.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null || itemView.getId() != R.id.layout_list_item_header) {
            itemView = inflater.inflate(R.layout.list_item_header, parent, false);
        }

        String header = getItem(position);
        // "Top;12:30" splits into two parts. "Top" or "Top;" gives one part, because trailing
        // empty strings are dropped, and then only the title is written.
        String[] headerArray = header.split(";");
        
		((TextView)itemView.findViewById(R.id.text_view_header)).setText(headerArray[0]);
		if(headerArray.length>1)
			((TextView)itemView.findViewById(R.id.text_view_last_update)).setText(headerArray[1]);
		return itemView;
    }
}
