/*
 * Lists portfolio names, one per row, in either a browse mode or an edit mode. Browse mode shows a
 * navigation arrow on each row; edit mode swaps it for a delete button in the same place. Every
 * delete button shares one click listener and carries its row position as a tag, so the listener
 * can tell which portfolio was tapped. Toggling setEdit changes visible rows only after the caller
 * calls notifyDataSetChanged.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.sout.R;

import java.util.List;

public class PortfolioAnywhereNameAdapter extends ArrayAdapter<PortfolioAnywhereSummary> {

    public static final String TAG = "PortfolioAnywhereNameAdapter";
	
    private LayoutInflater inflater;
    private View.OnClickListener mOnClickListener;
    private boolean mIsEdit;

    public PortfolioAnywhereNameAdapter(Context context, List<PortfolioAnywhereSummary> objects,
    	    View.OnClickListener onClickListener) {
    	super(context, 0, objects);
    	inflater = LayoutInflater.from(context);
    	mOnClickListener = onClickListener;
    	mIsEdit = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // A recycled view is reused only if its root id shows it came from this layout; anything
        // else is replaced by a fresh inflation.
        if (listItem == null || listItem.getId() != R.id.layout_list_item_portfolio_anywhere_name) {
            listItem = inflater.inflate(R.layout.list_item_portfolio_anywhere_name, parent, false);
            // The listener is attached only on inflation, since a recycled row keeps the one it
            // already has.
            listItem.findViewById(R.id.button_delete).setOnClickListener(mOnClickListener);
        }
        PortfolioAnywhereSummary pas = getItem(position);
        
        final TextView textViewName = (TextView) listItem.findViewById(R.id.text_view_name);
        textViewName.setText(pas.getPortfolioName());
        
        View imageViewArrow = listItem.findViewById(R.id.image_view_arrow);
        Button buttonDelete = (Button) listItem.findViewById(R.id.button_delete);
        // The tag is reset on every bind because a recycled row may still carry an earlier row's
        // position, e.g. a row moved from position 7 to position 2.
        buttonDelete.setTag(Integer.valueOf(position));
        if (mIsEdit) {
        	// INVISIBLE rather than GONE keeps the space reserved, so the name's layout does not
        	// shift between modes.
        	imageViewArrow.setVisibility(View.INVISIBLE);
        	buttonDelete.setVisibility(View.VISIBLE);
        } else {
        	imageViewArrow.setVisibility(View.VISIBLE);
        	buttonDelete.setVisibility(View.INVISIBLE);        	
        }
        
        return listItem;
    }
    
    public boolean isEdit() {
    	return mIsEdit;
    }
    
    /**
     * Only stores the flag; rows already on screen keep their old state until they are rebound.
     */
    public void setEdit(boolean edit) {
    	mIsEdit = edit;
    }
}
