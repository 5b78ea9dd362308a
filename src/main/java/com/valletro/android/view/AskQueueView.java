package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.sout.R;

/**
 * The ask queue of a teletext panel, laid out like the bid queue, whose column positions it takes.
 */
public class AskQueueView extends TextGridView {
	public AskQueueView(Context context, AttributeSet attrs) {
		super(context, attrs, 5, 2);
	}

	/** Lights the level's row for a moment when flash is true. */
	public void setDataFlash(int row, boolean flash) {
		if (flash) {
			flashRow(row, R.color.quotes_flash);
		}
	}

	@Override
	void onColumnsPlaced(int[] textX) {
	}
}
