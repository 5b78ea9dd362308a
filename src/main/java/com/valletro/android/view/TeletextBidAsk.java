/*
 * Shows one stock's quote panel: price and change, a grid of quote rows, bid and ask queues, trade
 * records and a chart image. The constructor picks one of two layouts from the user's ten-depth
 * flag, binds every widget and registers this view as listener of its child views. The caller
 * calls init() once to fill labels and values, then calls update() repeatedly. update() handles
 * each model object only when its updated flag is set, and clears that flag. In ten-depth mode
 * every value is also written into a second set of views, and child draw callbacks share column
 * positions so the sibling views line up.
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
import com.valletro.android.model.User;
import com.valletro.sout.R;

public class TeletextBidAsk extends LinearLayout implements ChartWebView.ChartWebViewEventListener, 
		BidQueueView.BidQueueViewEventListener, TradeItemView.TradeItemViewEventListener, 
		QuoteItemView.QuoteItemViewEventListener {
	public static final String TAG = "TeletextBidAsk";
	
	private ChartWebView.ChartWebViewEventListener mChartWebViewEventListener;
	
	/**
	 * Eleven quote rows, filled in the constructor in the order of quoteItemIds: indices 0-6 come
	 * from ids 101-107 and 7-10 from ids 1-4. init() and update() address rows only by these
	 * positions, so reordering the id array moves every value.
	 */
	private QuoteItemView[] mQuoteItemView = new QuoteItemView[11];
	/**
	 * Two extra rows that are bound only in ten-depth mode. They mirror rows 7 and 8 of the main
	 * grid: index 0 gets 52-week, implied volatility or gearing, and index 1 gets PE, remaining
	 * days or spot-vs-call.
	 */
	private QuoteItemView[] mTenDepthQuoteItemView = new QuoteItemView[2];

	private View mButtonBuy;
	private View mButtonSell;
	
	/**
	 * Language, theme and up/down colour are copied from Setting once in the constructor, so later
	 * changes to the Setting are not seen here.
	 */
	private int mLanguageId;
	private int mThemeId = 0;
	/**
	 * Used as an index into the colour and arrow arrays in C. It also flips the flash direction:
	 * when it is 1, a negative compare result flashes green and a positive one flashes red; any
	 * other value does the reverse.
	 */
	private int mUpDownColor;
	private int mChartWidth;
	private int mChartHeight;
	/**
	 * Starts false, so update() flashes nothing until setDataFlash(true) is called.
	 */
	private boolean mIsDataFlash = false;
	/**
	 * Fixed at construction. Every ten-depth field below stays null unless this is true, and each
	 * use of those fields is guarded by this same flag.
	 */
	private boolean mIsTenDepth;
	
	private ToggleButton mButtonAdd;
	private View mViewLastDataFlashGreen;
	private View mViewLastDataFlashRed;
	private View mViewBidDataFlashGreen;
	private View mViewBidDataFlashRed;
	private View mViewAskDataFlashGreen;
	private View mViewAskDataFlashRed;
	private TextView mTextViewLastLabel;
	private TextView mTextViewDesp;
	private TextView mTextViewSymbol;
	private TextView mTextViewLast;
	private TextView mTextViewChange;
	private TextView mTextViewBid;
	private TextView mTextViewAsk;
	private View mViewEmptyBubblePopup;
	private ImageView mImageViewBubblePopupButton;
	private TextView mTextViewAuction;
	private LinearLayout mLayoutMain2;
	
	/**
	 * Bound only in ten-depth mode; they duplicate the bid/ask price and flash views of the
	 * ten-depth section.
	 */
	private View mViewTenDepthBidDataFlashGreen;
	private View mViewTenDepthBidDataFlashRed;
	private View mViewTenDepthAskDataFlashGreen;
	private View mViewTenDepthAskDataFlashRed;
	private TextView mTextViewTenDepthBid;
	private TextView mTextViewTenDepthAsk;
	
	private ImageView mImageViewPriceArrow;
	private ChartWebView mWebViewChart;
	private BidQueueView mBidItemView;
	private AskQueueView mAskItemView;
	private BidQueueView mTenDepthBidItemView;
	private AskQueueView mTenDepthAskItemView;
	private TradeItemView mTradeItemView;
	private TradeItemView mTenDepthTradeItemView;
	
	/**
	 * Downstream listener that receives chart size changes forwarded by onChartSizeChanged; it may
	 * stay null.
	 */
	public ChartWebView.ChartWebViewEventListener getChartWebViewEventListener() {
		return mChartWebViewEventListener;
	}

	public void setChartWebViewEventListener(
			ChartWebView.ChartWebViewEventListener chartWebViewEventListener) {
		this.mChartWebViewEventListener = chartWebViewEventListener;
	}

	/**
	 * The deprecation warning suppressed here comes from the single-argument
	 * Resources.getColor(int) calls used throughout.
	 */
	@SuppressWarnings("deprecation")
	public TeletextBidAsk(Context context, Setting setting, User user) {
		super(context);
		
		// Read before inflating, because it chooses the layout resource and decides whether the
		// ten-depth ids are looked up at all.
		mIsTenDepth = user.isTenDepth();
		
		// xml layout inflate
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (mIsTenDepth) {
			inflater.inflate(R.layout.teletext_bid_ask_ten_depth, this);
		} else {
			inflater.inflate(R.layout.teletext_bid_ask, this);
		}
		
		// Both layouts hide the bid/ask backgrounds and show the enterprise labels and the
		// buy/sell buttons.
		findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
		findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
		mButtonBuy = findViewById(R.id.button_bid);
		mButtonBuy.setVisibility(View.VISIBLE);
		mButtonSell = findViewById(R.id.button_ask);
		mButtonSell.setVisibility(View.VISIBLE);
		
		mLanguageId = setting.getLanguage();
		mThemeId = setting.getTheme();
		mUpDownColor = setting.getUpDownColor();
		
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
		mLayoutMain2 = (LinearLayout) findViewById(R.id.layout_mian2);
		
		if (mIsTenDepth) {
			mViewTenDepthBidDataFlashGreen = findViewById(R.id.view_ten_depth_bid_data_flash_green);
			mViewTenDepthBidDataFlashRed = findViewById(R.id.view_ten_depth_bid_data_flash_red);
			mViewTenDepthAskDataFlashGreen = findViewById(R.id.view_ten_depth_ask_data_flash_green);
			mViewTenDepthAskDataFlashRed = findViewById(R.id.view_ten_depth_ask_data_flash_red);
			mTextViewTenDepthBid = (TextView) findViewById(R.id.text_view_ten_depth_bid_price);
			mTextViewTenDepthAsk = (TextView) findViewById(R.id.text_view_ten_depth_ask_price);
		}
		
		mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
		
		// The chart gets a theme-indexed background, and this view registers for its size
		// callbacks so onChartSizeChanged can record and forward them.
		mWebViewChart = (ChartWebView) findViewById(R.id.web_view_chart);
		mWebViewChart.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mThemeId]));
		mWebViewChart.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebViewChart.setChartWebViewEventListener(this);
		
		// The position of each id here becomes its row index in mQuoteItemView; the array has
		// exactly 11 slots, matching this list.
		int[] quoteItemIds = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103,
				R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_106,
				R.id.quote_item_107, R.id.quote_item_1, R.id.quote_item_2,
				R.id.quote_item_3, R.id.quote_item_4 };
		for (int i = 0; i < quoteItemIds.length; i++) {
			mQuoteItemView[i] = (QuoteItemView) findViewById(quoteItemIds[i]);
			// A layout without one of these ids leaves its slot null, and only the colour setup is
			// skipped for it. Later code indexes rows 0-10 without null checks.
			if (mQuoteItemView[i] != null) {
				mQuoteItemView[i].setTextColorLeft(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
				mQuoteItemView[i].setTextColorRight(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
			}
		}
		
		// Only row 7 and the first ten-depth row report draw positions. Their onQuoteItemViewDraw
		// callback then aligns rows 7-9 and both ten-depth rows.
		if (mIsTenDepth) {
			mQuoteItemView[7].setQuoteItemViewEventListener(this);
			
			mTenDepthQuoteItemView[0] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_1);
			mTenDepthQuoteItemView[0].setTextColorLeft(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
			mTenDepthQuoteItemView[0].setTextColorRight(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
			mTenDepthQuoteItemView[0].setQuoteItemViewEventListener(this);
			
			mTenDepthQuoteItemView[1] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_2);
			mTenDepthQuoteItemView[1].setTextColorLeft(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
			mTenDepthQuoteItemView[1].setTextColorRight(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
		}

		// Only the five-level bid queue gets a listener; onBidQueueViewDraw copies its column
		// positions to the ask queue and both ten-depth queues.
		mBidItemView = (BidQueueView) findViewById(R.id.quote_item_bid);
		mBidItemView.setBidQueueViewEventListener(this);
		mAskItemView = (AskQueueView) findViewById(R.id.quote_item_ask);
		
		if (mIsTenDepth) {
			mTenDepthBidItemView = (BidQueueView) findViewById(R.id.ten_depth_quote_item_bid);
			mTenDepthBidItemView.setBidQueueViewEventListener(this);
			mTenDepthAskItemView = (AskQueueView) findViewById(R.id.ten_depth_quote_item_ask);
		}
		
		mTradeItemView = (TradeItemView) findViewById(R.id.quote_item_record);
		mTradeItemView.setTradeItemViewEventListener(this);
		
		if (mIsTenDepth) {
			mTenDepthTradeItemView = (TradeItemView) findViewById(R.id.ten_depth_quote_item_record);
			mTenDepthTradeItemView.setTradeItemViewEventListener(this);
		} 
		
		// add animation to BID/ASK text
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		
		TextView textViewBid = (TextView) findViewById(R.id.text_view_bid_text);
		textViewBid.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_BID_BG_TEXT[mUpDownColor]));
		textViewBid.startAnimation(fadeOutAnimation);
		
		TextView textViewAsk = (TextView) findViewById(R.id.text_view_ask_text);
		textViewAsk.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_ASK_BG_TEXT[mUpDownColor]));
		textViewAsk.startAnimation(fadeOutAnimation);
		
		if (mIsTenDepth) {
			TextView textViewTenDepthBid = (TextView) findViewById(R.id.text_view_ten_depth_bid_text);
			textViewTenDepthBid.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_BID_BG_TEXT[mUpDownColor]));
			textViewTenDepthBid.startAnimation(fadeOutAnimation);
			
			TextView textViewTenDepthAsk = (TextView) findViewById(R.id.text_view_ten_depth_ask_text);
			textViewTenDepthAsk.setTextColor(context.getResources().getColor(C.COLOR_TELETEXT_ASK_BG_TEXT[mUpDownColor]));
			textViewTenDepthAsk.startAnimation(fadeOutAnimation);
		}
	}
	
	/**
	 * Once added, the toggle is checked and disabled so it cannot be pressed again. Passing false
	 * re-enables it unchecked.
	 */
	public void updateAddButtonStatus(boolean added) {
		if (added) {
			mButtonAdd.setChecked(true);
			mButtonAdd.setEnabled(false);
		} else {
			mButtonAdd.setChecked(false);
			mButtonAdd.setEnabled(true);
		}
	}
	
	/**
	 * Does not register the listener on this layout itself. It hands it to the popup button,
	 * symbol text, add button and buy/sell buttons, so the listener must tell them apart by view.
	 * The popup button's tag is reset to 0 on every call.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mImageViewBubblePopupButton.setOnClickListener(l);
		mImageViewBubblePopupButton.setTag(Integer.valueOf(0));
		mTextViewSymbol.setOnClickListener(l);
		mButtonAdd.setOnClickListener(l);
		
		if (mButtonBuy != null) {
			mButtonBuy.setOnClickListener(l);
		}
		
		if (mButtonSell != null) {
			mButtonSell.setOnClickListener(l);
		}
	}
	
	/**
	 * Touches are delivered only to the chart web view, not to this layout.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		mWebViewChart.setOnTouchListener(l);
	}
	
	/**
	 * Each argument may be null and is then skipped. Each block runs only when its updated flag is
	 * set and clears that flag, so repeated calls with no new data change nothing. Stock carries
	 * three separate flags: CAS, live data and warrant data.
	 */
	public void update(Stock stock, OrderQueue bidQueue, OrderQueue askQueue, TransactionQueue tradeQueue) {
		// A CAS change only refreshes the status label, the auction marker and the popup button,
		// through updateStockStatus.
		if (stock != null && stock.isCASUpdated()) {
			updateStockStatus(stock);
			stock.setCASUpdated(false);
		}
		
		if (stock != null && stock.isLiveDataUpdated()) {
			updateStockStatus(stock);
			stock.setLiveDataUpdated(false);
			
			// The comparison reads the text still on screen, so it must run before setText below
			// overwrites it with the new last price.
			if (mIsDataFlash) {
				int compareResult = Util.compareText(mTextViewLast, stock.getLast());
				
				if (mUpDownColor == 1) {
					if (compareResult < 0) {
						startDataFlash(mViewLastDataFlashGreen);
						stopDataFlash(mViewLastDataFlashRed);
					} else if (compareResult > 0) {
						stopDataFlash(mViewLastDataFlashGreen);
						startDataFlash(mViewLastDataFlashRed);
					}
				} else {
					if (compareResult > 0) {
						startDataFlash(mViewLastDataFlashGreen);
						stopDataFlash(mViewLastDataFlashRed);
					} else if (compareResult < 0) {
						stopDataFlash(mViewLastDataFlashGreen);
						startDataFlash(mViewLastDataFlashRed);
					}
				}
			}
			
			mTextViewLast.setText(stock.getLast());
			
			String pctChange = stock.getPctChange();
			
			// An empty percentage becomes "N/A"; otherwise "%" is appended. With symbol "+",
			// change "0.50" and percent "2.10", the text becomes "+0.50(+2.10%)"; with an empty
			// percent it becomes "+0.50(+N/A)".
			if (pctChange.equals("")) {
				pctChange = "N/A";
			} else {
				pctChange = pctChange + "%";
			}
			
			String sSymbol = stock.getChangeSymbol();
			
			mTextViewChange.setText(sSymbol + stock.getChange() + "(" + 
					sSymbol + pctChange + ")");
			
			// For type "S" only PE (row 8, plus the ten-depth copy) and yield (row 9) are
			// refreshed. The 52-week range and lot size are written only by init().
			if (stock.getQuoteType().equals("S")) {
				mQuoteItemView[8].setTextRight(stock.getPeRatio());
				
				if (mIsTenDepth) {
					mTenDepthQuoteItemView[1].setTextRight(stock.getPeRatio());
				}
				
				mQuoteItemView[9].setTextRight(stock.getYield());
			}
			
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			// Volume and turnover must parse as doubles; Double.parseDouble throws
			// NumberFormatException for text such as an empty string.
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double
					.parseDouble(stock.getVolume()), "0.00", getContext()));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double
					.parseDouble(stock.getTurnover()), "0.00", getContext()));
			
			updateTextColor(stock);
		}
		
		// For "W" rows 7 and 8 show implied volatility and remaining days, and for "C" they show
		// gearing and spot-vs-call. Any other type only clears the flag and runs updateMoneyness.
		if (stock != null && stock.isWarrantDataUpdated()) {
			stock.setWarrantDataUpdated(false);
			
			if (stock.getQuoteType().equals("W")) {
				mQuoteItemView[7].setTextRight(stock.getImpVol());
				mQuoteItemView[8].setTextRight(stock.getRemainingDay());
				
				if (mIsTenDepth) {
					mTenDepthQuoteItemView[0].setTextRight(stock.getImpVol());
					mTenDepthQuoteItemView[1].setTextRight(stock.getRemainingDay());
				}
			} else if (stock.getQuoteType().equals("C")) {
				mQuoteItemView[7].setTextRight(stock.getGearing());
				mQuoteItemView[8].setTextRight(stock.getPctSpotPriceCallLevel());
				
				if (mIsTenDepth) {
					mTenDepthQuoteItemView[0].setTextRight(stock.getGearing());
					mTenDepthQuoteItemView[1].setTextRight(stock.getPctSpotPriceCallLevel());
				}
			}
			
			updateMoneyness(stock);
		}
		
		// The price flash again compares the shown price before it is replaced. Each queue level
		// is marked to flash when either its share or its order text differs from what is
		// displayed, and this is checked before setText writes the new pair.
		if (bidQueue != null && bidQueue.isUpdated()) {
			bidQueue.setUpdated(false);
			
			if (mIsDataFlash) {
				int compareResult = Util.compareText(mTextViewBid, bidQueue.getPrice());
				
				if (mUpDownColor == 1) {
					if (compareResult < 0) {
						startDataFlash(mViewBidDataFlashGreen);
						stopDataFlash(mViewBidDataFlashRed);
						
						if (mIsTenDepth) {
							startDataFlash(mViewTenDepthBidDataFlashGreen);
							stopDataFlash(mViewTenDepthBidDataFlashRed);
						}
					} else if (compareResult > 0) {
						stopDataFlash(mViewBidDataFlashGreen);
						startDataFlash(mViewBidDataFlashRed);
						
						if (mIsTenDepth) {
							stopDataFlash(mViewTenDepthBidDataFlashGreen);
							startDataFlash(mViewTenDepthBidDataFlashRed);
						}
					}
				} else {
					if (compareResult > 0) {
						startDataFlash(mViewBidDataFlashGreen);
						stopDataFlash(mViewBidDataFlashRed);
						
						if (mIsTenDepth) {
							startDataFlash(mViewTenDepthBidDataFlashGreen);
							stopDataFlash(mViewTenDepthBidDataFlashRed);
						}
					} else if (compareResult < 0) {
						stopDataFlash(mViewBidDataFlashGreen);
						startDataFlash(mViewBidDataFlashRed);
						
						if (mIsTenDepth) {
							stopDataFlash(mViewTenDepthBidDataFlashGreen);
							startDataFlash(mViewTenDepthBidDataFlashRed);
						}
					}
				}
			}
			
			mTextViewBid.setText(bidQueue.getPrice());
			
			// Levels 0-4 are read here and 0-9 in ten-depth mode, so the share and order lists
			// must hold at least that many entries or indexing throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mBidItemView.getText(i)[0], 
							bidQueue.getShareList()[i]) ||
							!Util.isTextEqual(mBidItemView.getText(i)[1], 
									bidQueue.getOrderList()[i])) {
						mBidItemView.setDataFlash(i, true);
					}
				}
				
				mBidItemView.setText(i, new String[] { bidQueue.getShareList()[i], 
						bidQueue.getOrderList()[i] });
			}
			
			if (mIsTenDepth) {
				mTextViewTenDepthBid.setText(bidQueue.getPrice());
				
				for (int i = 0; i < 10; i++) {
					if (mIsDataFlash) {
						if (!Util.isTextEqual(mTenDepthBidItemView.getText(i)[0], 
								bidQueue.getShareList()[i]) ||
								!Util.isTextEqual(mTenDepthBidItemView.getText(i)[1], 
										bidQueue.getOrderList()[i])) {
							mTenDepthBidItemView.setDataFlash(i, true);
						}
					}
					
					mTenDepthBidItemView.setText(i, new String[] { bidQueue.getShareList()[i], 
							bidQueue.getOrderList()[i] });
				}
			}
		}
		
		// Same steps as the bid block, applied to the ask price, the five ask levels and the
		// ten-depth ask copies.
		if (askQueue != null && askQueue.isUpdated()) {
			askQueue.setUpdated(false);
			
			if (mIsDataFlash) {
				int compareResult = Util.compareText(mTextViewAsk, askQueue.getPrice());
				
				if (mUpDownColor == 1) {
					if (compareResult < 0) {
						startDataFlash(mViewAskDataFlashGreen);
						stopDataFlash(mViewAskDataFlashRed);
						
						if (mIsTenDepth) {
							startDataFlash(mViewTenDepthAskDataFlashGreen);
							stopDataFlash(mViewTenDepthAskDataFlashRed);
						}
					} else if (compareResult > 0) {
						stopDataFlash(mViewAskDataFlashGreen);
						startDataFlash(mViewAskDataFlashRed);
						
						if (mIsTenDepth) {
							stopDataFlash(mViewTenDepthAskDataFlashGreen);
							startDataFlash(mViewTenDepthAskDataFlashRed);
						}
					}
				} else {
					if (compareResult > 0) {
						startDataFlash(mViewAskDataFlashGreen);
						stopDataFlash(mViewAskDataFlashRed);
						
						if (mIsTenDepth) {
							startDataFlash(mViewTenDepthAskDataFlashGreen);
							stopDataFlash(mViewTenDepthAskDataFlashRed);
						}
					} else if (compareResult < 0) {
						stopDataFlash(mViewAskDataFlashGreen);
						startDataFlash(mViewAskDataFlashRed);
						
						if (mIsTenDepth) {
							stopDataFlash(mViewTenDepthAskDataFlashGreen);
							startDataFlash(mViewTenDepthAskDataFlashRed);
						}
					}
				}
			}
			
			mTextViewAsk.setText(askQueue.getPrice());
			
			for (int i = 0; i < 5; i++) {
				if (mIsDataFlash) {
					if (!Util.isTextEqual(mAskItemView.getText(i)[0], 
							askQueue.getShareList()[i]) ||
							!Util.isTextEqual(mAskItemView.getText(i)[1], 
									askQueue.getOrderList()[i])) {
						mAskItemView.setDataFlash(i, true);
					}
				}
				
				mAskItemView.setText(i, new String[] { askQueue.getShareList()[i], 
						askQueue.getOrderList()[i] });
			}
			
			if (mIsTenDepth) {
				mTextViewTenDepthAsk.setText(askQueue.getPrice());
				
				for (int i = 0; i < 10; i++) {
					if (mIsDataFlash) {
						if (!Util.isTextEqual(mTenDepthAskItemView.getText(i)[0], 
								askQueue.getShareList()[i]) ||
								!Util.isTextEqual(mTenDepthAskItemView.getText(i)[1], 
										askQueue.getOrderList()[i])) {
							mTenDepthAskItemView.setDataFlash(i, true);
						}
					}
					
					mTenDepthAskItemView.setText(i, new String[] { askQueue.getShareList()[i], 
							askQueue.getOrderList()[i] });
				}
			}
		}
		
		if (tradeQueue != null && tradeQueue.isUpdated()) {
			tradeQueue.setUpdated(false);
			
			// Rows follow the length of the time list, and the quantity, price and type lists are
			// indexed with the same i, so they must be at least as long.
			for (int i = 0; i < tradeQueue.getTimeList().length; i++) {
				mTradeItemView.setText(i, new String[] { tradeQueue.getTimeList()[i], 
						tradeQueue.getQuantityList()[i], tradeQueue.getPriceList()[i], tradeQueue.getTypeList()[i] });
				
				if (mIsTenDepth) {
					mTenDepthTradeItemView.setText(i, new String[] { tradeQueue.getTimeList()[i], 
							tradeQueue.getQuantityList()[i], tradeQueue.getPriceList()[i], tradeQueue.getTypeList()[i] });
				}
			}
			
			// After the rows are written, the price column (index 2) of row 0 is compared with row
			// 1. A positive result passes 2 to setDataFlash, a negative one passes 1 and equal
			// passes 0.
			if (mIsDataFlash) {
				int compareResult = Util.compareText(mTradeItemView.getText(0)[2], mTradeItemView.getText(1)[2]);
				
				if (compareResult > 0) {
					mTradeItemView.setDataFlash(2, true);
					
					if (mIsTenDepth) {
						mTenDepthTradeItemView.setDataFlash(2, true);
					}
				} else if (compareResult < 0) {
					mTradeItemView.setDataFlash(1, true);
					
					if (mIsTenDepth) {
						mTenDepthTradeItemView.setDataFlash(1, true);
					}
				} else {
					mTradeItemView.setDataFlash(0, true);
					
					if (mIsTenDepth) {
						mTenDepthTradeItemView.setDataFlash(0, true);
					}
				}
			}
		}
	}
	
	/**
	 * The view's background must be an AnimationDrawable, or the cast throws ClassCastException.
	 * stop() comes before start() because start() does nothing on an animation that is already
	 * running, so without it a new flash would not restart from the first frame.
	 */
	public void startDataFlash(View v) {
		v.setVisibility(View.VISIBLE);
		
		// restart the frame animation of the flash background
		AnimationDrawable frameAnimation = (AnimationDrawable) v.getBackground();
		frameAnimation.stop();
		frameAnimation.start();
	}
	
	/**
	 * Only hides the view; the frame animation itself is left as it is.
	 */
	public void stopDataFlash(View v) {
		v.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Fills every field without checking the stock or queue flags, and flashes nothing. stock,
	 * bidQueue and askQueue are dereferenced directly, so they must be non-null. The row labels
	 * are set only here, so update() relies on init() having run first.
	 */
	public void init(Stock stock, OrderQueue bidQueue, OrderQueue askQueue, TransactionQueue tradeQueue) {
		updateStockStatus(stock);
		
		mTextViewDesp.setText(stock.getDesp());
		// The symbol is shown with ".HK" appended, for example "5" becomes "5.HK".
		mTextViewSymbol.setText(stock.getSymbol() + ".HK");
		mTextViewLast.setText(stock.getLast());
		
		String pctChange = stock.getPctChange();
		
		if (pctChange.equals("")) {
			pctChange = "N/A";
		} else {
			pctChange = pctChange + "%";
		}
		
		String sSymbol = stock.getChangeSymbol();
		
		mTextViewChange.setText(sSymbol + stock.getChange() + "(" + 
				sSymbol + pctChange + ")");
		mTextViewBid.setText(bidQueue.getPrice());
		mTextViewAsk.setText(askQueue.getPrice());
		
		if (mIsTenDepth) {
			mTextViewTenDepthBid.setText(bidQueue.getPrice());
			mTextViewTenDepthAsk.setText(askQueue.getPrice());
		}
		
		updateTextColor(stock);
		
		// The quote type chooses the labels of rows 7-9: "S" gets 52-week, PE and yield; "W" and
		// "C" get their own rows 7-8 and a moneyness row 9. Any other type leaves all eleven rows
		// untouched.
		if (stock.getQuoteType().equals("S")) {
			mQuoteItemView[0].setTextLeft(getContext().getResources().getString(
					R.string.high));
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextLeft(getContext().getResources().getString(
					R.string.low));
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[2].setTextLeft(getContext().getResources().getString(
					R.string.open));
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[3].setTextLeft(getContext().getResources().getString(
					R.string.prev_cls));
			mQuoteItemView[3].setTextRight(stock.getPrevClose());
			mQuoteItemView[4].setTextLeft(getContext().getResources().getString(
					R.string.avg_price));
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			mQuoteItemView[5].setTextLeft(getContext().getResources().getString(
					R.string.volume));
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double
					.parseDouble(stock.getVolume()), "0.00", getContext()));
			mQuoteItemView[6].setTextLeft(getContext().getResources().getString(
					R.string.turnover));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double
					.parseDouble(stock.getTurnover()), "0.00", getContext()));
			mQuoteItemView[7].setTextLeft(getContext().getResources().getString(
					R.string._52_week));
			// The 52-week range is shown as low, "-", high, e.g. "40.10-65.30".
			mQuoteItemView[7].setTextRight(stock.getWeekLow52W() + "-" + stock.getWeekHigh52W());
			mQuoteItemView[8].setTextLeft(getContext().getResources().getString(
					R.string.pe));
			mQuoteItemView[8].setTextRight(stock.getPeRatio());
			
			if (mIsTenDepth) {
				mTenDepthQuoteItemView[0].setTextLeft(getContext().getResources().getString(
						R.string._52_week));
				mTenDepthQuoteItemView[0].setTextRight(stock.getWeekLow52W() + "-" + stock.getWeekHigh52W());
				mTenDepthQuoteItemView[1].setTextLeft(getContext().getResources().getString(
						R.string.pe));
				mTenDepthQuoteItemView[1].setTextRight(stock.getPeRatio());
			}
			
			mQuoteItemView[9].setTextLeft(getContext().getResources().getString(
					R.string.yield));
			mQuoteItemView[9].setTextRight(stock.getYield());
			
			// Row 10 (lot size) is written only in the normal layout.
			if (!mIsTenDepth) {
				mQuoteItemView[10].setTextLeft(getContext().getResources().getString(
						R.string.lot_size));
				mQuoteItemView[10].setTextRight(stock.getLotSize());
			}
		} else if (stock.getQuoteType().equals("W")) {
			mQuoteItemView[0].setTextLeft(getContext().getResources().getString(
					R.string.high));
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextLeft(getContext().getResources().getString(
					R.string.low));
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[2].setTextLeft(getContext().getResources().getString(
					R.string.open));
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[3].setTextLeft(getContext().getResources().getString(
					R.string.prev_cls));
			mQuoteItemView[3].setTextRight(stock.getPrevClose());
			mQuoteItemView[4].setTextLeft(getContext().getResources().getString(
					R.string.avg_price));
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			mQuoteItemView[5].setTextLeft(getContext().getResources().getString(
					R.string.volume));
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.
					parseDouble(stock.getVolume()), "0.00", getContext()));
			mQuoteItemView[6].setTextLeft(getContext().getResources().getString(
					R.string.turnover));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double
					.parseDouble(stock.getTurnover()), "0.00", getContext()));
			mQuoteItemView[7].setTextLeft(getContext().getResources().getString(
					R.string.imp_volatility));
			mQuoteItemView[7].setTextRight(stock.getImpVol());
			mQuoteItemView[8].setTextLeft(getContext().getResources().getString(
					R.string.remaining_days));
			mQuoteItemView[8].setTextRight(stock.getRemainingDay());
			
			if (mIsTenDepth) {
				mTenDepthQuoteItemView[0].setTextLeft(getContext().getResources().getString(
						R.string.imp_volatility));
				mTenDepthQuoteItemView[0].setTextRight(stock.getImpVol());
				mTenDepthQuoteItemView[1].setTextLeft(getContext().getResources().getString(
						R.string.remaining_days));
				mTenDepthQuoteItemView[1].setTextRight(stock.getRemainingDay());
			}
			
			// Row 9 only gets its label here; updateMoneyness below fills its value and colour.
			mQuoteItemView[9].setTextLeft(getContext().getResources().getString(
					R.string.moneyness));
			
			if (!mIsTenDepth) {
				mQuoteItemView[10].setTextLeft(getContext().getResources().getString(
						R.string.lot_size));
				mQuoteItemView[10].setTextRight(stock.getLotSize());
			}
			
			updateMoneyness(stock);
		} else if (stock.getQuoteType().equals("C")) {
			mQuoteItemView[0].setTextLeft(getContext().getResources().getString(
					R.string.high));
			mQuoteItemView[0].setTextRight(stock.getHigh());
			mQuoteItemView[1].setTextLeft(getContext().getResources().getString(
					R.string.low));
			mQuoteItemView[1].setTextRight(stock.getLow());
			mQuoteItemView[2].setTextLeft(getContext().getResources().getString(
					R.string.open));
			mQuoteItemView[2].setTextRight(stock.getOpen());
			mQuoteItemView[3].setTextLeft(getContext().getResources().getString(
					R.string.prev_cls));
			mQuoteItemView[3].setTextRight(stock.getPrevClose());
			mQuoteItemView[4].setTextLeft(getContext().getResources().getString(
					R.string.avg_price));
			mQuoteItemView[4].setTextRight(stock.getAvgPrice());
			mQuoteItemView[5].setTextLeft(getContext().getResources().getString(
					R.string.volume));
			mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.
					parseDouble(stock.getVolume()), "0.00", getContext()));
			mQuoteItemView[6].setTextLeft(getContext().getResources().getString(
					R.string.turnover));
			mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double
					.parseDouble(stock.getTurnover()), "0.00", getContext()));
			mQuoteItemView[7].setTextLeft(getContext().getResources().getString(
					R.string.gearing));
			mQuoteItemView[7].setTextRight(stock.getGearing());
			mQuoteItemView[8].setTextLeft(getContext().getResources().getString(
					R.string.spot_vs_call));
			mQuoteItemView[8].setTextRight(stock.getPctSpotPriceCallLevel());
			
			if (mIsTenDepth) {
				mTenDepthQuoteItemView[0].setTextLeft(getContext().getResources().getString(
						R.string.gearing));
				mTenDepthQuoteItemView[0].setTextRight(stock.getGearing());
				mTenDepthQuoteItemView[1].setTextLeft(getContext().getResources().getString(
						R.string.spot_vs_call));
				mTenDepthQuoteItemView[1].setTextRight(stock.getPctSpotPriceCallLevel());
			}
			
			mQuoteItemView[9].setTextLeft(getContext().getResources().getString(
					R.string.moneyness));
			
			if (!mIsTenDepth) {
				mQuoteItemView[10].setTextLeft(getContext().getResources().getString(
						R.string.lot_size));
				mQuoteItemView[10].setTextRight(stock.getLotSize());
			}
			
			updateMoneyness(stock);
		}
		
		// The queues are copied without flash checks. The lists again need at least 5 entries, or
		// 10 in ten-depth mode.
		for (int i = 0; i < 5; i++) {
			mBidItemView.setText(i, new String[] { bidQueue.getShareList()[i], 
					bidQueue.getOrderList()[i] });
		}
		
		if (mIsTenDepth) {
			for (int i = 0; i < 10; i++) {
				mTenDepthBidItemView.setText(i, new String[] { bidQueue.getShareList()[i], 
						bidQueue.getOrderList()[i] });
			}
		}
		
		for (int i = 0; i < 5; i++) {
			mAskItemView.setText(i, new String[] { askQueue.getShareList()[i], 
					askQueue.getOrderList()[i] });
		}
		
		if (mIsTenDepth) {
			for (int i = 0; i < 10; i++) {
				mTenDepthAskItemView.setText(i, new String[] { askQueue.getShareList()[i], 
						askQueue.getOrderList()[i] });
			}
		}
		
		// Unlike the other sources in init(), trade records are filled only if their flag is set,
		// and the flag is cleared.
		if (tradeQueue != null && tradeQueue.isUpdated()) {
			tradeQueue.setUpdated(false);
			
			for (int i = 0; i < tradeQueue.getTimeList().length; i++) {
				mTradeItemView.setText(i, new String[] { tradeQueue.getTimeList()[i], 
						tradeQueue.getQuantityList()[i], tradeQueue.getPriceList()[i], tradeQueue.getTypeList()[i] });
				
				if (mIsTenDepth) {
					mTenDepthTradeItemView.setText(i, new String[] { tradeQueue.getTimeList()[i], 
							tradeQueue.getQuantityList()[i], tradeQueue.getPriceList()[i], tradeQueue.getTypeList()[i] });
				}
			}
		}
	}
	
	/**
	 * Exposes the popup button so the caller can read or change it, for example its tag set in
	 * setOnClickListener.
	 */
	public ImageView getImageViewBubblePopupButton() {
		return mImageViewBubblePopupButton;
	}
	
	/**
	 * The popup button is hidden only when both the CAS and VCM eligibility fields are "X"; any
	 * other combination shows it.
	 */
	public void updateStockStatus(Stock stock) {
		if ("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible())) {
			mImageViewBubblePopupButton.setVisibility(View.GONE);
		} else {
			mImageViewBubblePopupButton.setVisibility(View.VISIBLE);
		}
		
		// Label choice: nominal type "C" shows the closing-price label and hides the auction
		// marker. CAS-eligible "Y" while in CAS shows the last label with the marker visible.
		// Everything else shows the last label with the marker hidden. The currency is appended in
		// brackets, e.g. "Last(HKD)".
		if ("C".equals(stock.getNominalType())) {
			mTextViewLastLabel.setText(getContext().getString(R.string.closing_price) + 
					"(" + stock.getCurrency() + ")");
			mTextViewAuction.setVisibility(View.INVISIBLE);
		} else if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS()) {
			mTextViewLastLabel.setText(getContext().getString(R.string.last) + 
					"(" + stock.getCurrency() + ")");
			mTextViewAuction.setVisibility(View.VISIBLE);
		} else {
			mTextViewLastLabel.setText(getContext().getString(R.string.last) + 
					"(" + stock.getCurrency() + ")");
			mTextViewAuction.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The sign of the change value selects the arrow image and the colour of the last and change
	 * texts. Zero clears the arrow and uses the theme's black.
	 */
	public void updateTextColor(Stock stock) {
		if (stock.getChangeValue() > 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mUpDownColor]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
		} else if (stock.getChangeValue() < 0) {
			mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mUpDownColor]);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
		} else {
			mImageViewPriceArrow.setImageDrawable(null);
			mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
			mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
		}
		
		// For type "S" in the normal layout, row 9's value colour is reset to the plain quote
		// colour.
		if (stock.getQuoteType().equals("S")) {
			if (!mIsTenDepth) {
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_QUOTE_ITEM[mThemeId]));
			}
		}
	}
	
	/**
	 * For "W" and "C" (both branches are identical) the suffix of the moneyness text picks the
	 * localised word and the colour: ITM uses the up colour, OTM the down colour, ATM black.
	 * String.replace swaps every occurrence, so "5% ITM" becomes "5% " followed by the localised
	 * ITM string. A value with none of these suffixes only gets black; its text is left as it was.
	 */
	public void updateMoneyness(Stock stock) {
		if (stock.getQuoteType().equals("S")) {
			mQuoteItemView[9].setTextColorRight(getResources().getColor(
					C.COLOR_QUOTE_ITEM[mThemeId]));
		} else if (stock.getQuoteType().equals("W")) {
			if (stock.getMoneyness().endsWith("ITM")) {
				String buffer = stock.getMoneyness();
				buffer = buffer.replace("ITM", getContext().getString(R.string.itm));				
				mQuoteItemView[9].setTextRight(buffer);
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_UP[mThemeId][mUpDownColor]));
			} else if (stock.getMoneyness().endsWith("OTM")) {
				String buffer = stock.getMoneyness();
				buffer = buffer.replace("OTM", getContext().getString(R.string.otm));
				mQuoteItemView[9].setTextRight(buffer);
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_DOWN[mThemeId][mUpDownColor]));
			} else if (stock.getMoneyness().endsWith("ATM")) {
				String buffer = stock.getMoneyness();
				buffer = buffer.replace("ATM", getContext().getString(R.string.atm));
				mQuoteItemView[9].setTextRight(buffer);
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_BLACK[mThemeId]));
			} else {
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_BLACK[mThemeId]));
			}
		} else if (stock.getQuoteType().equals("C")) {
			if (stock.getMoneyness().endsWith("ITM")) {
				String buffer = stock.getMoneyness();
				buffer = buffer.replace("ITM", getContext().getString(R.string.itm));				
				mQuoteItemView[9].setTextRight(buffer);
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_UP[mThemeId][mUpDownColor]));
			} else if (stock.getMoneyness().endsWith("OTM")) {
				String buffer = stock.getMoneyness();
				buffer = buffer.replace("OTM", getContext().getString(R.string.otm));				
				mQuoteItemView[9].setTextRight(buffer);
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_DOWN[mThemeId][mUpDownColor]));
			} else if (stock.getMoneyness().endsWith("ATM")) {
				String buffer = stock.getMoneyness();
				buffer = buffer.replace("ATM", getContext().getString(R.string.atm));
				mQuoteItemView[9].setTextRight(buffer);
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_BLACK[mThemeId]));
			} else {
				mQuoteItemView[9].setTextColorRight(getResources().getColor(
						C.COLOR_BLACK[mThemeId]));
			}
		}
	}

	// callback
	@Override
	public void onChartSizeChanged(int width, int height) {
		// The size is stored before forwarding, so getChartWidth/getChartHeight match what the
		// downstream listener was told.
		mChartWidth = width;
		mChartHeight = height;
		
		if (mChartWebViewEventListener != null) {
			mChartWebViewEventListener.onChartSizeChanged(width, height);
		}
	}
	
	/**
	 * Wraps the URL in a minimal HTML page, with no margin and a white background, that holds a
	 * single img tag. The URL is inserted as-is into the src attribute, and the base URL is null.
	 */
	public void loadChart(String url) {
		mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"" + 
				url + "\"/></body></html>", "text/html", "utf-8", null);
	}
	
	public int getChartWidth() {
		return mChartWidth;
	}

	/**
	 * A value set here stays only until the next onChartSizeChanged call overwrites it.
	 */
	public void setChartWidth(int chartWidth) {
		this.mChartWidth = chartWidth;
	}

	public int getChartHeight() {
		return mChartHeight;
	}

	public void setChartHeight(int chartHeight) {
		this.mChartHeight = chartHeight;
	}

	public boolean isDataFlash() {
		return mIsDataFlash;
	}

	/**
	 * Takes effect on the next update() call; init() never flashes.
	 */
	public void setDataFlash(boolean isDataFlash) {
		this.mIsDataFlash = isDataFlash;
	}
	
	@Override
	public void onBidQueueViewDraw(int[] textX) {
		// Only the five-level bid queue calls this. Its column x positions are pushed to all queue
		// views so bid and ask columns line up.
		mBidItemView.setTextX(textX);
		mAskItemView.setTextX(textX);
		
		if (mIsTenDepth) {
			mTenDepthBidItemView.setTextX(textX);
			mTenDepthAskItemView.setTextX(textX);
		}
	}

	@Override
	public void onTradeItemViewDraw(int[] textX) {
		// The trade view's column positions are copied to the ten-depth trade view so both tables
		// line up.
		mTradeItemView.setTextX(textX);
		
		if (mIsTenDepth) {
			mTenDepthTradeItemView.setTextX(textX);
		}
	}
	
	@Override
	public void onQuoteItemViewDraw(int x, int y) {
		// Only in ten-depth mode are rows 7-9 and the two ten-depth rows given the reported
		// position; in the normal layout the callback does nothing.
		if (mIsTenDepth) {
			mQuoteItemView[7].setTextX(x, y);
			mQuoteItemView[8].setTextX(x, y);
			mQuoteItemView[9].setTextX(x, y);
			mTenDepthQuoteItemView[0].setTextX(x, y);
			mTenDepthQuoteItemView[1].setTextX(x, y);
		}
	}
	
	public BubblePopup getBubblePopup() {
		// Heights and the window location are read from laid-out views, so before the first layout
		// pass they are 0. With main2 at 200 px and the auction text at 30 px, the offset is 230.
		int offsetHeight = mLayoutMain2.getHeight() + mTextViewAuction.getHeight();
		int buttonHeight = mViewEmptyBubblePopup.getHeight();
		int[] location = new int[2];
		mViewEmptyBubblePopup.getLocationInWindow(location);
		
		return new BubblePopup(true, offsetHeight, buttonHeight, location);
	}
}
