package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valletro.sout.R;

import java.util.Arrays;

/**
 * Rows of text cells drawn in columns: the queue, trade and broker views of the teletext panels.
 * Until its column positions are set from outside, a view spreads its columns evenly and reports
 * those positions once it has been laid out, so a panel can line its views up. A text too wide for
 * its column is drawn smaller. A flashed row is drawn on a highlight for a moment; a marked cell
 * keeps its highlight.
 */
abstract class TextGridView extends View {
	private static final long FLASH_MILLIS = 500;

	private final String[][] mText;
	private final int[] mFlashColor;
	private final boolean[][] mMarked;
	private int[] mTextX;
	private boolean mColumnsReported;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTextSize;
	private final Paint mBackgroundPaint = new Paint();

	private final Runnable mEndFlash = new Runnable() {
		public void run() {
			Arrays.fill(mFlashColor, 0);
			invalidate();
		}
	};

	TextGridView(Context context, AttributeSet attrs, int defaultRows, int columns) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextGridView);
		int rows = a.getInt(R.styleable.TextGridView_rows, defaultRows);
		a.recycle();
		mText = new String[rows][columns];
		for (String[] row : mText) {
			Arrays.fill(row, "");
		}
		mFlashColor = new int[rows];
		mMarked = new boolean[rows][columns];
		mTextSize = 13 * getResources().getDisplayMetrics().scaledDensity;
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(getResources().getColor(R.color.quotes_item));
	}

	public void setText(int row, String[] text) {
		mText[row] = text.clone();
		invalidate();
	}

	public String[] getText(int row) {
		return mText[row];
	}

	/** Places the columns at these x positions. */
	public void setTextX(int[] textX) {
		if (!Arrays.equals(mTextX, textX)) {
			mTextX = textX;
			invalidate();
		}
	}

	void setCell(int row, int column, String text) {
		mText[row][column] = text;
	}

	void setMarked(int row, int column, boolean marked) {
		mMarked[row][column] = marked;
	}

	void flashRow(int row, int colorId) {
		mFlashColor[row] = getResources().getColor(colorId);
		removeCallbacks(mEndFlash);
		postDelayed(mEndFlash, FLASH_MILLIS);
		invalidate();
	}

	/** Hears the column positions of the laid-out view, once per size. */
	abstract void onColumnsPlaced(int[] textX);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mColumnsReported = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(mTextPaint.getFontSpacing()) * mText.length + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int columns = mText[0].length;
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
		int[] textX = mTextX;
		if (textX == null) {
			textX = new int[columns];
			for (int c = 0; c < columns; c++) {
				textX[c] = getPaddingLeft() + c * columnWidth;
			}
		}
		int lineHeight = (int) Math.ceil(mTextPaint.getFontSpacing());
		float baseline = -mTextPaint.ascent();
		float space = mTextPaint.measureText(" ");
		for (int r = 0; r < mText.length; r++) {
			int top = getPaddingTop() + r * lineHeight;
			if (mFlashColor[r] != 0) {
				mBackgroundPaint.setColor(mFlashColor[r]);
				canvas.drawRect(0, top, getWidth(), top + lineHeight, mBackgroundPaint);
			}
			for (int c = 0; c < columns; c++) {
				if (mMarked[r][c]) {
					mBackgroundPaint.setColor(getResources().getColor(R.color.quotes_spread_marker));
					canvas.drawRect(textX[c], top, textX[c] + columnWidth, top + lineHeight, mBackgroundPaint);
				}
				if (mText[r][c] != null) {
					// a text wider than its column is drawn smaller, so it ends a space before the next
					float room = (c + 1 < columns ? textX[c + 1] - space : getWidth() - getPaddingRight()) - textX[c];
					float width = mTextPaint.measureText(mText[r][c]);
					if (width > room && room > 0) {
						mTextPaint.setTextSize(mTextSize * room / width);
					}
					canvas.drawText(mText[r][c], textX[c], top + baseline, mTextPaint);
					mTextPaint.setTextSize(mTextSize);
				}
			}
		}
		if (!mColumnsReported && getWidth() > 0) {
			mColumnsReported = true;
			onColumnsPlaced(textX);
		}
	}
}
