package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A broker queue of a teletext panel: 42 slots, four to a row, each a broker (number or name) or a
 * spread marker, which is highlighted.
 */
public class BrokerQueueView extends TextGridView {
	public interface BrokerQueueViewEventListener {
		public void onBrokerQueueViewDraw(int[] textX);
	}

	private static final int COLUMNS = 4;

	private BrokerQueueViewEventListener mBrokerQueueViewEventListener;

	public BrokerQueueView(Context context, AttributeSet attrs) {
		super(context, attrs, 11, COLUMNS);
	}

	public void setBrokerQueueViewEventListener(BrokerQueueViewEventListener listener) {
		mBrokerQueueViewEventListener = listener;
	}

	/** Sets a slot's text; the caller redraws with invalidate once all slots are set. */
	public void setText(int slot, String text) {
		setCell(slot / COLUMNS, slot % COLUMNS, text);
	}

	/** Marks a slot as a spread marker rather than a broker. */
	public void setIsShare(int slot, boolean isShare) {
		setMarked(slot / COLUMNS, slot % COLUMNS, isShare);
	}

	@Override
	void onColumnsPlaced(int[] textX) {
		if (mBrokerQueueViewEventListener != null) {
			mBrokerQueueViewEventListener.onBrokerQueueViewDraw(textX);
		}
	}
}
