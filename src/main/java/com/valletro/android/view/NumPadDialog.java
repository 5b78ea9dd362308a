/*
 * Shows a full-screen numeric keypad dialog whose twelve buttons are stored in a map keyed by
 * their tag value and all share one click listener. The listener switches on that tag: digits 0 to
 * 9 append to the input field up to a length cap, NUM_GO parses the text and hands it to the
 * OnEditListener before clearing and dismissing, and NUM_DEL removes the character before the
 * cursor. Hardware keys are routed through the same buttons by onKey calling performClick, so key
 * presses and taps share one path. The cap is five digits by default or six when the isSh flag is
 * set.
 */
package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.sout.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own key listener so physical keys can drive the on-screen buttons.
 */
public class NumPadDialog extends Dialog implements DialogInterface.OnKeyListener{
	public static final int NUM_GO = 10;
	public static final int NUM_DEL = 11;
	/**
	 * Also the default cap, used when isSh is false.
	 */
	public static final int MAX_EDT_LENGTH = 5;
	public static final int MAX_EDT_LENGTH_SH = 6;
	private OnEditListener onEditListener;
	private EditText mEditTextInput;
	private LayoutInflater mInflater;
	/**
	 * Filled once by createEditPadView; each key is also the button's tag, which the click
	 * listener switches on.
	 */
	private Map<Integer, Button> buttons = new HashMap<Integer, Button>();
	/**
	 * Upper bound on the number of digits typed. Six digits, 999999, still fits in the int passed
	 * to onEdit.
	 */
	private int mMaxLength;
	public interface OnEditListener {
		/**
		 * Receives the typed number; the dialog ignores the returned boolean.
		 */
		public boolean onEdit(int num);
	}
	public NumPadDialog(Context context) {
		this(context, false);
	}
	public NumPadDialog(Context context, boolean isSh) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView title = ((TextView)findViewById(android.R.id.title));
		title.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The buttons and their map entries exist only after this call, so onKey and the click
		// listener depend on it.
		setContentView(createEditPadView());
		setOnKeyListener(this);
		// mMaxLength is set after the content view, which is fine because it is read only when a
		// digit is clicked.
		if(isSh){
			mMaxLength = MAX_EDT_LENGTH_SH;
		}else{
			mMaxLength = MAX_EDT_LENGTH;
		}
	}
	
	/**
	 * Changes the cap for later digits only; text already typed is not trimmed.
	 */
	public void setIsSh(boolean isSh){
		if(isSh){
			mMaxLength = MAX_EDT_LENGTH_SH;
		}else{
			mMaxLength = MAX_EDT_LENGTH;
		}
	}
	
	public void setOnEditListener(OnEditListener onEditListener) {
		this.onEditListener = onEditListener;
	}
	
	private View.OnClickListener editClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Integer val = (Integer)v.getTag();
			// Digits are always appended at the end of the text, whatever the cursor position, and
			// the cursor is then moved to the end.
			if(val >= 0 && val <= 9){
				   String strInput = "" + val;
				   StringBuffer sb = new StringBuffer();
				   sb.append(mEditTextInput.getText().toString());
				   // With a cap of 5, "1234" becomes "12345" and any further digit is dropped. A
				   // single digit never fails the second test once the first one passes.
				   if(sb.length() < mMaxLength && (sb.length()+strInput.length() <= mMaxLength + 1)){
					   sb.append(strInput);
				   }
				   mEditTextInput.setText(sb.toString() );
				   Selection.setSelection(mEditTextInput.getText(), sb.length());
			}else if(val == NUM_GO){
				String num = mEditTextInput.getText().toString();
				if(num.length() == 0){
					Toast.makeText(getContext(), R.string.incorrect_input, Toast.LENGTH_LONG).show();
				}else if(onEditListener != null){
					// The text holds only digits and at most six of them, so parseInt gets a value
					// in range.
					onEditListener.onEdit(Integer.parseInt(num));
				}
				mEditTextInput.setText("");
				dismiss();
			}else if(val == NUM_DEL){
				// Deletes the character just before the cursor. For "1234" with the cursor at 2
				// the result is "134" with the cursor at 1; with the cursor at 4 it is "123" with
				// the cursor at 3. At position 0 nothing changes.
				int pos = Selection.getSelectionStart(mEditTextInput.getText());			
				if(pos > 0){
					StringBuffer sb = new StringBuffer();
					String f = mEditTextInput.getText().toString();
					String first = f.substring(0, pos - 1);
					String second = pos < f.length() ? f.substring(pos, f.length()) : "";
					mEditTextInput.setText(sb.append(first).append(second).toString());
					Selection.setSelection(mEditTextInput.getText(), pos - 1);	
				}
			}
		}
	};
	/**
	 * NUM_GO and NUM_DEL are 10 and 11, outside the digit range 0 to 9, so all twelve tags are
	 * distinct and the listener can tell them apart.
	 */
	private View createEditPadView(){
		View editPadView = mInflater.inflate(R.layout.num_pad_dialog, null);
		mEditTextInput = ((EditText)editPadView.findViewById(R.id.et_input));
		
		buttons.put(1, (Button)editPadView.findViewById(R.id.button_1));
		buttons.put(2, (Button)editPadView.findViewById(R.id.button_2));
		buttons.put(3, (Button)editPadView.findViewById(R.id.button_3));
		buttons.put(4, (Button)editPadView.findViewById(R.id.button_4));
		buttons.put(5, (Button)editPadView.findViewById(R.id.button_5));
		buttons.put(6, (Button)editPadView.findViewById(R.id.button_6));
		buttons.put(7, (Button)editPadView.findViewById(R.id.button_7));
		buttons.put(8, (Button)editPadView.findViewById(R.id.button_8));
		buttons.put(9, (Button)editPadView.findViewById(R.id.button_9));
		buttons.put(0, (Button)editPadView.findViewById(R.id.button_0));
		buttons.put(NUM_GO, (Button)editPadView.findViewById(R.id.button_search));
		buttons.put(NUM_DEL, (Button)editPadView.findViewById(R.id.button_delete));
		
		for(Integer d : buttons.keySet()){
			Button button = buttons.get(d);
			button.setTag(d);
			button.setOnClickListener(editClickListener);
		}
		return editPadView;
	}
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		Button b = null;
		// Only the key-down event is handled; key-up and unmapped keys return false so the dialog
		// keeps its default handling, such as Back.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			// digit keys and the QWERTY top row (Q..P = 1..0) both enter digits
			switch(keyCode){
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_P:
				b = buttons.get(0);
				break;
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_Q:
				b = buttons.get(1);
				break;
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_W:
				b = buttons.get(2);
				break;
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_E:
				b = buttons.get(3);
				break;
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_R:
				b = buttons.get(4);
				break;
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_T:
				b = buttons.get(5);
				break;
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_Y:
				b = buttons.get(6);
				break;
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_U:
				b = buttons.get(7);
				break;
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_I:
				b = buttons.get(8);
				break;
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_O:
				b = buttons.get(9);
				break;
			case KeyEvent.KEYCODE_ENTER:
				b = buttons.get(NUM_GO);
				break;
			case KeyEvent.KEYCODE_DEL:
				b = buttons.get(NUM_DEL);
				break;
			}
			if(b != null){
				// Clicking the mapped button runs the listener's code path, so the length cap and
				// the GO and DEL behaviour match touch input.
				b.performClick();
				return true;
			}
		}
		return false;
	}
}
