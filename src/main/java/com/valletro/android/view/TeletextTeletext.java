/*
 * A custom LinearLayout that inflates one quote screen and shows a single stock in it: the last
 * price and change, bid and ask prices, seven quote item rows, five bid and five ask queue levels,
 * a trade record list, and 20 broker slots for each side. init fills every part from the model
 * objects once. update is meant to be called again and again, and it redraws only the parts whose
 * model flags are set, clearing each flag as it goes. When data flash is on, each new value is
 * compared with the text still on screen before that text is overwritten. Broker names come from
 * the map given to setBrokerInfoMap, and only when setShowBrokerName(true) is set.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.sout.R;

import java.util.HashMap;

public class TeletextTeletext extends LinearLayout {

	public static final String TAG = "TeletextTeletext";
	/**
	 * mThemeId and mUpDownColor are used directly as indexes into the C colour and image arrays,
	 * so they must stay within those arrays' bounds. When mUpDownColor is 1, the roles of the
	 * green and red flash views are swapped for the same sign of price difference.
	 */
	private int mLanguageId, mThemeId = 0, mUpDownColor;

	/**
	 * The slot order is fixed by the constructor and by init: 0 high, 1 low, 2 open, 3 previous
	 * close, 4 average price, 5 volume, 6 turnover.
	 */
	private QuoteItemView[] mQuoteItemView = new QuoteItemView[7];
	/**
	 * Slots 0 to 9 are the first cell of each of the ten table rows, and slots 10 to 19 are the
	 * second cell. Queue entries therefore fill down the first column and then down the second.
	 */
	private TextView[] mTextViewBrokerAskQueue = new TextView[20];
	private TextView[] mTextViewBrokerBidQueue = new TextView[20];
	private RelativeLayout mLayoutTip;
	/**
	 * Both flags start false, so no flashing and no name lookup happen until the setters are
	 * called.
	 */
	private boolean mIsDataFlash = false, mIsShowBrokerName;
	/**
	 * Maps a broker queue entry to the name shown in its place. It is read only when
	 * mIsShowBrokerName is true.
	 */
	private HashMap<String, String> mBrokerInfoMap;

	private View mButtonBuy, mButtonSell;
	private ToggleButton mButtonAdd;
	private View mViewLastDataFlashGreen, mViewLastDataFlashRed, mViewBidDataFlashGreen, mViewBidDataFlashRed,
			mViewAskDataFlashGreen, mViewAskDataFlashRed, mViewEmptyBubblePopup;
	private TextView mTextViewLastLabel, mTextViewDesp, mTextViewSymbol, mTextViewLast, mTextViewChange, mTextViewBid,
			mTextViewAsk, mTextViewAuction;
	private ImageView mImageViewBubblePopupButton;
	private LinearLayout mLayoutMain2;
	private ImageView mImageViewPriceArrow;

	private BidQueueView mBidItemView;
	private AskQueueView mAskItemView;
	private TradeItemView mTradeItemView;
	private TableLayout mBrokerBidLayout;
	private TableLayout mBrokerAskLayout;

	/**
	 * Reads language, theme and up/down colour from the setting once. Later changes to the setting
	 * are not seen by this view.
	 */
	public TeletextTeletext(final Context context, Setting setting) {
		super(context);
		mLanguageId = setting.getLanguage();
		mThemeId = setting.getTheme();
		mUpDownColor = setting.getUpDownColor();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_teletext, this);

		// The plain bid and ask backgrounds are hidden and the enterprise labels are shown in
		// their place.
		findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
		findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

		mButtonBuy = findViewById(R.id.button_bid);
		mButtonBuy.setVisibility(View.VISIBLE);

		mButtonSell = findViewById(R.id.button_ask);
		mButtonSell.setVisibility(View.VISIBLE);

		mButtonAdd = (ToggleButton) findViewById(R.id.button_add);

		mViewLastDataFlashGreen = findViewById(R.id.view_last_data_flash_green);
		mViewLastDataFlashRed = findViewById(R.id.view_last_data_flash_red);
		mViewBidDataFlashGreen = findViewById(R.id.view_bid_data_flash_green);
		mViewBidDataFlashRed = findViewById(R.id.view_bid_data_flash_red);
		mViewAskDataFlashGreen = findViewById(R.id.view_ask_data_flash_green);
		mViewAskDataFlashRed = findViewById(R.id.view_ask_data_flash_red);

		mTextViewLastLabel = (TextView) findViewById(R.id.text_view_last_label);
		mTextViewDesp = (TextView) findViewById(R.id.text_view_name);
		mTextViewSymbol = (TextView) findViewById(R.id.text_view_input);
		mTextViewLast = (TextView) findViewById(R.id.text_view_last_price);
		mTextViewChange = (TextView) findViewById(R.id.text_view_rise_drop);
		mTextViewBid = (TextView) findViewById(R.id.text_view_bid_price);
		mTextViewAsk = (TextView) findViewById(R.id.text_view_ask_price);

		mViewEmptyBubblePopup = findViewById(R.id.view_empty_bubble_popup_button);
		mImageViewBubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
		mTextViewAuction = (TextView) findViewById(R.id.text_view_auction);
		
		mLayoutMain2 = (LinearLayout) findViewById(R.id.layout_main2);
		mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);

		// The order of these ids fixes which quote row each index of mQuoteItemView refers to.
		int[] quoteItemIds = new int[] { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103,
				R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107 };
		for (int i = 0; i < quoteItemIds.length; i++) {
			mQuoteItemView[i] = (QuoteItemView) findViewById(quoteItemIds[i]);
			mQuoteItemView[i].setTextColorLeft(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
			mQuoteItemView[i].setTextColorRight(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
		}

		mBidItemView = (BidQueueView) findViewById(R.id.quote_item_bid);
		mAskItemView = (AskQueueView) findViewById(R.id.quote_item_ask);
		mTradeItemView = (TradeItemView) findViewById(R.id.quote_item_record);

		mBrokerBidLayout = (TableLayout) findViewById(R.id.layout_broker_bid_queue);
		// The broker table must have at least ten TableRow children, each with at least two
		// TextView cells. Otherwise the cast or the getChildAt call fails here.
		for (int i = 0; i < 10; i++) {
			TableRow brokerTableRow = (TableRow) mBrokerBidLayout.getChildAt(i);
			mTextViewBrokerBidQueue[i] = (TextView) brokerTableRow.getChildAt(0);
			mTextViewBrokerBidQueue[10 + i] = (TextView) brokerTableRow.getChildAt(1);
		}

		mBrokerAskLayout = (TableLayout) findViewById(R.id.layout_broker_ask_queue);
		for (int i = 0; i < 10; i++) {
			TableRow brokerTableRow = (TableRow) mBrokerAskLayout.getChildAt(i);
			mTextViewBrokerAskQueue[i] = (TextView) brokerTableRow.getChildAt(0);
			mTextViewBrokerAskQueue[10 + i] = (TextView) brokerTableRow.getChildAt(1);
		}

		mLayoutTip = (RelativeLayout) findViewById(R.id.layout_tip);
		if (setting.isShowBrokerInterchangeTip()) {
			mLayoutTip.setVisibility(View.VISIBLE);
		}

		// One Animation instance is shared by both the bid text and the ask text.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		TextView textViewBidText = (TextView) findViewById(R.id.text_view_bid_text);
		textViewBidText.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_BID_BG_TEXT[mUpDownColor]));
		textViewBidText.startAnimation(animation);

		TextView textViewAskText = (TextView) findViewById(R.id.text_view_ask_text);
		textViewAskText.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_ASK_BG_TEXT[mUpDownColor]));
		textViewAskText.startAnimation(animation);

	}

	/**
	 * A removable item shows the button checked and disabled, so it can't be toggled again.
	 * Otherwise the button is unchecked and enabled.
	 */
	public void updateAddButtonStatus(boolean removeAble) {
		if (removeAble == true) {
			mButtonAdd.setChecked(true);
			mButtonAdd.setEnabled(false);
		} else {
			mButtonAdd.setChecked(false);
			mButtonAdd.setEnabled(true);
		}
	}

	/**
	 * The listener is handed to the child controls and never set on the layout itself, so taps on
	 * other areas are not reported. The tag 0 on the popup button lets the listener read its
	 * state.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		mImageViewBubblePopupButton.setOnClickListener(listener);
		mImageViewBubblePopupButton.setTag(0);
		mTextViewSymbol.setOnClickListener(listener);
		mButtonAdd.setOnClickListener(listener);
		mBrokerBidLayout.setOnClickListener(listener);
		mBrokerAskLayout.setOnClickListener(listener);
		mLayoutTip.setOnClickListener(listener);

		if (mButtonBuy != null) {
			mButtonBuy.setOnClickListener(listener);
		}
		if (mButtonSell != null) {
			mButtonSell.setOnClickListener(listener);
		}
	}

	/**
	 * Each block runs only when its argument is non-null and its updated flag is set, and it
	 * clears that flag. A second call with unchanged models therefore redraws nothing.
	 */
	public void update(Stock stock, OrderQueue bidQueue, OrderQueue askQueue, TransactionQueue tranQueue,
			BrokerQueue bidBrokerQueue, BrokerQueue askBrokerQueue) {
		// A CAS change alone refreshes only the label, the auction text and the popup button,
		// without touching prices.
		if (stock != null && stock.isCASUpdated()) {
			this.updateStockStatus(stock);
			stock.setCASUpdated(false);
		}

		// update Quote fields
		if (stock != null && stock.isLiveDataUpdated()) {
			this.updateStockStatus(stock);
			stock.setLiveDataUpdated(false);
			// The comparison must run before setText below, because it reads the old price from
			// mTextViewLast.
			if (mIsDataFlash) {
				int diff = Util.compareText(mTextViewLast, stock.getLast());
				if (mUpDownColor == 1) {
					if (diff < 0) {
						this.startDataFlash(mViewLastDataFlashGreen);
						this.stopDataFlash(mViewLastDataFlashRed);
					} else if (diff > 0) {
						this.stopDataFlash(mViewLastDataFlashGreen);
						this.startDataFlash(mViewLastDataFlashRed);
					}
				} else {
					if (diff > 0) {
						this.startDataFlash(mViewLastDataFlashGreen);
						this.stopDataFlash(mViewLastDataFlashRed);
					} else if (diff < 0) {
						this.stopDataFlash(mViewLastDataFlashGreen);
						this.startDataFlash(mViewLastDataFlashRed);
					}
				}
			}
			// update Last price, Rise and Drop.
			mTextViewLast.setText(stock.getLast());
			
			// For a change of "0.10", a symbol of "+" and a percentage of "1.25", the text becomes
			// "+0.10(+1.25%)". An empty percentage gives "+0.10(+N/A)".
			String pctChange = stock.getPctChange();
			if(pctChange.equals("")){
				pctChange = "N/A";
			} else {
				pctChange = pctChange + "%";
			}
			mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol()
					+ pctChange + ")");

			// Row 3, the previous close, is not refreshed here; only init sets it.
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			// Double.parseDouble throws NumberFormatException if the volume or turnover string is
			// not a number.
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()),
					"0.00", getContext()));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()),
					"0.00", getContext()));

			updateTextColor(stock.getChangeValue());
		}

		// update Bid price and total
		if (bidQueue != null && bidQueue.isUpdated()) {
			bidQueue.setUpdated(false);
			if (mIsDataFlash) {
				int diff = Util.compareText(mTextViewBid, bidQueue.getPrice());
				if (mUpDownColor == 1) {
					if (diff < 0) {
						this.startDataFlash(mViewBidDataFlashGreen);
						this.stopDataFlash(mViewBidDataFlashRed);
					} else if (diff > 0) {
						this.stopDataFlash(mViewBidDataFlashGreen);
						this.startDataFlash(mViewBidDataFlashRed);
					}
				} else {
					if (diff > 0) {
						this.startDataFlash(mViewBidDataFlashGreen);
						this.stopDataFlash(mViewBidDataFlashRed);
					} else if (diff < 0) {
						this.stopDataFlash(mViewBidDataFlashGreen);
						this.startDataFlash(mViewBidDataFlashRed);
					}
				}
			}
			mTextViewBid.setText(bidQueue.getPrice());

			// update Bid queue
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mBidItemView.getText(i)[0], bidQueue.getShareList()[i])
							|| !Util.isTextEqual(mBidItemView.getText(i)[1], bidQueue.getOrderList()[i])) {
						mBidItemView.setDataFlash(i, true);
					}
				}
				mBidItemView.setText(i, new String[] { bidQueue.getShareList()[i], bidQueue.getOrderList()[i] });
			}
		}

		// update Ask price and total
		if (askQueue != null && askQueue.isUpdated()) {
			askQueue.setUpdated(false);
			if (mIsDataFlash) {
				int diff = Util.compareText(mTextViewAsk, askQueue.getPrice());
				if (mUpDownColor == 1) {
					if (diff < 0) {
						this.startDataFlash(mViewAskDataFlashGreen);
						this.stopDataFlash(mViewAskDataFlashRed);
					} else if (diff > 0) {
						this.stopDataFlash(mViewAskDataFlashGreen);
						this.startDataFlash(mViewAskDataFlashRed);
					}
				} else {
					if (diff > 0) {
						this.startDataFlash(mViewAskDataFlashGreen);
						this.stopDataFlash(mViewAskDataFlashRed);
					} else if (diff < 0) {
						this.stopDataFlash(mViewAskDataFlashGreen);
						this.startDataFlash(mViewAskDataFlashRed);
					}
				}
			}
			// The ask side mirrors the bid side, including the swapped flash colours when
			// mUpDownColor is 1.
			mTextViewAsk.setText(askQueue.getPrice());

			// update Ask queue
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mAskItemView.getText(i)[0], askQueue.getShareList()[i])
							|| !Util.isTextEqual(mAskItemView.getText(i)[1], askQueue.getOrderList()[i])) {
						mAskItemView.setDataFlash(i, true);
					}
				}
				mAskItemView.setText(i, new String[] { askQueue.getShareList()[i], askQueue.getOrderList()[i] });
			}
		}

		this.updateTransactionQueueView(tranQueue);

		// This runs after the bid and ask queue levels are written, because "+n" and "-n" broker
		// entries read the share text from those views.
		this.updateBrokerQueueView(bidBrokerQueue, askBrokerQueue);

	}

	/**
	 * Every argument is dereferenced here, so none may be null. The transaction and broker queues
	 * are still drawn only if their updated flags are set, since those methods check the flags.
	 */
	public void init(Stock stock, OrderQueue bidQueue, OrderQueue askQueue, TransactionQueue tranQueue,
			BrokerQueue bidBrokerQueue, BrokerQueue askBrokerQueue) {

		this.updateStockStatus(stock);
		mTextViewDesp.setText(stock.getDesp());
		// The ".HK" suffix is always appended to the symbol.
		mTextViewSymbol.setText(stock.getSymbol() + ".HK");
		mTextViewLast.setText(stock.getLast());
		
		String pctChange = stock.getPctChange();
		if(pctChange.equals("")){
			pctChange = "N/A";
		} else {
			pctChange = pctChange + "%";
		}
		mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol()
				+ pctChange + ")");
		mTextViewBid.setText(bidQueue.getPrice());
		mTextViewAsk.setText(askQueue.getPrice());

		updateTextColor(stock.getChangeValue());

		// Quote types "S", "W" and "C" set the same labels and values. Any other type leaves all
		// seven quote rows as they were.
		if (stock.getQuoteType().equals("S")) {
			mQuoteItemView[0].setTextLeft(getContext().getResources().getString(R.string.high));
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextLeft(getContext().getResources().getString(R.string.low));
			mQuoteItemView[1].setTextRight(stock.getLow());

			mQuoteItemView[2].setTextLeft(getContext().getResources().getString(R.string.open));
			mQuoteItemView[2].setTextRight(stock.getOpen());

			mQuoteItemView[3].setTextLeft(getContext().getResources().getString(R.string.prev_cls));
			mQuoteItemView[3].setTextRight(stock.getPrevClose());
			mQuoteItemView[4].setTextLeft(getContext().getResources().getString(R.string.avg_price));
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			mQuoteItemView[5].setTextLeft(getContext().getResources().getString(R.string.volume));
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()),
					"0.00", getContext()));
			mQuoteItemView[6].setTextLeft(getContext().getResources().getString(R.string.turnover));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()),
					"0.00", getContext()));
		} else if (stock.getQuoteType().equals("W")) {
			mQuoteItemView[0].setTextLeft(getContext().getResources().getString(R.string.high));
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextLeft(getContext().getResources().getString(R.string.low));
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[2].setTextLeft(getContext().getResources().getString(R.string.open));
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[3].setTextLeft(getContext().getResources().getString(R.string.prev_cls));
			mQuoteItemView[3].setTextRight(stock.getPrevClose());
			mQuoteItemView[4].setTextLeft(getContext().getResources().getString(R.string.avg_price));
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			mQuoteItemView[5].setTextLeft(getContext().getResources().getString(R.string.volume));
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()),
					"0.00", getContext()));
			mQuoteItemView[6].setTextLeft(getContext().getResources().getString(R.string.turnover));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()),
					"0.00", getContext()));
		} else if (stock.getQuoteType().equals("C")) {
			mQuoteItemView[0].setTextLeft(getContext().getResources().getString(R.string.high));
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextLeft(getContext().getResources().getString(R.string.low));
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[2].setTextLeft(getContext().getResources().getString(R.string.open));
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[3].setTextLeft(getContext().getResources().getString(R.string.prev_cls));
			mQuoteItemView[3].setTextRight(stock.getPrevClose());
			mQuoteItemView[4].setTextLeft(getContext().getResources().getString(R.string.avg_price));
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			mQuoteItemView[5].setTextLeft(getContext().getResources().getString(R.string.volume));
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()),
					"0.00", getContext()));
			mQuoteItemView[6].setTextLeft(getContext().getResources().getString(R.string.turnover));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()),
					"0.00", getContext()));
		}

		// update Bid queue
		for (int i = 0; i < 5; i++) {
			mBidItemView.setText(i, new String[] { bidQueue.getShareList()[i], bidQueue.getOrderList()[i] });
		}

		// update Ask queue
		for (int i = 0; i < 5; i++) {
			mAskItemView.setText(i, new String[] { askQueue.getShareList()[i], askQueue.getOrderList()[i] });
		}

		this.updateTransactionQueueView(tranQueue);

		this.updateBrokerQueueView(bidBrokerQueue, askBrokerQueue);

	}

	/**
	 * A positive change picks the up arrow and colour, a negative one the down arrow and colour.
	 * Zero removes the arrow and uses the theme's black for both texts.
	 */
	public void updateTextColor(float change) {
		if (change > 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mUpDownColor]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		} else if (change < 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mUpDownColor]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		} else {
			mImageViewPriceArrow.setImageDrawable(null);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}
	}

	/**
	 * Writes one trade row per entry of the time list, so the quantity, price and type lists must
	 * be at least that long. They must also fit the rows that mTradeItemView holds.
	 */
	public void updateTransactionQueueView(TransactionQueue tranQueue) {

		if (tranQueue != null && tranQueue.isUpdated()) {
			tranQueue.setUpdated(false);

			for (int i = 0; i < tranQueue.getTimeList().length; i++) {
				mTradeItemView.setText(i, new String[] { tranQueue.getTimeList()[i], tranQueue.getQuantityList()[i],
						tranQueue.getPriceList()[i], tranQueue.getTypeList()[i] });
			}

			// Compares the price text of rows 0 and 1 after they are written. A positive result
			// passes 2 to setDataFlash, a negative one passes 1, and equal prices pass 0.
			if (mIsDataFlash) {
				int diff = Util.compareText(mTradeItemView.getText(0)[2], mTradeItemView.getText(1)[2]);
				if (diff > 0) {
					mTradeItemView.setDataFlash(2, true);
				} else if (diff < 0) {
					mTradeItemView.setDataFlash(1, true);
				} else {
					mTradeItemView.setDataFlash(0, true);
				}
			}
		}

	}

	/**
	 * The view's background must be an AnimationDrawable, or the cast throws ClassCastException.
	 * Calling stop before start restarts the animation from its first frame even if it is already
	 * running.
	 */
	public void startDataFlash(View view) {
		view.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
		animationDrawable.stop();
		animationDrawable.start();
	}

	/**
	 * Only hides the view; its animation is left as it is.
	 */
	public void stopDataFlash(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each of the 20 slots per side is rewritten on every flagged update. Slots past the end of
	 * the list take the empty string in place of an entry, so stale text from a longer earlier
	 * queue does not remain.
	 */
	public void updateBrokerQueueView(BrokerQueue bidBrokerQueue, BrokerQueue askBrokerQueue) {
		if (bidBrokerQueue != null && bidBrokerQueue.isUpdated()) {
			bidBrokerQueue.setUpdated(false);
			for (int i = 0; i < mTextViewBrokerBidQueue.length; i++) {
				String queueText = "";
				// Any exception while reading the list is swallowed, and the slot keeps the empty
				// string.
				try {
					if (bidBrokerQueue.getQueueList().size() > i) {
						queueText = (String) bidBrokerQueue.getQueueList().get(i);
					}
				} catch (Exception ex) {

				}
				// "+n" / "-n" entries mark a spread position instead of a broker
				if (queueText.startsWith("+") || queueText.startsWith("-")) {
					// The number after the sign must parse as an int, or NumberFormatException is
					// thrown. For "+2" with bid level 2 showing share text S, the slot reads "S
					// [+2]". "+0" shows S alone, and "+7" shows "[+7]" because only levels 0 to 4
					// exist.
					int position = Integer.parseInt(queueText.substring(1));
					if (position < 5) {
						String share = mBidItemView.getText(position)[0];
						if (position == 0) {
							mTextViewBrokerBidQueue[i].setText(share);
						} else {
							mTextViewBrokerBidQueue[i].setText(share + " [" + queueText + "]");
						}
					} else {
						mTextViewBrokerBidQueue[i].setText("[" + queueText + "]");
					}

					mTextViewBrokerBidQueue[i].setBackgroundResource(C.COLOR_TELETEXT_BROKER_QUEUE_TEXT_BG[mThemeId]);
				} else {
					// With names on, mBrokerInfoMap must be set, or get throws
					// NullPointerException. An entry with no mapped name shows as the raw entry.
					if (mIsShowBrokerName) {
						String name = mBrokerInfoMap.get(queueText);
						if (name == null) {
							mTextViewBrokerBidQueue[i].setText(queueText);
						} else {
							mTextViewBrokerBidQueue[i].setText(name);
						}
					} else {
						mTextViewBrokerBidQueue[i].setText(queueText);
					}
					// The background is reset so a slot that earlier held a highlighted position
					// entry does not keep the highlight.
					mTextViewBrokerBidQueue[i].setBackgroundResource(R.color.transparent);
				}
			}
		}

		if (askBrokerQueue != null && askBrokerQueue.isUpdated()) {
			askBrokerQueue.setUpdated(false);
			for (int i = 0; i < mTextViewBrokerAskQueue.length; i++) {
				String queueText = "";
				try {
					if (askBrokerQueue.getQueueList().size() > i) {
						queueText = (String) askBrokerQueue.getQueueList().get(i);

					}
				} catch (Exception ex) {

				}
				// Same rules as the bid side, but share text is taken from the ask queue levels.
				if (queueText.startsWith("+") || queueText.startsWith("-")) {
					int position = Integer.parseInt(queueText.substring(1));
					if (position < 5) {
						String share = mAskItemView.getText(position)[0];
						if (position == 0) {
							mTextViewBrokerAskQueue[i].setText(share);
						} else {
							mTextViewBrokerAskQueue[i].setText(share + " [" + queueText + "]");
						}
					} else {
						mTextViewBrokerAskQueue[i].setText("[" + queueText + "]");
					}
					mTextViewBrokerAskQueue[i].setBackgroundResource(C.COLOR_TELETEXT_BROKER_QUEUE_TEXT_BG[mThemeId]);
				} else {
					if (mIsShowBrokerName) {
						String name = mBrokerInfoMap.get(queueText);
						if (name == null) {
							mTextViewBrokerAskQueue[i].setText(queueText);
						} else {
							mTextViewBrokerAskQueue[i].setText(name);
						}
					} else {
						mTextViewBrokerAskQueue[i].setText(queueText);
					}
					mTextViewBrokerAskQueue[i].setBackgroundResource(R.color.transparent);
				}
			}
		}
	}

	public HashMap<String, String> getBrokerInfoMap() {
		return mBrokerInfoMap;
	}

	/**
	 * Required before names are shown; the map is kept by reference, not copied here.
	 */
	public void setBrokerInfoMap(HashMap<String, String> brokerInfoMap) {
		this.mBrokerInfoMap = brokerInfoMap;
	}

	public boolean isShowBrokerName() {
		return mIsShowBrokerName;
	}

	public void setShowBrokerName(boolean showBrokerName) {
		this.mIsShowBrokerName = showBrokerName;
	}

	public boolean isDataFlash() {
		return mIsDataFlash;
	}

	/**
	 * Takes effect from the next update call; init never flashes.
	 */
	public void setDataFlash(boolean isDataFlash) {
		this.mIsDataFlash = isDataFlash;
	}

	public ImageView getImageViewBubblePopupButton() {
		return mImageViewBubblePopupButton;
	}

	/**
	 * The popup button is hidden only when both the CAS and VCM eligibility values are "X", and is
	 * shown in every other case.
	 */
	public void updateStockStatus(Stock stock) {
		if ("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible())) {
			mImageViewBubblePopupButton.setVisibility(View.GONE);
		} else {
			mImageViewBubblePopupButton.setVisibility(View.VISIBLE);
		}

		// A nominal type of "C" labels the price as the closing price and always hides the auction
		// text. For currency "HKD" the label reads the closing price string followed by "(HKD)".
		if ("C".equals(stock.getNominalType())) {
			mTextViewLastLabel.setText(getContext().getString(R.string.closing_price) + "(" + stock.getCurrency()
					+ ")");
			mTextViewAuction.setVisibility(View.INVISIBLE);
		} else {
			// The auction text is shown only when CAS eligibility is "Y" and the stock is
			// currently in CAS. The label is the same in both branches.
			if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS()) {
				mTextViewLastLabel.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
				mTextViewAuction.setVisibility(View.VISIBLE);
			} else {
				mTextViewLastLabel.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
				mTextViewAuction.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The offset treats all seven quote rows as having the height of row 0, then adds the auction
	 * text's height. For example, 40-pixel rows and a 30-pixel auction text give 7 × 40 + 30 =
	 * 310. Heights and the window location are only meaningful after layout, so this must be
	 * called once the view has been measured and attached.
	 */
	public BubblePopup getBubblePopup() {
		int arrowOffset = (mQuoteItemView[0].getHeight() * mQuoteItemView.length) + mTextViewAuction.getHeight();
		int buttonHeight = mViewEmptyBubblePopup.getHeight();
		int[] buttonLocation = new int[2];
		// Fills buttonLocation with the x and y of the empty popup view within its window.
		mViewEmptyBubblePopup.getLocationInWindow(buttonLocation);
		return new BubblePopup(true, arrowOffset, buttonHeight, buttonLocation);
	}

}
