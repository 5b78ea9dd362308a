/*
 * A two-panel stock quote view that inflates one layout holding two identical quote panels and
 * keeps each panel's widgets in parallel arrays indexed 0 and 1. The constructor looks up and
 * styles the widgets, and setOnClickListener tags each clickable child with its panel index. init
 * fills a whole panel from model objects, while update applies only the parts whose dirty flags
 * are set and then clears those flags. When the same model object feeds both panels, panel 0
 * leaves its flag set so panel 1 still sees the change. Panel 1 then clears it. When mIsDataFlash
 * is on, each new value is compared with the text still on screen before it is overwritten, and
 * the change is flashed.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.sout.R;

public class TeletextDualQuote extends LinearLayout {
	public static final String TAG = "TeletextDualQuote";
	/**
	 * Number of panels; every per-panel array is sized by it, and click tags run from 0 to TOTAL -
	 * 1.
	 */
	private static final int TOTAL = 2;

	/**
	 * Indexes the theme dimension of the C color tables; mUpDownColor picks the up/down color
	 * scheme and, when it is 1, swaps which comparison sign flashes green or red.
	 */
	private int mThemeId = 0;
	private int mUpDownColor;
	private LinearLayout[] mLayoutRiseDrop = new LinearLayout[TOTAL];
	private TextView[] mTextViewLastLabel = new TextView[TOTAL];
	private TextView[] mTextViewDesp = new TextView[TOTAL];
	private TextView[] mTextViewSymbol = new TextView[TOTAL];
	private TextView[] mTextViewLast = new TextView[TOTAL];
	private TextView[] mTextViewBid = new TextView[TOTAL];
	private TextView[] mTextViewAsk = new TextView[TOTAL];
	private TextView[] mTextViewChange = new TextView[TOTAL];
	private ImageView[] mImageViewPriceArrow = new ImageView[TOTAL];
	private TextView[] mTextViewAuction = new TextView[TOTAL];
	private ImageView[] mImageViewBubblePopupButton = new ImageView[TOTAL];
	private View[] mViewEmptyBubblePopup = new View[TOTAL];

	/**
	 * Five summary rows per panel; init labels index 0 high, 1 low, 2 open, 3 previous close, 4
	 * average price.
	 */
	private QuoteItemView[][] mQuoteItemView = new QuoteItemView[TOTAL][5];
	private BidQueueView[] mBidItemView = new BidQueueView[TOTAL];
	private AskQueueView[] mAskItemView = new AskQueueView[TOTAL];
	private TradeItemView[] mTradeItemView = new TradeItemView[TOTAL];
	private ToggleButton[] mButtonAdd = new ToggleButton[TOTAL];
	private View[] mButtonBuy = new View[TOTAL];
	private View[] mButtonSell = new View[TOTAL];

	/**
	 * Overlay views flashed by startDataFlash; their backgrounds must be AnimationDrawable or the
	 * cast there fails.
	 */
	private View[] mViewLastDataFlashGreen = new View[TOTAL];
	private View[] mViewLastDataFlashRed = new View[TOTAL];
	private View[] mViewBidDataFlashGreen = new View[TOTAL];
	private View[] mViewBidDataFlashRed = new View[TOTAL];
	private View[] mViewAskDataFlashGreen = new View[TOTAL];
	private View[] mViewAskDataFlashRed = new View[TOTAL];

	/**
	 * Off by default, so update only overwrites values until setDataFlash(true) is called.
	 */
	private boolean mIsDataFlash = false;

	public TeletextDualQuote(Context context, Setting setting) {
		super(context);
		// Theme and color scheme are read before inflating because the widget loop below indexes
		// the color tables with them.
		mThemeId = setting.getTheme();
		mUpDownColor = setting.getUpDownColor();

		LayoutInflater mLI = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this layout as parent, so findViewById below searches the inflated panels
		// directly.
		mLI.inflate(R.layout.teletext_dual_quote, this);

		// The order of these ids fixes the panel index: dual_quote_1 becomes 0 and dual_quote_2
		// becomes 1.
		int[] id = { R.id.dual_quote_1, R.id.dual_quote_2 };

		for (int i = 0; i < id.length; i++) {
			View dualQuote = findViewById(id[i]);
			((View) dualQuote.findViewById(R.id.view_bid_bg)).setVisibility(View.INVISIBLE);
			dualQuote.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
			((View) dualQuote.findViewById(R.id.view_ask_bg)).setVisibility(View.INVISIBLE);
			dualQuote.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

			mButtonBuy[i] = (View) dualQuote.findViewById(R.id.button_bid);
			((View) mButtonBuy[i]).setVisibility(View.VISIBLE);
			mButtonSell[i] = (View) dualQuote.findViewById(R.id.button_ask);
			((View) mButtonSell[i]).setVisibility(View.VISIBLE);

			mButtonAdd[i] = (ToggleButton) dualQuote.findViewById(R.id.button_add);

			mViewLastDataFlashGreen[i] = (View) dualQuote.findViewById(R.id.view_last_data_flash_green);
			mViewLastDataFlashRed[i] = (View) dualQuote.findViewById(R.id.view_last_data_flash_red);
			mViewBidDataFlashGreen[i] = (View) dualQuote.findViewById(R.id.view_bid_data_flash_green);
			mViewBidDataFlashRed[i] = (View) dualQuote.findViewById(R.id.view_bid_data_flash_red);
			mViewAskDataFlashGreen[i] = (View) dualQuote.findViewById(R.id.view_ask_data_flash_green);
			mViewAskDataFlashRed[i] = (View) dualQuote.findViewById(R.id.view_ask_data_flash_red);

			mTextViewLastLabel[i] = (TextView) dualQuote.findViewById(R.id.text_view_last_label);
			mTextViewDesp[i] = (TextView) dualQuote.findViewById(R.id.text_view_name);
			mTextViewSymbol[i] = (TextView) dualQuote.findViewById(R.id.text_view_input);
			mTextViewLast[i] = (TextView) dualQuote.findViewById(R.id.text_view_last_price);
			mTextViewChange[i] = (TextView) dualQuote.findViewById(R.id.text_view_rise_drop);
			mTextViewBid[i] = (TextView) dualQuote.findViewById(R.id.text_view_bid_price);
			mTextViewAsk[i] = (TextView) dualQuote.findViewById(R.id.text_view_ask_price);
			mImageViewPriceArrow[i] = (ImageView) dualQuote.findViewById(R.id.image_view_price_arrow);
			mLayoutRiseDrop[i] = (LinearLayout) dualQuote.findViewById(R.id.layout_rise_drop);
			mImageViewBubblePopupButton[i] = (ImageView) dualQuote.findViewById(R.id.image_view_bubble_popup_button);
			mViewEmptyBubblePopup[i] = (View) dualQuote.findViewById(R.id.view_empty_bubble_popup_button);
			mTextViewAuction[i] = (TextView) dualQuote.findViewById(R.id.text_view_auction);

			int[] itemId = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104,
					R.id.quote_item_105 };
			// Each panel has its own five row views, all given the same theme color on both sides.
			for (int j = 0; j < itemId.length; j++) {
				mQuoteItemView[i][j] = (QuoteItemView) dualQuote.findViewById(itemId[j]);
				mQuoteItemView[i][j].setTextColorLeft(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
				mQuoteItemView[i][j].setTextColorRight(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
			}
			mBidItemView[i] = (BidQueueView) dualQuote.findViewById(R.id.quote_item_bid);
			mAskItemView[i] = (AskQueueView) dualQuote.findViewById(R.id.quote_item_ask);
			mTradeItemView[i] = (TradeItemView) dualQuote.findViewById(R.id.quote_item_record);

			// One fade-out Animation is loaded per panel and started on both its bid and ask
			// caption.
			Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			TextView textViewBidText = (TextView) dualQuote.findViewById(R.id.text_view_bid_text);
			textViewBidText.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_BID_BG_TEXT[mUpDownColor]));
			textViewBidText.startAnimation(fadeOut);
			TextView textViewAskText = (TextView) dualQuote.findViewById(R.id.text_view_ask_text);
			textViewAskText.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_ASK_BG_TEXT[mUpDownColor]));
			textViewAskText.startAnimation(fadeOut);
		}
	}

	/**
	 * A checked add button is also disabled, so the user cannot uncheck it; unchecking re-enables
	 * it. index must be 0 or 1.
	 */
	public void updateAddButtonStatus(int index, boolean isAddButtonChecked) {
		if (isAddButtonChecked) {
			mButtonAdd[index].setChecked(true);
			mButtonAdd[index].setEnabled(false);
		}
		else {
			mButtonAdd[index].setChecked(false);
			mButtonAdd[index].setEnabled(true);
		}
	}

	/**
	 * The listener goes on the child controls rather than on this layout. Each child's tag is its
	 * Integer panel index, so one handler can read getTag() to tell which panel was clicked.
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		for (int i = 0; i < TOTAL; i++) {
			mImageViewBubblePopupButton[i].setOnClickListener(listener);
			mImageViewBubblePopupButton[i].setTag(Integer.valueOf(i));
			mTextViewSymbol[i].setOnClickListener(listener);
			mTextViewSymbol[i].setTag(Integer.valueOf(i));
			mButtonAdd[i].setOnClickListener(listener);
			mButtonAdd[i].setTag(Integer.valueOf(i));
			// Buy and sell are null-checked here, although the constructor already fetched and
			// used them without a check.
			if (mButtonBuy[i] != null) {
				mButtonBuy[i].setOnClickListener(listener);
				mButtonBuy[i].setTag(Integer.valueOf(i));
			}
			if (mButtonSell[i] != null) {
				mButtonSell[i].setOnClickListener(listener);
				mButtonSell[i].setTag(Integer.valueOf(i));
			}
		}
	}

	/**
	 * LDS, BS, AS and TQ drive panel 0; DS, BSD, ASD and TQD drive panel 1. Any argument may be
	 * null, which skips that part.
	 */
	public void update(Stock LDS, OrderQueue BS, OrderQueue AS, TransactionQueue TQ, Stock DS, OrderQueue BSD,
			OrderQueue ASD, TransactionQueue TQD) {

		// A CAS-only change refreshes just the status label, auction marker and popup button. The
		// flag stays set when LDS is DS so the panel 1 pass also handles it.
		if (LDS != null && LDS.isCASUpdated()) {
			updateStockStatus(0, LDS);
			if (LDS != DS) {
				LDS.setCASUpdated(false);
			}
		}

		// Stock update
		if (LDS != null && LDS.isLiveDataUpdated()) {

			updateStockStatus(0, LDS);

			if (LDS != DS) {
				// When LDS is also DS, the flag is reset with the second table below
				LDS.setLiveDataUpdated(false);
			}

			// The flash compares against mTextViewLast's current text, so it must run before
			// setText below replaces it. Equal values start no flash and leave both overlays as
			// they were.
			if (mIsDataFlash) {
				int compareTemp = Util.compareText((TextView) mTextViewLast[0], LDS.getLast());
				if (mUpDownColor == 1) {
					if (compareTemp < 0) {
						startDataFlash(mViewLastDataFlashGreen[0]);
						stopDataFlash(mViewLastDataFlashRed[0]);
					}
					else if (compareTemp > 0) {
						stopDataFlash(mViewLastDataFlashGreen[0]);
						startDataFlash(mViewLastDataFlashRed[0]);
					}
				}
				else {
					if (compareTemp > 0) {
						startDataFlash(mViewLastDataFlashGreen[0]);
						stopDataFlash(mViewLastDataFlashRed[0]);
					}
					else if (compareTemp < 0) {
						stopDataFlash(mViewLastDataFlashGreen[0]);
						startDataFlash(mViewLastDataFlashRed[0]);
					}
				}
			}
			mTextViewLast[0].setText(LDS.getLast());
			String pctChg = LDS.getPctChange();
			// An empty percentage shows as N/A. With change symbol "+", change "0.50" and
			// percentage "1.2", the text becomes "+0.50(+1.2%)"; with an empty percentage it
			// becomes "+0.50(+N/A)".
			pctChg = pctChg.equals("") ? "N/A" : pctChg + "%";

			mTextViewChange[0].setText(LDS.getChangeSymbol() + LDS.getChange() + "(" + LDS.getChangeSymbol() + pctChg
					+ ")");

			// Only open, high, low and average are refreshed here. Previous close (row 3) is set
			// only by init.
			mQuoteItemView[0][2].setTextRight(LDS.getOpen());
			mQuoteItemView[0][0].setTextRight(LDS.getHigh());
			mQuoteItemView[0][1].setTextRight(LDS.getLow());
			mQuoteItemView[0][4].setTextRight(LDS.getAvgPrice());
			updateTextColor(0, LDS.getChangeValue());
		}

		// The bid flag is cleared only when BS is a different object from BSD; otherwise the panel
		// 1 block clears it.
		if (BS != null && BS.isUpdated()) {
			if (BS != BSD) {
				BS.setUpdated(false);
			}

			if (mIsDataFlash) {
				int compareTemp = Util.compareText((TextView) mTextViewBid[0], BS.getPrice());
				if (mUpDownColor == 1) {
					if (compareTemp < 0) {
						startDataFlash(mViewBidDataFlashGreen[0]);
						stopDataFlash(mViewBidDataFlashRed[0]);
					}
					else if (compareTemp > 0) {
						stopDataFlash(mViewBidDataFlashGreen[0]);
						startDataFlash(mViewBidDataFlashRed[0]);
					}
				}
				else {
					if (compareTemp > 0) {
						startDataFlash(mViewBidDataFlashGreen[0]);
						stopDataFlash(mViewBidDataFlashRed[0]);
					}
					else if (compareTemp < 0) {
						stopDataFlash(mViewBidDataFlashGreen[0]);
						startDataFlash(mViewBidDataFlashRed[0]);
					}
				}
			}

			// flash bid table
			mTextViewBid[0].setText(BS.getPrice());
			// Walks five depth levels, so both share and order lists must hold at least five
			// entries. A row is flagged when its shares or orders differ from the text shown,
			// checked before setText replaces it.
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mBidItemView[0].getText(i)[0], BS.getShareList()[i])
							|| !Util.isTextEqual(mBidItemView[0].getText(i)[1], BS.getOrderList()[i])) {
						mBidItemView[0].setDataFlash(i, true);
					}
				}
				mBidItemView[0].setText(i, new String[] { BS.getShareList()[i], BS.getOrderList()[i] });
			}
		}

		if (AS != null && AS.isUpdated()) {
			if (AS != ASD) {
				AS.setUpdated(false);
			}

			if (mIsDataFlash) {
				int compareTemp = Util.compareText((TextView) mTextViewAsk[0], AS.getPrice());
				if (mUpDownColor == 1) {
					if (compareTemp < 0) {
						startDataFlash(mViewAskDataFlashGreen[0]);
						stopDataFlash(mViewAskDataFlashRed[0]);
					}
					else if (compareTemp > 0) {
						stopDataFlash(mViewAskDataFlashGreen[0]);
						startDataFlash(mViewAskDataFlashRed[0]);
					}
				}
				else {
					if (compareTemp > 0) {
						startDataFlash(mViewAskDataFlashGreen[0]);
						stopDataFlash(mViewAskDataFlashRed[0]);
					}
					else if (compareTemp < 0) {
						stopDataFlash(mViewAskDataFlashGreen[0]);
						startDataFlash(mViewAskDataFlashRed[0]);
					}
				}
			}

			// flash ask table
			mTextViewAsk[0].setText(AS.getPrice());
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mAskItemView[0].getText(i)[0], AS.getShareList()[i])
							|| !Util.isTextEqual(mAskItemView[0].getText(i)[1], AS.getOrderList()[i])) {
						mAskItemView[0].setDataFlash(i, true);
					}
				}
				mAskItemView[0].setText(i, new String[] { AS.getShareList()[i], AS.getOrderList()[i] });
			}
		}

		// When TQ and TQD are the same object, true tells updateTransactionQueueView to keep the
		// flag, so the call at the end still redraws panel 1.
		updateTransactionQueueView(0, TQ, (TQ == TQD ? true : false));

		// Panel 1 is the last reader of each flag, so it clears them unconditionally.
		if (DS != null && DS.isCASUpdated()) {
			updateStockStatus(1, DS);
			DS.setCASUpdated(false);
		}

		// Stock update
		if (DS != null && DS.isLiveDataUpdated()) {

			updateStockStatus(1, DS);

			DS.setLiveDataUpdated(false);

			if (mIsDataFlash) {
				int compareTemp = Util.compareText((TextView) mTextViewLast[1], DS.getLast());
				if (mUpDownColor == 1) {
					if (compareTemp < 0) {
						startDataFlash(mViewLastDataFlashGreen[1]);
						stopDataFlash(mViewLastDataFlashRed[1]);
					}
					else if (compareTemp > 0) {
						stopDataFlash(mViewLastDataFlashGreen[1]);
						startDataFlash(mViewLastDataFlashRed[1]);
					}
				}
				else {
					if (compareTemp > 0) {
						startDataFlash(mViewLastDataFlashGreen[1]);
						stopDataFlash(mViewLastDataFlashRed[1]);
					}
					else if (compareTemp < 0) {
						stopDataFlash(mViewLastDataFlashGreen[1]);
						startDataFlash(mViewLastDataFlashRed[1]);
					}
				}
			}
			mTextViewLast[1].setText(DS.getLast());
			String pctChg = DS.getPctChange();
			pctChg = pctChg.equals("") ? "N/A" : pctChg + "%";

			mTextViewChange[1].setText(DS.getChangeSymbol() + DS.getChange() + "(" + DS.getChangeSymbol() + pctChg
					+ ")");

			mQuoteItemView[1][2].setTextRight(DS.getOpen());
			mQuoteItemView[1][0].setTextRight(DS.getHigh());
			mQuoteItemView[1][1].setTextRight(DS.getLow());
			mQuoteItemView[1][4].setTextRight(DS.getAvgPrice());
			updateTextColor(1, DS.getChangeValue());
		}

		// Same steps as the panel 0 bid block, but BSD's flag is always cleared.
		if (BSD != null && BSD.isUpdated()) {
			BSD.setUpdated(false);

			if (mIsDataFlash) {
				int compareTemp = Util.compareText((TextView) mTextViewBid[1], BSD.getPrice());
				if (mUpDownColor == 1) {
					if (compareTemp < 0) {
						startDataFlash(mViewBidDataFlashGreen[1]);
						stopDataFlash(mViewBidDataFlashRed[1]);
					}
					else if (compareTemp > 0) {
						stopDataFlash(mViewBidDataFlashGreen[1]);
						startDataFlash(mViewBidDataFlashRed[1]);
					}
				}
				else {
					if (compareTemp > 0) {
						startDataFlash(mViewBidDataFlashGreen[1]);
						stopDataFlash(mViewBidDataFlashRed[1]);
					}
					else if (compareTemp < 0) {
						stopDataFlash(mViewBidDataFlashGreen[1]);
						startDataFlash(mViewBidDataFlashRed[1]);
					}
				}
			}

			// flash bid table
			mTextViewBid[1].setText(BSD.getPrice());
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mBidItemView[1].getText(i)[0], BSD.getShareList()[i])
							|| !Util.isTextEqual(mBidItemView[1].getText(i)[1], BSD.getOrderList()[i])) {
						mBidItemView[1].setDataFlash(i, true);
					}
				}
				mBidItemView[1].setText(i, new String[] { BSD.getShareList()[i], BSD.getOrderList()[i] });
			}
		}

		if (ASD != null && ASD.isUpdated()) {
			ASD.setUpdated(false);

			if (mIsDataFlash) {
				int compareTemp = Util.compareText((TextView) mTextViewAsk[1], ASD.getPrice());
				if (mUpDownColor == 1) {
					if (compareTemp < 0) {
						startDataFlash(mViewAskDataFlashGreen[1]);
						stopDataFlash(mViewAskDataFlashRed[1]);
					}
					else if (compareTemp > 0) {
						stopDataFlash(mViewAskDataFlashGreen[1]);
						startDataFlash(mViewAskDataFlashRed[1]);
					}
				}
				else {
					if (compareTemp > 0) {
						startDataFlash(mViewAskDataFlashGreen[1]);
						stopDataFlash(mViewAskDataFlashRed[1]);
					}
					else if (compareTemp < 0) {
						stopDataFlash(mViewAskDataFlashGreen[1]);
						startDataFlash(mViewAskDataFlashRed[1]);
					}
				}
			}

			// flash ask table
			mTextViewAsk[1].setText(ASD.getPrice());
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mAskItemView[1].getText(i)[0], ASD.getShareList()[i])
							|| !Util.isTextEqual(mAskItemView[1].getText(i)[1], ASD.getOrderList()[i])) {
						mAskItemView[1].setDataFlash(i, true);
					}
				}
				mAskItemView[1].setText(i, new String[] { ASD.getShareList()[i], ASD.getOrderList()[i] });
			}
		}

		// Passing false always clears TQD's flag after panel 1 is drawn.
		updateTransactionQueueView(1, TQD, false);
	}

	/**
	 * Fills panel SID (0 or 1) fully, without flashing and without checking or clearing the Stock
	 * and OrderQueue flags. The transaction queue is drawn only if its flag is set, and cleared
	 * unless isHitClearCache is true. The symbol is shown with ".HK" appended.
	 */
	public void init(int SID, Stock S, OrderQueue BS, OrderQueue AS, TransactionQueue TQ, boolean isHitClearCache) {
		updateStockStatus(SID, S);
		mTextViewDesp[SID].setText(S.getDesp());
		mTextViewSymbol[SID].setText(S.getSymbol() + ".HK");
		mTextViewLast[SID].setText(S.getLast());
		String pctChg = S.getPctChange();
		pctChg = pctChg.equals("") ? "N/A" : pctChg + "%";

		mTextViewChange[SID].setText(S.getChangeSymbol() + S.getChange() + "(" + S.getChangeSymbol() + pctChg + ")");

		mTextViewBid[SID].setText(BS.getPrice());
		mTextViewAsk[SID].setText(AS.getPrice());
		updateTextColor(SID, S.getChangeValue());

		// Quote types "S", "W" and "C" all get the same labels and values. Any other type leaves
		// the five summary rows as they were.
		if (S.getQuoteType().equals("S")) {
			mQuoteItemView[SID][2].setTextLeft(getContext().getString(R.string.open));
			mQuoteItemView[SID][2].setTextRight(S.getOpen());
			mQuoteItemView[SID][0].setTextLeft(getContext().getString(R.string.high));
			mQuoteItemView[SID][0].setTextRight(S.getHigh());
			mQuoteItemView[SID][1].setTextLeft(getContext().getString(R.string.low));
			mQuoteItemView[SID][1].setTextRight(S.getLow());
			mQuoteItemView[SID][3].setTextLeft(getContext().getString(R.string.prev_cls));
			mQuoteItemView[SID][3].setTextRight(S.getPrevClose());
			mQuoteItemView[SID][4].setTextLeft(getContext().getString(R.string.avg_price));
			mQuoteItemView[SID][4].setTextRight(S.getAvgPrice());
		}
		else if (S.getQuoteType().equals("W")) {
			mQuoteItemView[SID][2].setTextLeft(getContext().getString(R.string.open));
			mQuoteItemView[SID][2].setTextRight(S.getOpen());
			mQuoteItemView[SID][0].setTextLeft(getContext().getString(R.string.high));
			mQuoteItemView[SID][0].setTextRight(S.getHigh());
			mQuoteItemView[SID][1].setTextLeft(getContext().getString(R.string.low));
			mQuoteItemView[SID][1].setTextRight(S.getLow());
			mQuoteItemView[SID][3].setTextLeft(getContext().getString(R.string.prev_cls));
			mQuoteItemView[SID][3].setTextRight(S.getPrevClose());
			mQuoteItemView[SID][4].setTextLeft(getContext().getString(R.string.avg_price));
			mQuoteItemView[SID][4].setTextRight(S.getAvgPrice());
		}
		else if (S.getQuoteType().equals("C")) {
			mQuoteItemView[SID][2].setTextLeft(getContext().getString(R.string.open));
			mQuoteItemView[SID][2].setTextRight(S.getOpen());
			mQuoteItemView[SID][0].setTextLeft(getContext().getString(R.string.high));
			mQuoteItemView[SID][0].setTextRight(S.getHigh());
			mQuoteItemView[SID][1].setTextLeft(getContext().getString(R.string.low));
			mQuoteItemView[SID][1].setTextRight(S.getLow());
			mQuoteItemView[SID][3].setTextLeft(getContext().getString(R.string.prev_cls));
			mQuoteItemView[SID][3].setTextRight(S.getPrevClose());
			mQuoteItemView[SID][4].setTextLeft(getContext().getString(R.string.avg_price));
			mQuoteItemView[SID][4].setTextRight(S.getAvgPrice());
		}

		// Both depth tables use the first five entries of their share and order lists.
		for (int i = 0; i < 5; i++) {
			mBidItemView[SID].setText(i, new String[] { BS.getShareList()[i], BS.getOrderList()[i] });
		}

		for (int i = 0; i < 5; i++) {
			mAskItemView[SID].setText(i, new String[] { AS.getShareList()[i], AS.getOrderList()[i] });
		}

		updateTransactionQueueView(SID, TQ, isHitClearCache);
	}

	/**
	 * Only the sign of value matters. For example, 0.5 gives the up arrow and up color, -0.5 the
	 * down pair. Exactly 0 removes the arrow and uses the theme's black for price and change.
	 */
	public void updateTextColor(int SID, float value) {
		if (value > 0F) {
			mImageViewPriceArrow[SID].setImageResource(C.IMAGE_ARROW_UP[mUpDownColor]);
			mTextViewLast[SID].setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			mTextViewChange[SID].setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		}
		else if (value < 0F) {
			mImageViewPriceArrow[SID].setImageResource(C.IMAGE_ARROW_DOWN[mUpDownColor]);
			mTextViewLast[SID].setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			mTextViewChange[SID].setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		}
		else {
			mImageViewPriceArrow[SID].setImageDrawable(null);
			mTextViewLast[SID].setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
			mTextViewChange[SID].setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}
	}

	/**
	 * Does nothing unless TQ is non-null and flagged. The flag is kept when isHitClearCache is
	 * true so that a second caller sharing the same queue still sees it.
	 */
	public void updateTransactionQueueView(int tableId, TransactionQueue TQ, boolean isHitClearCache) {
		if (TQ != null && TQ.isUpdated()) {

			if (!isHitClearCache) {
				TQ.setUpdated(false);
			}

			// Writes one trade row per time-list entry. The quantity, price and type lists are
			// read at the same index, so they must be at least as long.
			for (int i = 0; i < TQ.getTimeList().length; i++) {
				mTradeItemView[tableId].setText(i, new String[] { TQ.getTimeList()[i], TQ.getQuantityList()[i],
						TQ.getPriceList()[i], TQ.getTypeList()[i] });
			}

			// flash record: compare the prices of the two latest trades
			if (mIsDataFlash) {
				// Compares the price column (index 2) of trade rows 0 and 1. A positive result
				// flashes with argument 2, a negative one with 1, and equal prices with 0.
				int compareTemp = Util.compareText(mTradeItemView[tableId].getText(0)[2],
						mTradeItemView[tableId].getText(1)[2]);

				if (compareTemp > 0) {
					mTradeItemView[tableId].setDataFlash(2, true);
				}
				else if (compareTemp < 0) {
					mTradeItemView[tableId].setDataFlash(1, true);
				}
				else {
					mTradeItemView[tableId].setDataFlash(0, true);
				}
			}
		}
	}

	/**
	 * Stopping before starting makes the AnimationDrawable play again from its first frame even if
	 * it was still running.
	 */
	public void startDataFlash(View v) {
		v.setVisibility(View.VISIBLE);
		AnimationDrawable f = (AnimationDrawable) v.getBackground();
		f.stop();
		f.start();
	}

	/**
	 * Only hides the overlay; the animation is not stopped here.
	 */
	public void stopDataFlash(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	public boolean isDataFlash() {
		return mIsDataFlash;
	}

	/**
	 * Affects only later update and transaction-queue calls; values already on screen are not
	 * flashed again.
	 */
	public void setDataFlash(boolean isEnabled) {
		mIsDataFlash = isEnabled;
	}

	/**
	 * Returns the field array itself, so a caller that writes into it changes this view's
	 * references.
	 */
	public ImageView[] getImageViewBubblePopupButton() {
		return mImageViewBubblePopupButton;
	}

	/**
	 * The popup button is hidden only when both CAS and VCM eligibility are "X". Nominal type "C"
	 * takes precedence over the auction check: a closing-price stock shows the closing-price label
	 * with no auction marker, even if it is in CAS.
	 */
	public void updateStockStatus(int stockId, Stock stock) {
		if ("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible())) {
			mImageViewBubblePopupButton[stockId].setVisibility(View.GONE);
		}
		else {
			mImageViewBubblePopupButton[stockId].setVisibility(View.VISIBLE);
		}

		if ("C".equals(stock.getNominalType())) {
			mTextViewLastLabel[stockId].setText(getContext().getString(R.string.closing_price) + "("
					+ stock.getCurrency() + ")");
			mTextViewAuction[stockId].setVisibility(View.INVISIBLE);
		}
		else if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS()) {
			mTextViewLastLabel[stockId]
					.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
			mTextViewAuction[stockId].setVisibility(View.VISIBLE);
		}
		else {
			mTextViewLastLabel[stockId]
					.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
			mTextViewAuction[stockId].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The bubble popup location only correct when TeletextDualQuote is shown
	 */
	public BubblePopup getBubblePopup(boolean isDS) {
		// isDS selects panel 1; otherwise panel 0.
		int tableId = 0;
		if (isDS) {
			tableId = 1;
		}
		else {
			tableId = 0;
		}
		// Height and window position are read from the panel's empty placeholder view at call
		// time.
		int height = mViewEmptyBubblePopup[tableId].getHeight();
		int[] location = new int[2];
		mViewEmptyBubblePopup[tableId].getLocationInWindow(location);
		return new BubblePopup(true, 0, height, location);
	}
}
