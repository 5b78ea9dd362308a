package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.sout.R;

/**
 * The latest trades of a teletext panel, newest first: time, quantity, price and trade type.
 */
public class TradeItemView extends TextGridView {
	public interface TradeItemViewEventListener {
		public void onTradeItemViewDraw(int[] textX);
	}

	/** Highlights of the newest trade by its price against the one before: same, lower, higher. */
	private static final int[] FLASH_COLORS = { R.color.quotes_flash, R.color.quotes_fall, R.color.quotes_rise };

	private TradeItemViewEventListener mTradeItemViewEventListener;

	public TradeItemView(Context context, AttributeSet attrs) {
		super(context, attrs, 4, 4);
	}

	public void setTradeItemViewEventListener(TradeItemViewEventListener listener) {
		mTradeItemViewEventListener = listener;
	}

	/**
	 * Lights the newest trade for a moment when flash is true; direction is 0 for the same price as
	 * the trade before, 1 for a lower and 2 for a higher one.
	 */
	public void setDataFlash(int direction, boolean flash) {
		if (flash) {
			flashRow(0, FLASH_COLORS[direction]);
		}
	}

	@Override
	void onColumnsPlaced(int[] textX) {
		if (mTradeItemViewEventListener != null) {
			mTradeItemViewEventListener.onTradeItemViewDraw(textX);
		}
	}
}
