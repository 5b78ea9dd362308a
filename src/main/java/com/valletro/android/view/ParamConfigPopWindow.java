/*
 * Wraps an already inflated parameter form in a focusable popup with up to five label and input
 * rows plus cancel and OK buttons. The view passed as parent becomes the popup's content, and
 * every widget is looked up in it once, in the constructor. A caller attaches one shared click
 * listener, hides the rows a chart setting does not use, then reads all five inputs back as
 * strings.
 */
package com.valletro.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.android.model.ChartSetting;
import com.valletro.sout.R;

public class ParamConfigPopWindow extends PopupWindow {
	private Button[] mButton = new Button[2];
	private TextView mTextViewTitle;
	private EditText[] mEditText = new EditText[5];
	private TextView[] mTextView = new TextView[5];
	public static final String TAG = "ParamConfigPopWindow";
	private String defalutValues;
	
	public ParamConfigPopWindow(Context context, View parent, int width,
			int height) {
		// The PopupWindow constructor used here takes the content view, so parent must be the form
		// layout itself and not a container around it; true makes the popup focusable so the
		// fields can take typing.
		super(parent, width, height, true);
		mButton[0] = (Button) parent.findViewById(R.id.param_cancel);
		mButton[1] = (Button) parent.findViewById(R.id.param_ok);
		mTextViewTitle = (TextView) parent.findViewById(R.id.textView_title);
		mEditText[0] = (EditText) parent.findViewById(R.id.editText_param1);
		mEditText[1] = (EditText) parent.findViewById(R.id.editText_param2);
		mEditText[2] = (EditText) parent.findViewById(R.id.editText_param3);
		mEditText[3] = (EditText) parent.findViewById(R.id.editText_param4);
		mEditText[4] = (EditText) parent.findViewById(R.id.editText_param5);
		mTextView[0] = (TextView) parent.findViewById(R.id.textView_param1);
		mTextView[1] = (TextView) parent.findViewById(R.id.textView_param2);
		mTextView[2] = (TextView) parent.findViewById(R.id.textView_param3);
		mTextView[3] = (TextView) parent.findViewById(R.id.textView_param4);
		mTextView[4] = (TextView) parent.findViewById(R.id.textView_param5);
	}

	/**
	 * One listener serves all seven views, so it has to tell them apart, for example by view id.
	 */
	public void setOnClickListener(View.OnClickListener mListener) {
		for (int i = 0; i < mEditText.length; i++) {
			mEditText[i].setOnClickListener(mListener);
		}
		for (int i = 0; i < mButton.length; i++) {
			mButton[i].setOnClickListener(mListener);
		}
	}

	/**
	 * Only hides rows by setting them GONE; nothing here makes a row visible again, so a window
	 * reused after a narrower setting keeps those rows hidden. Row 1 is never hidden.
	 */
	public void setEditTextEnabled(int Position, int TabPosition) {
		// On tab 0, positions 4 and 5 keep two rows. Every other position keeps all five.
		if (TabPosition == 0)
		{
			switch (Position) {
			case 4:
			case 5:
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			}
		} else if (TabPosition == 1
				|| TabPosition == 2
				|| TabPosition == 3) {
			// On tabs 1 to 3, positions 1, 3, 4, 7 and 10 keep one row, position 2 keeps three,
			// and positions 5 and 6 keep two. Any other position, or a tab outside 0 to 3, hides
			// nothing.
			switch (Position) {
			case 1:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 2:
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 3:
			case 4:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 5:
			case 6:
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 7:
			case 10:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);		
				mTextView[4].setVisibility(View.GONE);
				break;
			}
		}

	}
	public void setDefaultValue(ChartSetting chartSetting, int tabPosition, int position){

	}
	
	/**
	 * Always returns five strings in row order, including rows hidden by setEditTextEnabled. A
	 * hidden row yields whatever text it still holds, often empty, so callers should read only the
	 * visible count.
	 */
	public String[] getTextValues() {
		return new String[] { mEditText[0].getText().toString(),
				mEditText[1].getText().toString(),
				mEditText[2].getText().toString(),
				mEditText[3].getText().toString(),
				mEditText[4].getText().toString() };
	}
}
