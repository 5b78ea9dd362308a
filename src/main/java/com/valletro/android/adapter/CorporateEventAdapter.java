/*
 * Renders corporate event rows in one of two layouts chosen by the task id given at construction.
 * For task "37", each row holds four sections (CR, RA, SSSM, DA). The row's message type selects
 * one to show and hides the rest, then the shared fields and that type's own fields are filled.
 * For task "38", a simpler row shows only the content and event date. The section fields and
 * mViews are reset on every getView to point into the row being bound, so setVisibility and the
 * fills act on that row alone.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.CorporateEvent;
import com.valletro.sout.R;

import java.util.List;

public class CorporateEventAdapter extends ArrayAdapter<CorporateEvent> {
	public static final String TAG = "CorporateEventAdapter";
	
	/**
	 * These section references are overwritten on each getView and point only into the most
	 * recently bound row.
	 */
	private View mViewCR;
	private View mViewRA;
	private View mViewSSSM;
	private View mViewDA;
	
	private View[] mViews=null;
	private LayoutInflater inflater;
	private String mTaskId;
	
	public CorporateEventAdapter(Context context,
			List<CorporateEvent> corporateEventList, String taskId) {
		super(context, 0, corporateEventList);
		
		inflater = LayoutInflater.from(context);
		
		mTaskId = taskId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The task id is compared as an exact string. Any id other than "37" or "38" returns
		// convertView as it was passed in.
		if(mTaskId.equals("37")){
			if (convertView == null
					|| convertView.getId() != R.id.layout_list_item_corporate_event) {
				convertView = inflater.inflate(
						R.layout.list_item_corporate_event, parent, false);
			}

			mViewCR = convertView.findViewById(R.id.layout_cr);
			mViewRA = convertView.findViewById(R.id.layout_ra);
			mViewSSSM = convertView.findViewById(R.id.layout_sssm);
			mViewDA = convertView.findViewById(R.id.layout_da);
			// mViews must be rebuilt before setVisibility, which loops over it to hide the other
			// sections of this same row.
			mViews = new View[] { mViewCR, mViewRA, mViewSSSM, mViewDA };

			CorporateEvent corporateEvent = getItem(position);

			// The message type is compared with equals on getMessageType(), so it must be
			// non-null. A type matching none of the four changes no section and fills nothing.
			if (corporateEvent.getMessageType().equals("CR")) {
				setVisibility(mViewCR);

				setCommonText(mViewCR, corporateEvent);
				// method
				((TextView) mViewCR.findViewById(R.id.text_view_method)).setText(corporateEvent.getMethod());
				// offer price
				((TextView) mViewCR.findViewById(R.id.text_view_offer_price)).setText(corporateEvent.getOfferPrice());
				// right issue
				((TextView) mViewCR.findViewById(R.id.text_view_right_issue)).setText(corporateEvent.getRightIssue());
			
			} else if (corporateEvent.getMessageType().equals("RA")) {
				setVisibility(mViewRA);

				setCommonText(mViewRA, corporateEvent);
				// content
				((TextView) mViewRA.findViewById(R.id.text_view_content)).setText(corporateEvent.getContent());

			// Share Split, Share Merge
			} else if (corporateEvent.getMessageType().equals("SSSM")) {
				setVisibility(mViewSSSM);

				setCommonText(mViewSSSM, corporateEvent);
				// split or cons
				((TextView) mViewSSSM.findViewById(R.id.text_view_split_cons)).setText(corporateEvent.getSplit());

			// Dividend Action
			} else if (corporateEvent.getMessageType().equals("DA")) {
				setVisibility(mViewDA);

				setCommonText(mViewDA, corporateEvent);
				// ex date
				((TextView) mViewDA.findViewById(R.id.text_view_exdate)).setText(corporateEvent.getEventDate());
				// particular
				((TextView) mViewDA.findViewById(R.id.text_view_particular)).setText(corporateEvent.getParticular());
				// book close
				((TextView) mViewDA.findViewById(R.id.text_view_book_close)).setText(corporateEvent.getBookCloseDate());
				// payable date
				((TextView) mViewDA.findViewById(R.id.text_view_payable_date)).setText(corporateEvent.getPayableDate());
			}

		}else if(mTaskId.equals("38")){
			if (convertView == null
					|| convertView.getId() != R.id.layout_list_item_corporate_ra) {
				convertView = inflater.inflate(
						R.layout.list_item_corporate_ra, parent, false);
			}
			
			CorporateEvent corporateEvent = getItem(position);
			
			// content
			((TextView) convertView.findViewById(R.id.text_view_title)).setText(corporateEvent.getContent());
			
			// date
			((TextView) convertView.findViewById(R.id.text_view_event_date)).setText(corporateEvent.getEventDate());

		}
		
		return convertView;
	}
	
	/**
	 * Fills the type, description and symbol fields that every section has. They are looked up
	 * under the given section, so the ids resolve inside it.
	 */
	private void setCommonText(View v, CorporateEvent corporateEvent){
		// type
			((TextView) v.findViewById(R.id.text_view_type)).setText(corporateEvent.getTitle());
		// desp
			((TextView) v.findViewById(R.id.text_view_desp)).setText(corporateEvent.getDesp());
		// symbol
			((TextView) v.findViewById(R.id.text_view_symbol)).setText(corporateEvent.getSymbol());
	}

	/**
	 * Shows the given section and hides every other entry of mViews. The match uses equals, so v
	 * must be one of the four references just stored.
	 */
	private void setVisibility(View v) {
		for (int i = 0; i < mViews.length; i++) {
			if (v.equals(mViews[i])) {
				mViews[i].setVisibility(View.VISIBLE);
			} else {
				mViews[i].setVisibility(View.GONE);
			}
		}
	}
}
