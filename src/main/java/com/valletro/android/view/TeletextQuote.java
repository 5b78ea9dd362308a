/*
 * Shows one security's quote as a self-contained LinearLayout. The constructor inflates the layout
 * and caches its child views, and init fills the header and eighteen label/value rows by quote
 * type ("S", "W", "C" or any other). update then applies only the parts of a Stock and its bid/ask
 * OrderQueues whose updated flags are set, clearing each flag as it goes. When data flash is on,
 * price changes briefly flash green or red overlays. Theme, up/down colour scheme and language are
 * read from the Setting once and index the C colour and image tables.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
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
import com.valletro.sout.R;

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the chart's event listener, so it can record the chart size before passing
 * the event on to an outer listener.
 */
public class TeletextQuote extends LinearLayout implements ChartWebView.ChartWebViewEventListener {
    
    public static final String TAG = TeletextQuote.class.getSimpleName();
    
    /**
     * Language id read from Setting and passed to Util.formatNumString when volume, turnover and
     * market cap are formatted.
     */
    private int mLanguageId;
    /**
     * Theme index into the C colour tables; the constructor overwrites the default 0 before any
     * view is coloured.
     */
    private int mThemeId = 0;
    /**
     * Second index into C.COLOR_UP, C.COLOR_DOWN and the arrow image arrays; the value 1 also
     * reverses which flash overlay a rise or a fall starts in update.
     */
    private int mUpDownColor;
    /**
     * Off by default, so update changes text without flashing until setDataFlash(true) is called.
     */
    private boolean mIsDataFlash = false;
    /**
     * Set by init only for "W" and "C" quotes whose underlying code parses as an integer; null in
     * every other case.
     */
    private String mUnderlyingSymbol = null;
    /**
     * Chart size as last reported by onChartSizeChanged or given to the setters; 0 until either
     * happens.
     */
    private int mChartWidth;
    private int mChartHeight;
    
    /**
     * Keys are price thresholds parsed as floats and values are the spread text shown for prices
     * up to that threshold; see updateSpreadText.
     */
    private HashMap<String, String> mSpreadMap;
    /**
     * Symbols in this list skip the map lookup and always show 0.05/0.05.
     */
    private List<String> mSpecialSpreadList;
    
    private ToggleButton mButtonAdd;
    private View mViewUnderlying;
    private View mButtonBuy;
    private View mButtonSell;
    private ImageView mImageViewPriceArrow;
    private TextView mTextViewLastLabel;
    private TextView mTextViewDesp;
    private TextView mTextViewSymbol;
    private TextView mTextViewLast;
    private TextView mTextViewChange;
    private TextView mTextViewBid;
    private TextView mTextViewAsk;
    private TextView mTextViewAuction;
    private ImageView mImageViewBubblePopupButton;
    private View mViewEmptyBubblePopup;
    /**
     * Eighteen rows in the order of the id array built in the constructor, so every index used in
     * init and update depends on that order.
     */
    private QuoteItemView[] mQuoteItemView;
    /**
     * Flash overlays; each background must be an AnimationDrawable because startDataFlash casts
     * it.
     */
    private View mViewLastDataFlashGreen;
    private View mViewLastDataFlashRed;
    private View mViewBidDataFlashGreen;
    private View mViewBidDataFlashRed;
    private View mViewAskDataFlashGreen;
    private View mViewAskDataFlashRed;
    private ChartWebView mWebViewChart;
    private LinearLayout mLayoutMain2;
    
    /**
     * Optional outer listener; onChartSizeChanged forwards to it only when it is non-null.
     */
    private ChartWebView.ChartWebViewEventListener mChartWebViewEventListener;

    /**
     * @return the mChartWebViewEventListener
     */
    public ChartWebView.ChartWebViewEventListener getChartWebViewEventListener() {
        return mChartWebViewEventListener;
    }

    /**
     * @param chartWebViewEventListener the mChartWebViewEventListener to set
     */
    public void setChartWebViewEventListener(ChartWebView.ChartWebViewEventListener chartWebViewEventListener) {
        mChartWebViewEventListener = chartWebViewEventListener;
    }

