package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One row of a quote panel: a label on the left and its value on the right. The value can be drawn
 * as a link (the underlying of a warrant) and can be placed at a given x, so the values of a panel
 * line up; the listener hears where the value was drawn.
 */
public class QuoteItemView extends View {
	public interface QuoteItemViewEventListener {
		public void onQuoteItemViewDraw(int x, int y);
	}

	private final Paint mPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTextSize;
	private String mTextLeft = "";
	private String mTextRight = "";
	private int mTextX = -1;
	private int mTextY = -1;
	private QuoteItemViewEventListener mQuoteItemViewEventListener;

	public QuoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		mPaintLeft.setTextSize(mTextSize);
		mPaintRight.setTextSize(mTextSize);
	}

	public void setQuoteItemViewEventListener(QuoteItemViewEventListener listener) {
		mQuoteItemViewEventListener = listener;
	}

	public void setTextLeft(String text) {
		mTextLeft = text == null ? "" : text;
		invalidate();
	}

	public void setTextRight(String text) {
		mTextRight = text == null ? "" : text;
		invalidate();
	}

	public void setTextColorLeft(int color) {
		mPaintLeft.setColor(color);
		invalidate();
	}

	public void setTextColorRight(int color) {
		mPaintRight.setColor(color);
		invalidate();
	}

	public void setUnderlying(boolean underlying) {
		mPaintRight.setUnderlineText(underlying);
		invalidate();
	}

	/** Places the value at x on the baseline y. */
	public void setTextX(int x, int y) {
		if (x != mTextX || y != mTextY) {
			mTextX = x;
			mTextY = y;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(mPaintLeft.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until placed, the value is right-aligned and sits on the row's baseline.
		int y = mTextY >= 0 ? mTextY : getPaddingTop() - (int) mPaintLeft.ascent();
		float width = mPaintLeft.measureText(mTextLeft + " ") + mPaintRight.measureText(mTextRight);
		float room = getWidth() - getPaddingLeft() - getPaddingRight();
		if (mTextX < 0 && width > room) {
			// a label and value too wide for the row are drawn smaller, a space apart
			mPaintLeft.setTextSize(mTextSize * room / width);
			mPaintRight.setTextSize(mTextSize * room / width);
		}
		int x = mTextX >= 0 ? mTextX : getWidth() - getPaddingRight() - (int) mPaintRight.measureText(mTextRight);
		canvas.drawText(mTextLeft, getPaddingLeft(), y, mPaintLeft);
		canvas.drawText(mTextRight, x, y, mPaintRight);
		// full size again for the row's height and the next draw
		mPaintLeft.setTextSize(mTextSize);
		mPaintRight.setTextSize(mTextSize);
		if (mQuoteItemViewEventListener != null) {
			mQuoteItemViewEventListener.onQuoteItemViewDraw(x, y);
		}
	}
}