    /**
     * @param context
     * @param setting
     * @param spreadMap
     * @param specialSpreadList
     */
    public TeletextQuote(Context context, Setting setting, HashMap<String, String> spreadMap, List<String> specialSpreadList) {
        super(context);

        // Settings are copied into int fields here, so later changes to the Setting object do not
        // reach this view.
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
        // The map and list are kept by reference, not copied, so the caller's later edits show up
        // in spread lookups.
        mSpreadMap = spreadMap;
        mSpecialSpreadList = specialSpreadList;

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this layout, so every findViewById below searches the inflated
        // children.
        inflater.inflate(R.layout.teletext_quote, this);
        
        // The plain bid/ask backgrounds and labels are hidden and the enterprise labels shown in
        // their place; INVISIBLE keeps their space in the layout.
        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
        
        // Buy and sell buttons are forced visible whatever the layout's default.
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
        mLayoutMain2 = (LinearLayout) findViewById(R.id.layout_main2);
        mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);

        mWebViewChart = (ChartWebView) findViewById(R.id.web_view_chart);
        // Chart background follows the theme's white colour entry.
        mWebViewChart.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mThemeId]));
        mWebViewChart.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Receives size changes from the chart; see onChartSizeChanged.
        mWebViewChart.setChartWebViewEventListener(this);

        mViewEmptyBubblePopup = findViewById(R.id.view_empty_bubble_popup_button);
        mImageViewBubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);

        mTextViewAuction = (TextView) findViewById(R.id.text_view_auction);

        // Ids 101 to 107 come first and 1 to 11 after, giving array indices 0 to 17; for example
        // index 7 is quote_item_1 and index 12 is quote_item_6.
        int[] quoteItemId = {R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103,
                R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_106,
                R.id.quote_item_107, R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3,
                R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7,
                R.id.quote_item_8, R.id.quote_item_9, R.id.quote_item_10, R.id.quote_item_11};

        mQuoteItemView = new QuoteItemView[quoteItemId.length];
        for (int i = 0; i < quoteItemId.length; i++) {
            mQuoteItemView[i] = (QuoteItemView) findViewById(quoteItemId[i]);
            // Both sides of every row start in the theme's quote item colour; later only row 15's
            // value colour is changed, by updateMoneyness and updateTextColor.
            mQuoteItemView[i].setTextColorLeft(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
            mQuoteItemView[i].setTextColorRight(context.getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
        }

        // quoteItemId[12] finds the same view as mQuoteItemView[12], the underlying row in "W" and
        // "C" layouts, kept separately so setOnClickListener can attach to it.
        mViewUnderlying = findViewById(quoteItemId[12]);
    }

    /** 
     * @param hasAdded
     */
    public void updateAddButtonStatus(boolean hasAdded) {
        // Once an item is added the toggle shows checked and disabled so it cannot be pressed
        // again; passing false unchecks and re-enables it.
        if (hasAdded) {
            mButtonAdd.setChecked(true);
            mButtonAdd.setEnabled(false);
        } else {
            mButtonAdd.setChecked(false);
            mButtonAdd.setEnabled(true);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the child controls rather than to this layout, so one listener can
        // tell them apart by the view it receives.
        mImageViewBubblePopupButton.setOnClickListener(listener);
        // The bubble button is tagged with Integer 0 on every call, replacing any earlier tag.
        mImageViewBubblePopupButton.setTag(Integer.valueOf(0));
        mTextViewSymbol.setOnClickListener(listener);
        mButtonAdd.setOnClickListener(listener);
        mViewUnderlying.setOnClickListener(listener);
        if (mButtonBuy != null) {
            mButtonBuy.setOnClickListener(listener);
        }
        if (mButtonSell != null) {
            mButtonSell.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Touches are routed only to the chart, not to this layout.
        mWebViewChart.setOnTouchListener(listener);
    }

    /**
     * Each block runs only when its flag is set and clears the flag at once, so calling again with
     * unchanged objects does nothing. Within a block the flash compares the text still on screen
     * with the new price, so it must run before setText overwrites that text.
     */
    public void update(Stock stock, OrderQueue bid, OrderQueue ask) {
        // A CAS update only refreshes the status label, auction marker and bubble button through
        // updateStockStatus.
        if (stock != null && stock.isCASUpdated()) {
            updateStockStatus(stock);
            stock.setCASUpdated(false);
        }
        
        if (stock != null && stock.isLiveDataUpdated()) {
            updateStockStatus(stock);
            stock.setLiveDataUpdated(false);
            if (mIsDataFlash) {
                // Util.compareText compares the shown text with the new price and only its sign is
                // used; a zero result starts nothing and leaves any running overlay as it is.
                int result = Util.compareText(mTextViewLast, stock.getLast());
                // With mUpDownColor equal to 1 the mapping is reversed: a negative result starts
                // the green overlay and a positive one the red.
                if (mUpDownColor == 1) {
                    if (result < 0) {
                        startDataFlash(mViewLastDataFlashGreen);
                        stopDataFlash(mViewLastDataFlashRed);
                    } else if (result > 0) {
                        stopDataFlash(mViewLastDataFlashGreen);
                        startDataFlash(mViewLastDataFlashRed);
                    }
                } else {
                    if (result > 0) {
                        startDataFlash(mViewLastDataFlashGreen);
                        stopDataFlash(mViewLastDataFlashRed);
                    } else if (result < 0) {
                        stopDataFlash(mViewLastDataFlashGreen);
                        startDataFlash(mViewLastDataFlashRed);
                    }
                }
            }
            mTextViewLast.setText(stock.getLast());

            // An empty percentage becomes N/A without the percent sign; for example symbol "+",
            // change "1.20" and percentage "2.5" give "+1.20(+2.5%)", while an empty percentage
            // gives "+1.20(+N/A)".
            String pctChange = stock.getPctChange();
            pctChange = pctChange.equals("") ? "N/A": pctChange + "%";
            mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() +
                    "(" + stock.getChangeSymbol() + pctChange + ")");

            // Rows written here follow the "S" layout from init: 10 P/E, 8 IEP/IEV, 15 dividend
            // payout, 11 yield, 12 market cap.
            if (stock.getQuoteType().equals("S")) {
                mQuoteItemView[10].setTextRight(stock.getPeRatio());
                mQuoteItemView[8].setTextRight(stock.getIep() + "/" + stock.getIev());
                mQuoteItemView[15].setTextRight(stock.getDivPayout());
                mQuoteItemView[11].setTextRight(stock.getYield());
                // Double.parseDouble throws NumberFormatException on empty or non-numeric text, so
                // market cap, volume and turnover must hold numbers whenever this block runs.
                mQuoteItemView[12].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getMarketCap()), "0.00", getContext()));
            }
            // Rows 0 to 6 hold the day's figures in every layout, so they are refreshed whatever
            // the quote type.
            mQuoteItemView[2].setTextRight(stock.getOpen());
            mQuoteItemView[0].setTextRight(stock.getHigh());
            mQuoteItemView[1].setTextRight(stock.getLow());
            mQuoteItemView[4].setTextRight(stock.getAvgPrice());
            mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()), "0.00", getContext()));
            mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()), "0.00", getContext()));
            // Colours are reapplied after the text so the arrow and colours match the new change
            // value.
            updateTextColor(stock);
        }

        // Only "W" and "C" quotes change rows here; for an "S" quote only row 15's colour is
        // reset, and for any other type nothing changes but the flag.
        if (stock != null && stock.isWarrantDataUpdated()) {
            stock.setWarrantDataUpdated(false);

            if (stock.getQuoteType().equals("W")) {
                // Indices match the "W" layout: 10 implied volatility, 11 delta, 8 effective
                // gearing, 7 premium, 9 gearing.
                mQuoteItemView[10].setTextRight(stock.getImpVol());
                mQuoteItemView[11].setTextRight(stock.getDelta());
                mQuoteItemView[8].setTextRight(stock.getEffGearing());
                mQuoteItemView[7].setTextRight(stock.getPremium());
                mQuoteItemView[9].setTextRight(stock.getGearing());
            } else if (stock.getQuoteType().equals("C")) {
                // Indices match the "C" layout: 7 premium, 8 gearing, 9 spot versus call level.
                mQuoteItemView[7].setTextRight(stock.getPremium());
                mQuoteItemView[8].setTextRight(stock.getGearing());
                mQuoteItemView[9].setTextRight(stock.getPctSpotPriceCallLevel());
            }
            updateMoneyness(stock);
        }

        // Bid and ask follow the same flash rules as the last price, each with its own pair of
        // overlays.
        if (bid != null && bid.isUpdated()) {
            bid.setUpdated(false);
            if (mIsDataFlash) {
                int result = Util.compareText(mTextViewBid, bid.getPrice());
                if (mUpDownColor == 1) {
                    if (result < 0) {
                        startDataFlash(mViewBidDataFlashGreen);
                        stopDataFlash(mViewBidDataFlashRed);
                    } else if (result > 0) {
                        stopDataFlash(mViewBidDataFlashGreen);
                        startDataFlash(mViewBidDataFlashRed);
                    }
                } else {
                    if (result > 0) {
                        startDataFlash(mViewBidDataFlashGreen);
                        stopDataFlash(mViewBidDataFlashRed);
                    } else if (result < 0) {
                        stopDataFlash(mViewBidDataFlashGreen);
                        startDataFlash(mViewBidDataFlashRed);
                    }
                }
            }
            mTextViewBid.setText(bid.getPrice());
            if (stock != null && stock.getQuoteType().equals("S")) {
                // The spread needs both prices, so the ask's current price is read even when only
                // the bid changed; the spread row exists only in the "S" layout.
                updateSpreadText(mQuoteItemView[14], stock.getSymbol(), bid.getPrice(), ask.getPrice());
            }
        }

        if (ask != null && ask.isUpdated()) {
            ask.setUpdated(false);
            if (mIsDataFlash) {
                int result = Util.compareText(mTextViewAsk, ask.getPrice());
                if (mUpDownColor == 1) {
                    if (result < 0) {
                        startDataFlash(mViewAskDataFlashGreen);
                        stopDataFlash(mViewAskDataFlashRed);
                    } else if (result > 0) {
                        stopDataFlash(mViewAskDataFlashGreen);
                        startDataFlash(mViewAskDataFlashRed);
                    }
                } else {
                    if (result > 0) {
                        startDataFlash(mViewAskDataFlashGreen);
                        stopDataFlash(mViewAskDataFlashRed);
                    } else if (result < 0) {
                        stopDataFlash(mViewAskDataFlashGreen);
                        startDataFlash(mViewAskDataFlashRed);
                    }
                }
            }

            mTextViewAsk.setText(ask.getPrice());
            if (stock != null && stock.getQuoteType().equals("S")) {
                // Same refresh from the ask side; when both sides are flagged the spread row is
                // computed twice from the same prices.
                updateSpreadText(mQuoteItemView[14], stock.getSymbol(), bid.getPrice(), ask.getPrice());
            }
        }
    }

    /** 
     * @param view
     * @param symbol 
     * @param bid
     * @param ask
     */
    private void updateSpreadText(QuoteItemView view, String symbol, String bid, String ask) {
        // Defaults kept when no threshold matches or parsing fails before a match, giving
        // "0.0/0.0".
        String result1 = "0.0";
        String result2 = "0.0";
        
        if (mSpecialSpreadList.contains(symbol)) {
            result1 = "0.05";
            result2 = "0.05";
        } else {
            // For each side picks the smallest key that still covers the price: the bid accepts a
            // key equal to it, the ask needs a key strictly above it. With keys "0.25", "0.5" and
            // "10", a bid of 0.5 picks key "0.5" and an ask of 0.5 picks key "10"; the row shows
            // the two mapped values joined as bid/ask.
            float minPrice = Float.MAX_VALUE;
            float askMinPrice = Float.MAX_VALUE;
            float bidPrice;
            float askPrice;
            try {
                bidPrice = Float.parseFloat(bid);
                askPrice = Float.parseFloat(ask);
                for (String key : mSpreadMap.keySet()) {
                    float price = Float.parseFloat(key);
                    // Keys below the bid are skipped, and among the rest the lowest wins because
                    // minPrice can only move down.
                    if (price <= minPrice && bidPrice <= price) {
                        minPrice = price;
                        result1 = mSpreadMap.get(key);
                    }
                    // The ask side keeps its own minimum, so it does not depend on the HashMap's
                    // iteration order or on the bid.
                    if (price <= askMinPrice && askPrice < price) {
                        askMinPrice = price;
                        result2 = mSpreadMap.get(key);
                    }
                }
            } catch (Exception e) {
            }
        }
        
        view.setTextRight(result1 + "/" + result2);
    }

    /**
     * stock, bidOrder and askOrder must all be non-null. init sets both labels and values for
     * every row.
     */
    public void init(Stock stock, OrderQueue bidOrder, OrderQueue askOrder) {
        // Sets the header first, then the rows by quote type; unlike update it neither checks nor
        // clears the updated flags.
        updateStockStatus(stock);
        mTextViewDesp.setText(stock.getDesp());
        // The symbol is shown with ".HK" appended.
        mTextViewSymbol.setText(stock.getSymbol() + ".HK");
        mTextViewLast.setText(stock.getLast());

        String pctChange = stock.getPctChange();
        pctChange = pctChange.equals("") ? "N/A": pctChange + "%";
        mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + 
                "(" + stock.getChangeSymbol() + pctChange + ")");
        mTextViewBid.setText(bidOrder.getPrice());
        mTextViewAsk.setText(askOrder.getPrice());

        updateTextColor(stock);
        // Reset before the type branches so a previous quote's underlying does not survive when a
        // different quote is shown.
        mUnderlyingSymbol = null;
        
        // "S" layout: all eighteen rows, with the spread in row 14 computed from the bid and ask,
        // and row 12 marked as not an underlying.
        if (stock.getQuoteType().equals("S")) {
            mQuoteItemView[0].setTextLeft(getContext().getString(R.string.high));
            mQuoteItemView[0].setTextRight(stock.getHigh());
            mQuoteItemView[1].setTextLeft(getContext().getString(R.string.low));
            mQuoteItemView[1].setTextRight(stock.getLow());
            mQuoteItemView[2].setTextLeft(getContext().getString(R.string.open));
            mQuoteItemView[2].setTextRight(stock.getOpen());
            mQuoteItemView[3].setTextLeft(getContext().getString(R.string.prev_cls));
            mQuoteItemView[3].setTextRight(stock.getPrevClose());
            mQuoteItemView[4].setTextLeft(getContext().getString(R.string.avg_price));
            mQuoteItemView[4].setTextRight(stock.getAvgPrice());
            mQuoteItemView[5].setTextLeft(getContext().getString(R.string.volume));
            mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()), "0.00", getContext()));
            mQuoteItemView[6].setTextLeft(getContext().getString(R.string.turnover));
            mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()), "0.00", getContext()));
            mQuoteItemView[7].setTextLeft(getContext().getString(R.string._52_week));
            mQuoteItemView[7].setTextRight(stock.getWeekLow52W() + "-" + stock.getWeekHigh52W());
            mQuoteItemView[8].setTextLeft(getContext().getString(R.string.iep_iev));
            mQuoteItemView[8].setTextRight(stock.getIep() + "/" + stock.getIev());
            mQuoteItemView[9].setTextLeft(getContext().getString(R.string.eps));
            mQuoteItemView[9].setTextRight(stock.getEps());
            mQuoteItemView[10].setTextLeft(getContext().getString(R.string.pe));
            mQuoteItemView[10].setTextRight(stock.getPeRatio());
            mQuoteItemView[11].setTextLeft(getContext().getString(R.string.yield));
            mQuoteItemView[11].setTextRight(stock.getYield());
            mQuoteItemView[12].setTextLeft(getContext().getString(R.string.cap));
            mQuoteItemView[12].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getMarketCap()), "0.00", getContext()));
            mQuoteItemView[13].setTextLeft(getContext().getString(R.string.lot_size));
            mQuoteItemView[13].setTextRight(stock.getLotSize());
            mQuoteItemView[14].setTextLeft(getContext().getString(R.string.spread));
            updateSpreadText(mQuoteItemView[14], stock.getSymbol(), bidOrder.getPrice(), askOrder.getPrice());
            mQuoteItemView[15].setTextLeft(getContext().getString(R.string.div_payout));
            mQuoteItemView[15].setTextRight(stock.getDivPayout());
            mQuoteItemView[16].setTextLeft(getContext().getString(R.string.dividend));
            mQuoteItemView[16].setTextRight(stock.getDividend());
            mQuoteItemView[17].setTextLeft(getContext().getString(R.string.shares_issued));
            mQuoteItemView[17].setTextRight(stock.getSharesIssued());
            mQuoteItemView[12].setUnderlying(false);
        } else if (stock.getQuoteType().equals("W")) {
            mQuoteItemView[0].setTextLeft(getContext().getString(R.string.high));
            mQuoteItemView[0].setTextRight(stock.getHigh());
            mQuoteItemView[1].setTextLeft(getContext().getString(R.string.low));
            mQuoteItemView[1].setTextRight(stock.getLow());
            mQuoteItemView[2].setTextLeft(getContext().getString(R.string.open));
            mQuoteItemView[2].setTextRight(stock.getOpen());
            mQuoteItemView[3].setTextLeft(getContext().getString(R.string.prev_cls));
            mQuoteItemView[3].setTextRight(stock.getPrevClose());
            mQuoteItemView[4].setTextLeft(getContext().getString(R.string.avg_price));
            mQuoteItemView[4].setTextRight(stock.getAvgPrice());
            mQuoteItemView[5].setTextLeft(getContext().getString(R.string.volume));
            mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()), "0.00", getContext()));
            mQuoteItemView[6].setTextLeft(getContext().getString(R.string.turnover));
            mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()), "0.00", getContext()));
            mQuoteItemView[7].setTextLeft(getContext().getString(R.string.premium));
            mQuoteItemView[7].setTextRight(stock.getPremium());
            mQuoteItemView[8].setTextLeft(getContext().getString(R.string.eff_gearing));
            mQuoteItemView[8].setTextRight(stock.getEffGearing());
            mQuoteItemView[9].setTextLeft(getContext().getString(R.string.gearing));
            mQuoteItemView[9].setTextRight(stock.getGearing());
            mQuoteItemView[10].setTextLeft(getContext().getString(R.string.imp_volatility));
            mQuoteItemView[10].setTextRight(stock.getImpVol());
            mQuoteItemView[11].setTextLeft(getContext().getString(R.string.delta));
            mQuoteItemView[11].setTextRight(stock.getDelta());
            mQuoteItemView[12].setTextLeft(getContext().getString(R.string.underlying));
            mQuoteItemView[12].setTextRight(stock.getUnderlyingStock());
            mQuoteItemView[13].setTextLeft(getContext().getString(R.string.lot_size));
            mQuoteItemView[13].setTextRight(stock.getLotSize());
            mQuoteItemView[14].setTextLeft(getContext().getString(R.string.strike));
            mQuoteItemView[14].setTextRight(stock.getStrike());
            mQuoteItemView[15].setTextLeft(getContext().getString(R.string.moneyness));
            mQuoteItemView[16].setTextLeft(getContext().getString(R.string.remaining_days));
            mQuoteItemView[16].setTextRight(stock.getRemainingDay());
            mQuoteItemView[17].setTextLeft(getContext().getString(R.string.last_trade));
            mQuoteItemView[17].setTextRight(stock.getLastTradingDate());
            try {
                // Parsing through Integer drops leading zeros, so an underlying of "00700" is
                // stored as "700"; a non-numeric underlying leaves mUnderlyingSymbol null and row
                // 12 not marked as underlying.
                mUnderlyingSymbol = "" + Integer.parseInt(stock.getUnderlyingStock());
                mQuoteItemView[12].setUnderlying(true);
            } catch (NumberFormatException e) {
                mQuoteItemView[12].setUnderlying(false);
            }
            
            updateMoneyness(stock);
        } else if (stock.getQuoteType().equals("C")) {
            mQuoteItemView[0].setTextLeft(getContext().getString(R.string.high));
            mQuoteItemView[0].setTextRight(stock.getHigh());
            mQuoteItemView[1].setTextLeft(getContext().getString(R.string.low));
            mQuoteItemView[1].setTextRight(stock.getLow());
            mQuoteItemView[2].setTextLeft(getContext().getString(R.string.open));
            mQuoteItemView[2].setTextRight(stock.getOpen());
            mQuoteItemView[3].setTextLeft(getContext().getString(R.string.prev_cls));
            mQuoteItemView[3].setTextRight(stock.getPrevClose());
            mQuoteItemView[4].setTextLeft(getContext().getString(R.string.avg_price));
            mQuoteItemView[4].setTextRight(stock.getAvgPrice());
            mQuoteItemView[5].setTextLeft(getContext().getString(R.string.volume));
            mQuoteItemView[5].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()), "0.00", getContext()));
            mQuoteItemView[6].setTextLeft(getContext().getString(R.string.turnover));
            mQuoteItemView[6].setTextRight(Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()), "0.00", getContext()));
            mQuoteItemView[7].setTextLeft(getContext().getString(R.string.premium));
            mQuoteItemView[7].setTextRight(stock.getPremium());
            mQuoteItemView[8].setTextLeft(getContext().getString(R.string.gearing));
            mQuoteItemView[8].setTextRight(stock.getGearing());
            mQuoteItemView[9].setTextLeft(getContext().getString(R.string.spot_vs_call));
            mQuoteItemView[9].setTextRight(stock.getPctSpotPriceCallLevel());
            mQuoteItemView[10].setTextLeft(getContext().getString(R.string.call_price));
            mQuoteItemView[10].setTextRight(stock.getCallLevel());
            mQuoteItemView[11].setTextLeft(getContext().getString(R.string.conv_ratio));
            mQuoteItemView[11].setTextRight(stock.getConvRatio());
            mQuoteItemView[12].setTextLeft(getContext().getString(R.string.underlying));
            mQuoteItemView[12].setTextRight(stock.getUnderlyingStock());
            mQuoteItemView[13].setTextLeft(getContext().getString(R.string.lot_size));
            mQuoteItemView[13].setTextRight(stock.getLotSize());
            mQuoteItemView[14].setTextLeft(getContext().getString(R.string.strike));
            mQuoteItemView[14].setTextRight(stock.getStrike());
            mQuoteItemView[15].setTextLeft(getContext().getString(R.string.moneyness));
            mQuoteItemView[16].setTextLeft(getContext().getString(R.string.remaining_days));
            mQuoteItemView[16].setTextRight(stock.getRemainingDay());
            mQuoteItemView[17].setTextLeft(getContext().getString(R.string.last_trade));
            mQuoteItemView[17].setTextRight(stock.getLastTradingDate());
            try {
                mUnderlyingSymbol = "" + Integer.parseInt(stock.getUnderlyingStock());
                mQuoteItemView[12].setUnderlying(true);
            } catch (NumberFormatException e) {
                mQuoteItemView[12].setUnderlying(false);
            }
            
            updateMoneyness(stock);
        } else {
            // Any other type (an index) has the day's figures of rows 0 to 6 only; the other rows are blank.
            int[] labels = {R.string.high, R.string.low, R.string.open, R.string.prev_cls, R.string.avg_price,
                    R.string.volume, R.string.turnover};
            // Volume and turnover are parsed and formatted before the loop, so a non-numeric value
            // throws before any row is changed.
            String[] values = {stock.getHigh(), stock.getLow(), stock.getOpen(), stock.getPrevClose(), stock.getAvgPrice(),
                    Util.formatNumString(mLanguageId, Double.parseDouble(stock.getVolume()), "0.00", getContext()),
                    Util.formatNumString(mLanguageId, Double.parseDouble(stock.getTurnover()), "0.00", getContext())};
            // Rows 7 to 17 get empty strings on both sides, clearing text left from a quote type
            // shown earlier in this view.
            for (int i = 0; i < mQuoteItemView.length; i++) {
                mQuoteItemView[i].setTextLeft(i < labels.length ? getContext().getString(labels[i]) : "");
                mQuoteItemView[i].setTextRight(i < values.length ? values[i] : "");
            }
            mQuoteItemView[12].setUnderlying(false);
        }
    }

    /** 
     * @param view
     */
    public void startDataFlash(View view) {
        // Made visible first so the animation can be seen; stopping before starting restarts a
        // running animation from its first frame. A background that is not an AnimationDrawable
        // makes the cast throw ClassCastException.
        view.setVisibility(View.VISIBLE);
        AnimationDrawable dataFlash = (AnimationDrawable)view.getBackground();
        dataFlash.stop();
        dataFlash.start();
    }

    /** 
     * @param view
     */
    public void stopDataFlash(View view) {
        // Only hides the overlay; the animation itself is not stopped and is restarted by the next
        // startDataFlash.
        view.setVisibility(View.INVISIBLE);
    }

    /** 
     * @param stock
     */
    public void updateStockStatus(Stock stock) {
        // The bubble button is hidden only when both eligibility flags equal "X"; calling equals
        // on the literal also handles null flags.
        if ("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible())) {
            mImageViewBubblePopupButton.setVisibility(View.GONE);
        } else {
            mImageViewBubblePopupButton.setVisibility(View.VISIBLE);
        }
        // Nominal type "C" wins over the auction state: the label reads closing price and the
        // auction marker is hidden even while the stock is in CAS.
        if ("C".equals(stock.getNominalType())) {
            mTextViewLastLabel.setText(getContext().getString(R.string.closing_price) + "(" + stock.getCurrency() + ")");
            mTextViewAuction.setVisibility(View.INVISIBLE);
        } else if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS()) {
            mTextViewLastLabel.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
            mTextViewAuction.setVisibility(View.VISIBLE);
        } else {
            mTextViewLastLabel.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
            mTextViewAuction.setVisibility(View.INVISIBLE);
        }
    }

    /** 
     * @param stock
     */
    public void updateTextColor(Stock stock) {
        // The sign of getChangeValue picks the arrow and colour: positive uses the up entries,
        // negative the down entries, and zero clears the arrow and uses the theme's black.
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
        
        // For "S" quotes row 15 is returned to the normal row colour, which a "W" or "C" quote
        // shown earlier may have changed.
        if (stock.getQuoteType().equals("S")) {
            mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
        }
    }

    /** 
     * @param stock
     */
    public void updateMoneyness(Stock stock) {
        // Only row 15 changes. For "W" and "C" quotes the moneyness text is matched by suffix, and
        // "ITM", "OTM" or "ATM" is replaced by its localized string with the up, down or black
        // colour; for example a value ending in "OTM" gets R.string.otm substituted and the down
        // colour.
        if (stock.getQuoteType().equals("S")) {
            mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
        } else if (stock.getQuoteType().equals("W")) {
            // A null or unrecognised moneyness only resets the colour and leaves the previous row
            // text in place.
            if (stock.getMoneyness() == null) {
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
            } else if (stock.getMoneyness().endsWith("ITM")) {
                String moneyness = stock.getMoneyness().replace("ITM", getContext().getString(R.string.itm));
                mQuoteItemView[15].setTextRight(moneyness);
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            } else if (stock.getMoneyness().endsWith("OTM")) {
                String moneyness = stock.getMoneyness().replace("OTM", getContext().getString(R.string.otm));
                mQuoteItemView[15].setTextRight(moneyness);
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            } else if (stock.getMoneyness().endsWith("ATM")) {
                String moneyness = stock.getMoneyness().replace("ATM", getContext().getString(R.string.atm));
                mQuoteItemView[15].setTextRight(moneyness);
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_BLACK[mThemeId]));
            } else {
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
            }
        } else if (stock.getQuoteType().equals("C")) {
            // Same suffix rules and colours as the "W" branch.
            if (stock.getMoneyness() == null) {
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
            } else if (stock.getMoneyness().endsWith("ITM")) {
                String moneyness = stock.getMoneyness().replace("ITM", getContext().getString(R.string.itm));
                mQuoteItemView[15].setTextRight(moneyness);
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            } else if (stock.getMoneyness().endsWith("OTM")) {
                String moneyness = stock.getMoneyness().replace("OTM", getContext().getString(R.string.otm));
                mQuoteItemView[15].setTextRight(moneyness);
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            } else if (stock.getMoneyness().endsWith("ATM")) {
                String moneyness = stock.getMoneyness().replace("ATM", getContext().getString(R.string.atm));
                mQuoteItemView[15].setTextRight(moneyness);
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_BLACK[mThemeId]));
            } else {
                mQuoteItemView[15].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mThemeId]));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.valletro.android.view.ChartWebView.ChartWebViewEventListener#onChartSizeChanged(int, int)
     */
    @Override
    public void onChartSizeChanged(int width, int height) {
        // The size is cached before forwarding, so getChartWidth and getChartHeight reflect the
        // latest report even with no outer listener.
        mChartWidth = width;
        mChartHeight = height;
        if (mChartWebViewEventListener != null) {
            mChartWebViewEventListener.onChartSizeChanged(
                    width, height);
        }
    }

    public void loadChart(String chartUrl) {
        // Wraps the URL in a single img tag on a white page with zero margins; no base URL is
        // given, so the chart URL needs to be absolute.
        mWebViewChart.loadDataWithBaseURL(null,
                "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
                + chartUrl
                + "\"/></body></html>",
                "text/html",
                "utf-8",
                null);
    }

    /**
     * @return the mChartWidth
     */
    public int getChartWidth() {
        return mChartWidth;
    }

    /**
     * @param chartWidth the mChartWidth to set
     */
    public void setChartWidth(int chartWidth) {
        // Overwritten by the next onChartSizeChanged.
        mChartWidth = chartWidth;
    }

    /**
     * @return the mChartHeight
     */
    public int getChartHeight() {
        return mChartHeight;
    }

    /**
     * @param chartHeight the mChartHeight to set
     */
    public void setChartHeight(int chartHeight) {
        mChartHeight = chartHeight;
    }
    
    /**
     * @return the mIsDataFlash
     */
    public boolean isDataFlash() {
        return mIsDataFlash;
    }
    
    /**
     * @param isDataFlash the mIsDataFlash to set
     */
    public void setDataFlash(boolean isDataFlash) {
        mIsDataFlash = isDataFlash;
    }

    public String getUnderlyingSymbol() {
        return mUnderlyingSymbol;
    }

    /**
     * @param symbol
     */
    public void setUnderlyingSymbol(String symbol) {
        // Overwritten by the next init, which sets it to null or to the parsed underlying.
        mUnderlyingSymbol = symbol;
    }

    public ImageView getImageViewBubblePopupButton() {
        return mImageViewBubblePopupButton;
    }
    
    public BubblePopup getBubblePopup() {
        // The popup's y offset is the height of layout_main2 plus the auction text view, which
        // counts even when INVISIBLE because INVISIBLE keeps its size. Heights and positions are 0
        // before the first layout pass, so this is meaningful only after the view is laid out.
        int bubblePopupY = mLayoutMain2.getHeight() +
                mTextViewAuction.getHeight();
        int height = mViewEmptyBubblePopup.getHeight();
        int[] location = new int[2];
        // Fills location with the placeholder's x and y in window coordinates.
        mViewEmptyBubblePopup.getLocationInWindow(location);
        
        BubblePopup bubblePopup = new BubblePopup(true, bubblePopupY, height, location);
        
        return bubblePopup;
    }
}
