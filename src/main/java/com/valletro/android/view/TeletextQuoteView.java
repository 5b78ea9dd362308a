/*
 * Displays a quote for one security: last, bid and ask prices, the change, an auction notice, a
 * chart, and eighteen label/value rows whose meaning depends on the quote type "S", "W" or "C".
 * bindQuote fills every part for a newly shown quote. updateQuote then redraws only the parts
 * whose change flags are set, clearing each flag as it goes, and can flash a green or red
 * background by comparing the new price with the text still on screen. Theme, colour mode and
 * decimal places are read from Settings once, in the constructor, and index the ThemeResources
 * colour and arrow arrays. Chart size events are recorded and relayed to an optional listener, and
 * touch and click listeners are routed to inner views.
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

import com.valletro.android.AppNavigator;
import com.valletro.android.ThemeResources;
import com.valletro.android.model.Popup;
import com.valletro.android.model.PriceData;
import com.valletro.android.model.Quote;
import com.valletro.android.model.Settings;
import com.valletro.sout.R;

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as its own chart's event listener, so chart size changes pass through here
 * before reaching any outer listener.
 */
public class TeletextQuoteView extends LinearLayout implements ChartWebView.EventListener {

	private View askButton;

	private ToggleButton addButton;

	private View bidButton;

	/**
	 * The six flash views are shown by flashView and hidden by hideView; each one's background
	 * must be an AnimationDrawable.
	 */
	private View lastFlashGreen;

	private View lastFlashRed;

	private View bidFlashGreen;

	private View bidFlashRed;

	private View askFlashGreen;

	private View askFlashRed;

	private TextView lastLabel;

	private TextView nameText;

	private TextView symbolText;

	private TextView lastPriceText;

	private TextView riseDropText;

	private TextView bidPriceText;

	private TextView askPriceText;

	private LinearLayout mainLayout;

	private ImageView priceArrow;

	private ChartWebView chartView;

	/**
	 * Chart size as last reported by the chart or written through the setters; both stay 0 until
	 * one of these happens.
	 */
	private int chartWidth;

	private int chartHeight;

	private View bubblePopupAnchor;
	private ImageView bubblePopupButton;

	private TextView auctionText;

	private View underlyingItemView;

	/**
	 * Rows in the order of the ids array built in the constructor. A given index means different
	 * data for "S", "W" and "C" quotes, as bindQuote assigns.
	 */
	private QuoteItemView[] quoteItems;

	/**
	 * Set only when a "W" or "C" quote's underlying parses as an integer; otherwise null.
	 */
	private String underlyingSymbol = null;
	
	/**
	 * Off by default, so no flashing happens until setDataFlash(true) is called.
	 */
	private boolean dataFlash = false;

	private int decimalPlaces;
	/**
	 * colorTheme indexes every theme colour array. colorMode selects the up/down palette and
	 * arrows, and a value of 1 also swaps the flash colours in updateQuote.
	 */
	private int colorTheme = 0;
	private int colorMode;

	/**
	 * Keys are price thresholds kept as strings and parsed to float in updateSpread; values are
	 * the spread text shown for prices up to that threshold.
	 */
	private HashMap<String, String> spreadTable;
	/**
	 * Symbols listed here always show a fixed spread of 0.05/0.05, and the table is not consulted
	 * for them.
	 */
	private List<String> smallSpreadSymbols;

	/**
	 * Outer listener that receives chart size events; it may be null, which onChartSizeChanged
	 * checks.
	 */
	private ChartWebView.EventListener chartWebViewEventListener;

	/**
	 * Settings are read only here, so a later change to theme, colour mode or decimal places needs
	 * a new view before it shows.
	 */
	public TeletextQuoteView(Context context, Settings settings, HashMap<String, String> spreadTable, List<String> smallSpreadSymbols) {
		super(context);
		decimalPlaces = settings.getDecimalPlaces();
		colorTheme = settings.getColorTheme();
		colorMode = settings.getColorMode();
		this.spreadTable = spreadTable;
		this.smallSpreadSymbols = smallSpreadSymbols;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children to it, which every
		// following findViewById relies on.
		inflater.inflate(R.layout.teletext_quote, this);
		
		// Hides the generic bid background and label and shows the enterprise bid label; the ask
		// side below follows the same pattern.
		findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);

		findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

		bidButton = findViewById(R.id.button_bid);
		bidButton.setVisibility(View.VISIBLE);
		askButton = findViewById(R.id.button_ask);
		askButton.setVisibility(View.VISIBLE);
		addButton = (ToggleButton) findViewById(R.id.button_add);
		lastFlashGreen = findViewById(R.id.view_last_data_flash_green);
		lastFlashRed = findViewById(R.id.view_last_data_flash_red);
		bidFlashGreen = findViewById(R.id.view_bid_data_flash_green);
		bidFlashRed = findViewById(R.id.view_bid_data_flash_red);
		askFlashGreen = findViewById(R.id.view_ask_data_flash_green);
		askFlashRed = findViewById(R.id.view_ask_data_flash_red);
		
		lastLabel = (TextView) findViewById(R.id.text_view_last_label);
		nameText = (TextView) findViewById(R.id.text_view_name);
		symbolText = (TextView) findViewById(R.id.text_view_input);
		lastPriceText = (TextView) findViewById(R.id.text_view_last_price);
		riseDropText = (TextView) findViewById(R.id.text_view_rise_drop);
		bidPriceText = (TextView) findViewById(R.id.text_view_bid_price);
		askPriceText = (TextView) findViewById(R.id.text_view_ask_price);
		mainLayout = (LinearLayout) findViewById(R.id.layout_main2);
		priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);

		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		// colorTheme must be a valid index into chartBackgroundColors, or this line throws.
		chartView.setBackgroundColor(getResources().getColor(ThemeResources.chartBackgroundColors[colorTheme]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		chartView.setChartWebViewEventListener(this);
		
		bubblePopupAnchor = findViewById(R.id.view_empty_bubble_popup_button);
		bubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
		auctionText = (TextView) findViewById(R.id.text_view_auction);

		// The array order defines quoteItems indices: index 0 is quote_item_101, index 6 is
		// quote_item_107, index 7 is quote_item_1 and index 17 is quote_item_11.
		int[] ids = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104,
				R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107, R.id.quote_item_1, R.id.quote_item_2,
				R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7,
				R.id.quote_item_8, R.id.quote_item_9, R.id.quote_item_10, R.id.quote_item_11 };
		quoteItems = new QuoteItemView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			quoteItems[i] = (QuoteItemView) findViewById(ids[i]);
			// Both sides of every row begin in the theme's plain text colour. Only row 15's right
			// side is recoloured later, by updateColors and updateMoneynessColor.
			quoteItems[i].setTextColorLeft(context.getResources().getColor(ThemeResources.textColors[colorTheme]));
			quoteItems[i].setTextColorRight(context.getResources().getColor(ThemeResources.textColors[colorTheme]));
		}
		// ids[12] is quote_item_6, the same view as quoteItems[12]. It shows the underlying for
		// "W" and "C" quotes and the market cap for "S", and setOnClickListener makes it
		// clickable.
		underlyingItemView = findViewById(ids[12]);
	}

	/**
	 * Writes "bidSpread/askSpread" into the given row. The bid side takes the value of the
	 * smallest key at or above the bid. For example, with keys "10" and "20", bid 9.5 and ask 10,
	 * the bid takes the value of "10" and the ask the value of "20", because 10 is not strictly
	 * above 10. A side with no qualifying key keeps "0.0".
	 */
	private void updateSpread(QuoteItemView quoteItemView, String symbol, String bid, String ask) {
		String bidSpread = "0.0";
		String askSpread = "0.0";
		if (smallSpreadSymbols.contains(symbol)) {
			bidSpread = "0.05";
			askSpread = "0.05";
		} else {
			// These track the smallest qualifying key found so far. The minimum is tracked, so
			// HashMap iteration order does not change the result, except that with "<=" the later
			// of two equal-valued keys wins.
			float minDiff = Float.MAX_VALUE;
			float askMinDiff = Float.MAX_VALUE;
			try {
				float bidF = Float.parseFloat(bid);
				float askF = Float.parseFloat(ask);
				// The ask side takes the value of the smallest key strictly above the ask. Each key
				// must parse as a float.
				for (String spreadKey : spreadTable.keySet()) {
					float spreadF = Float.parseFloat(spreadKey);
					if (spreadF <= minDiff && bidF <= spreadF) {
						bidSpread = spreadTable.get(spreadKey);
						minDiff = spreadF;
					}
					if (spreadF <= askMinDiff && askF < spreadF) {
						askSpread = spreadTable.get(spreadKey);
						askMinDiff = spreadF;
					}
				}

			} catch (Exception e) {
			}
		}
		quoteItemView.setTextRight(bidSpread + "/" + askSpread);
	}

	/**
	 * Wraps the image source in an HTML page with no margin and a white background, and loads it
	 * with no base URL. The source is placed inside the src attribute exactly as given.
	 */
	public void loadChartImage(String source) {
		String img = "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"" + source + "\"/></body></html>";
		chartView.loadDataWithBaseURL(null, img, "text/html", "utf-8", null);
	}

	/**
	 * Stores the size before relaying it, so getChartWidth and getChartHeight reflect the latest
	 * size even when no outer listener is set.
	 */
	@Override
	public void onChartSizeChanged(int width, int height) {
		chartWidth = width;
		chartHeight = height;
		if (chartWebViewEventListener != null) {
			chartWebViewEventListener.onChartSizeChanged(width, height);
		}
	}

	/**
	 * Touch events are attached to the chart only; the layout itself gets no touch listener.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		chartView.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * AnimationDrawable.start does nothing while the animation is already running, so stopping it
	 * first makes a repeated flash restart from its first frame. The view stays visible afterward
	 * until hideView is called.
	 */
	public void flashView(View view){
		view.setVisibility(VISIBLE);
		AnimationDrawable flashAnimation = (AnimationDrawable) view.getBackground();
		flashAnimation.stop();
		flashAnimation.start();
	}
	
	/**
	 * The bubble button is hidden only when both the auction flag and the market flag are "X". The
	 * label shows the closing-price text for market status "C", and the last-price text otherwise,
	 * each followed by the update time in parentheses.
	 */
	public void updateLastLabel(Quote quote){
		if( "X".equals(quote.getAuctionFlag()) && "X".equals(quote.getMarketFlag())){
			bubblePopupButton.setVisibility(View.GONE);
		} else {
			bubblePopupButton.setVisibility(View.VISIBLE);
		}
		if ("C".equals(quote.getMarketStatus())) {
			lastLabel.setText(getContext().getString(R.string.closing_price) + "(" + quote.getUpdateTime() + ")");
		} else if("Y".equals(quote.getAuctionFlag()) && quote.isInAuction()){
			lastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getUpdateTime() + ")" );
					// The auction notice is shown only when the auction flag is "Y" and the quote
					// reports it is in auction.
					auctionText.setVisibility(VISIBLE);
			// Returning here keeps the auction notice visible; falling through would hide it on
			// the last line.
			return;
		} else {
			lastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getUpdateTime() + ")");
		}
		auctionText.setVisibility(INVISIBLE);
	}

	/**
	 * Applies up to five independent updates in order: status, price, derivative data, bid and
	 * ask. Each one runs only if its object is non-null and its change flag is set, and it clears
	 * that flag first, so a second call with the same unchanged objects redraws nothing.
	 */
	public void updateQuote(Quote quote, PriceData bidData, PriceData askData) {
		if( quote != null && quote.isStatusChanged() ){
			updateLastLabel(quote);
			quote.setStatusChanged(false);
		}
		if ( quote != null && quote.isPriceChanged() ) {
			// Runs again on a price change so the update time in the label is refreshed; when both
			// flags are set, the label is written twice.
			updateLastLabel(quote);
			quote.setPriceChanged(false);
			// The comparison reads lastPriceText before it is overwritten below, so the flash
			// shows the direction of this tick. Moving the setText above it would compare the
			// price with itself.
			if(dataFlash){
				int iColorCode = AppNavigator.comparePrice(lastPriceText, quote.getLastPrice());
				// For colour modes other than 1, a positive result flashes green and a negative
				// one red. Mode 1 swaps the two. A result of zero flashes nothing in either mode
				// and leaves both views as they were.
				if(colorMode == 1)
				{
					if(iColorCode >= 0){
						if(iColorCode > 0)
						{
							this.hideView(lastFlashGreen);
							this.flashView(lastFlashRed);
						}
					}else{
						this.flashView(lastFlashGreen);
						this.hideView(lastFlashRed);
					}
				}
				else
				{
					if(iColorCode > 0)
					{
						this.flashView(lastFlashGreen);
						this.hideView(lastFlashRed);
					}
					else if(iColorCode < 0)
					{
						this.hideView(lastFlashGreen);
						this.flashView(lastFlashRed);
					}
					
				}
			}
			
			lastPriceText.setText(quote.getLastPrice());

			// getChangePercent must not be null. An empty percentage shows as "N/A"; otherwise "%"
			// is appended, so sign "+", change "0.50" and percent "1.2" display as "+0.50(+1.2%)".
			String percentage = quote.getChangePercent();
			if (percentage.equals("")) {
				percentage = "N/A";
			} else {
				percentage = percentage + "%";
			}
			riseDropText.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + percentage + ")");
			// Rows 8, 10, 11, 12 and 15 are refreshed only for "S", since "W" and "C" use those
			// indices for other data. Market cap, volume and turnover must parse as doubles, or
			// NumberFormatException leaves updateQuote partway through.
			if (quote.getType().equals("S")) {
				quoteItems[10].setTextRight(quote.getPe()); // PE
				quoteItems[8].setTextRight(quote.getIep() + "/" + quote.getIev()); // IEP/IEV
				quoteItems[15].setTextRight(quote.getDividendPayout()); // DIV PAYOUT
				quoteItems[11].setTextRight(quote.getYield()); // YIELD
				quoteItems[12].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getMarketCap()), "0.00", getContext())); // CAP
			}
			// Rows 0, 1, 2, 4, 5 and 6 mean the same thing for all three quote types, so they are
			// refreshed without a type check.
			quoteItems[2].setTextRight(quote.getOpen()); // OPEN
			quoteItems[0].setTextRight(quote.getHigh()); // HIGH
			quoteItems[1].setTextRight(quote.getLow()); // LOW
			quoteItems[4].setTextRight(quote.getAveragePrice()); // AVG PRICE
			quoteItems[5].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext())); // VOLUME
			quoteItems[6].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getTurnover()), "0.00", getContext())); // TURNOVER
			updateColors(quote);
		}

		// For "W" this refreshes rows 7 to 11, and for "C" rows 7 to 9. For "S", only
		// updateMoneynessColor's colour reset takes effect.
		if ( quote != null && quote.isDerivativeChanged() ) {
			quote.setDerivativeChanged(false);
			if (quote.getType().equals("W")) {
				quoteItems[10].setTextRight(quote.getImpliedVolatility()); // IMPLIED VOLATILITY
				quoteItems[11].setTextRight(quote.getDelta()); // DELTA
				quoteItems[8].setTextRight(quote.getEffectiveGearing()); // EFF GEARING
				quoteItems[7].setTextRight(quote.getPremium()); // PREMIUM
				quoteItems[9].setTextRight(quote.getGearing()); // GEARING
			} else if (quote.getType().equals("C")) {
				quoteItems[7].setTextRight(quote.getPremium()); // PREMIUM
				quoteItems[8].setTextRight(quote.getGearing()); // GEARING
				quoteItems[9].setTextRight(quote.getSpotVsCall()); // SPOT VS CALL
			}
			updateMoneynessColor(quote);
		}

		if (bidData != null && bidData.isChanged() ) {
			bidData.setChanged(false);
			// Uses the same flash rules as the last price, compared against the bid text still on
			// screen.
			if(dataFlash){
				int iColorCode = AppNavigator.comparePrice(bidPriceText, bidData.getPrice());
				if(colorMode == 1)
				{
					if(iColorCode >= 0){
						if(iColorCode > 0)
						{
							this.hideView(bidFlashGreen);
							this.flashView(bidFlashRed);
						}
					}else{
						this.flashView(bidFlashGreen);
						this.hideView(bidFlashRed);
					}
				}
				else
				{
					if(iColorCode > 0)
					{
						this.flashView(bidFlashGreen);
						this.hideView(bidFlashRed);
					}
					else if(iColorCode < 0)
					{
						this.hideView(bidFlashGreen);
						this.flashView(bidFlashRed);
					}
					
				}
			}
			
			
			bidPriceText.setText(bidData.getPrice());
			
			// The spread needs both prices, so askData must be non-null whenever the bid changes
			// on an "S" quote.
			if (quote != null && quote.getType().equals("S")) {
				updateSpread(quoteItems[14], quote.getSymbol(), bidData.getPrice(), askData.getPrice());
			}
			
		}

		if (askData != null && askData.isChanged() ) {
			askData.setChanged(false);
			if(dataFlash){
				int iColorCode = AppNavigator.comparePrice(askPriceText, askData.getPrice());
				if(colorMode == 1)
				{
					if(iColorCode >= 0){
						if(iColorCode > 0)
						{
							this.hideView(askFlashGreen);
							this.flashView(askFlashRed);
						}
					}else{
						this.flashView(askFlashGreen);
						this.hideView(askFlashRed);
					}
				}
				else
				{
					if(iColorCode > 0)
					{
						this.flashView(askFlashGreen);
						this.hideView(askFlashRed);
					}
					else if(iColorCode < 0)
					{
						this.hideView(askFlashGreen);
						this.flashView(askFlashRed);
					}
					
				}
			}
			
			
			askPriceText.setText(askData.getPrice());
			// The spread is recomputed after the ask changes as well. If both prices changed, the
			// second computation uses both new prices and its result is the one that stays.
			// bidData must be non-null here.
			if (quote != null && quote.getType().equals("S")) {
				updateSpread(quoteItems[14], quote.getSymbol(), bidData.getPrice(), askData.getPrice());
			}
			
		}


	}

	/**
	 * INVISIBLE keeps the view's layout space, so hiding a flash never shifts the price rows.
	 */
	public void hideView(View v){
		v.setVisibility(INVISIBLE);
	}
	
	/**
	 * The sign of the change value picks the up or down arrow and colour; zero clears the arrow
	 * and uses the unchanged colour. Up and down colours are indexed by theme and mode, while
	 * arrows are indexed by mode alone.
	 */
	public void updateColors(Quote quote) {
		if (quote.getChangeValue() > 0) {
			priceArrow.setImageResource(ThemeResources.upArrows[colorMode]);
			lastPriceText.setTextColor(getResources().getColor(ThemeResources.upColors[colorTheme][colorMode]));
			riseDropText.setTextColor(getResources().getColor(ThemeResources.upColors[colorTheme][colorMode]));
		} else if (quote.getChangeValue() < 0) {
			priceArrow.setImageResource(ThemeResources.downArrows[colorMode]);
			lastPriceText.setTextColor(getResources().getColor(ThemeResources.downColors[colorTheme][colorMode]));
			riseDropText.setTextColor(getResources().getColor(ThemeResources.downColors[colorTheme][colorMode]));
		} else {
			priceArrow.setImageDrawable(null);
			lastPriceText.setTextColor(getResources().getColor(ThemeResources.unchangedColors[colorTheme]));
			riseDropText.setTextColor(getResources().getColor(ThemeResources.unchangedColors[colorTheme]));
		}
		// quote item views
		if (quote.getType().equals("S")) {
			// Row 15 carries a moneyness colour for "W" and "C" quotes. Resetting it for "S" keeps
			// a colour from an earlier binding from staying on the dividend payout value.
			quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.textColors[colorTheme])); // DIV PAYOUT
		}
	}

	/**
	 * Fills the whole view for a newly shown quote; quote, bidData and askData must all be
	 * non-null. For a type other than "S", "W" or "C", only the header is filled and the rows keep
	 * their earlier content.
	 */
	public void bindQuote(Quote quote, PriceData bidData, PriceData askData) {
		updateLastLabel(quote);
		nameText.setText(quote.getName());
		// The symbol is always shown with ".HK" appended.
		symbolText.setText(quote.getSymbol() + ".HK");
		lastPriceText.setText(quote.getLastPrice());
		String percentage = quote.getChangePercent();
		if (percentage.equals("")) {
			percentage = "N/A";
		} else {
			percentage = percentage + "%";
		}
		riseDropText.setText(quote.getChangeSign() + quote.getChange() + "(" + quote.getChangeSign() + percentage + ")");
		bidPriceText.setText(bidData.getPrice());
		askPriceText.setText(askData.getPrice());
		updateColors(quote);
		// Cleared first so an underlying from a previously bound quote cannot carry over. It is
		// set again below only for a numeric "W" or "C" underlying.
		underlyingSymbol = null;
		if (quote.getType().equals("S")) {
			quoteItems[0].setTextLeft(getContext().getString(R.string.high)); // HIGH
			quoteItems[0].setTextRight(quote.getHigh()); // HIGH
			quoteItems[1].setTextLeft(getContext().getString(R.string.low)); // LOW
			quoteItems[1].setTextRight(quote.getLow()); // LOW
			quoteItems[2].setTextLeft(getContext().getString(R.string.open)); // OPEN
			quoteItems[2].setTextRight(quote.getOpen()); // OPEN
			quoteItems[3].setTextLeft(getContext().getString(R.string.prev_cls)); // PREV
																				 // CLS
			quoteItems[3].setTextRight(quote.getPreviousClose()); // PREV CLS
			quoteItems[4].setTextLeft(getContext().getString(R.string.avg_price)); // AVG
																					// PRICE
			quoteItems[4].setTextRight(quote.getAveragePrice()); // AVG PRICE
			quoteItems[5].setTextLeft(getContext().getString(R.string.volume)); // VOLUME
			quoteItems[5].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext())); // VOLUME
			quoteItems[6].setTextLeft(getContext().getString(R.string.turnover)); // TURNOVER
			quoteItems[6].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getTurnover()), "0.00", getContext())); // TURNOVER
			quoteItems[7].setTextLeft(getContext().getString(R.string._52_week)); // 52WEEK
			quoteItems[7].setTextRight(quote.getYearLow() + "-" + quote.getYearHigh()); // 52WEEK
			quoteItems[8].setTextLeft(getContext().getString(R.string.iep_iev)); // IEP/IEV
			quoteItems[8].setTextRight(quote.getIep() + "/" + quote.getIev()); // IEP/IEV
			quoteItems[9].setTextLeft(getContext().getString(R.string.eps)); // EPS
			quoteItems[9].setTextRight(quote.getEps()); // EPS
			quoteItems[10].setTextLeft(getContext().getString(R.string.pe)); // PE
			quoteItems[10].setTextRight(quote.getPe()); // PE
			quoteItems[11].setTextLeft(getContext().getString(R.string.yield)); // YIELD
			quoteItems[11].setTextRight(quote.getYield()); // YIELD
			quoteItems[12].setTextLeft(getContext().getString(R.string.cap)); // CAP
			quoteItems[12].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getMarketCap()), "0.00", getContext())); // CAP
			quoteItems[13].setTextLeft(getContext().getString(R.string.lot_size)); // LOT
																					// SIZE
			quoteItems[13].setTextRight(quote.getLotSize()); // LOT SIZE
			quoteItems[14].setTextLeft(getContext().getString(R.string.spread)); // SPREAD
			updateSpread(quoteItems[14], quote.getSymbol(), bidData.getPrice(), askData.getPrice());
			quoteItems[15].setTextLeft(getContext().getString(R.string.div_payout)); // DIV
																					 // PAYOUT
			quoteItems[15].setTextRight(quote.getDividendPayout()); // DIV PAYOUT
			quoteItems[16].setTextLeft(getContext().getString(R.string.dividend)); // DIVIDEND
			quoteItems[16].setTextRight(quote.getDividend()); // DIVIDEND
			quoteItems[17].setTextLeft(getContext().getString(R.string.shares_issued)); // SHARES
																						// ISSUE
			quoteItems[17].setTextRight(quote.getSharesIssued()); // SHARES ISSUE
			// A stock's row 12 holds the market cap, so it is not marked as an underlying link.
			quoteItems[12].setUnderlying(false);
		} else if (quote.getType().equals("W")) {
			quoteItems[0].setTextLeft(getContext().getString(R.string.high)); // HIGH
			quoteItems[0].setTextRight(quote.getHigh()); // HIGH
			quoteItems[1].setTextLeft(getContext().getString(R.string.low)); // LOW
			quoteItems[1].setTextRight(quote.getLow()); // LOW
			quoteItems[2].setTextLeft(getContext().getString(R.string.open)); // OPEN
			quoteItems[2].setTextRight(quote.getOpen()); // OPEN
			quoteItems[3].setTextLeft(getContext().getString(R.string.prev_cls)); // PREV
																				 // CLS
			quoteItems[3].setTextRight(quote.getPreviousClose()); // PREV CLS
			quoteItems[4].setTextLeft(getContext().getString(R.string.avg_price)); // AVG
																					// PRICE
			quoteItems[4].setTextRight(quote.getAveragePrice()); // AVG PRICE
			quoteItems[5].setTextLeft(getContext().getString(R.string.volume)); // VOLUME
			quoteItems[5].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext())); // VOLUME
			quoteItems[6].setTextLeft(getContext().getString(R.string.turnover)); // TURNOVER
			quoteItems[6].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getTurnover()), "0.00", getContext())); // TURNOVER
			quoteItems[7].setTextLeft(getContext().getString(R.string.premium)); // PREMIUM
			quoteItems[7].setTextRight(quote.getPremium()); // PREMIUM
			quoteItems[8].setTextLeft(getContext().getString(R.string.eff_gearing)); // EFF
																						// GEARING
			quoteItems[8].setTextRight(quote.getEffectiveGearing()); // EFF GEARING
			quoteItems[9].setTextLeft(getContext().getString(R.string.gearing)); // GEARING
			quoteItems[9].setTextRight(quote.getGearing()); // GEARING
			quoteItems[10].setTextLeft(getContext().getString(R.string.imp_volatility)); // IMPLIED
																						 // VOLATILITY
			quoteItems[10].setTextRight(quote.getImpliedVolatility()); // IMPLIED VOLATILITY
			quoteItems[11].setTextLeft(getContext().getString(R.string.delta)); // DELTA
			quoteItems[11].setTextRight(quote.getDelta()); // DELTA
			quoteItems[12].setTextLeft(getContext().getString(R.string.underlying)); // UNDERLYING
																					 // ITEM
			quoteItems[12].setTextRight(quote.getUnderlying()); // UNDERLYING ITEM
			quoteItems[13].setTextLeft(getContext().getString(R.string.lot_size)); // LOT
																					// SIZE
			quoteItems[13].setTextRight(quote.getLotSize()); // LOT SIZE
			quoteItems[14].setTextLeft(getContext().getString(R.string.strike)); // STRIKE
																						// ITEM
			quoteItems[14].setTextRight(quote.getStrike()); // STRIKE ITEM
			// The right side of row 15 is not set here; updateMoneynessColor sets it when the
			// moneyness ends in ITM, OTM or ATM. Otherwise the text from earlier content stays.
			quoteItems[15].setTextLeft(getContext().getString(R.string.moneyness)); // MONEYNESS
																					// (UL/STR)
			quoteItems[16].setTextLeft(getContext().getString(R.string.remaining_days)); // REMAINING
																							// DAYS
			quoteItems[16].setTextRight(quote.getRemainingDays()); // REMAINING DAYS
			quoteItems[17].setTextLeft(getContext().getString(R.string.last_trade)); // LAST
																						// TRADE
																						// DAY
			quoteItems[17].setTextRight(quote.getLastTradeDay()); // LAST TRADE DAY
			// Parsing and re-joining normalises the symbol, so "00700" becomes "700". A
			// non-numeric underlying leaves underlyingSymbol null and the row unmarked.
			try{
				underlyingSymbol = "" +  Integer.parseInt(quote.getUnderlying());
				quoteItems[12].setUnderlying(true);
			}catch(NumberFormatException e){
				quoteItems[12].setUnderlying(false);
			}
			updateMoneynessColor(quote);
		} else if (quote.getType().equals("C")) {
			quoteItems[0].setTextLeft(getContext().getString(R.string.high)); // HIGH
			quoteItems[0].setTextRight(quote.getHigh()); // HIGH
			quoteItems[1].setTextLeft(getContext().getString(R.string.low)); // LOW
			quoteItems[1].setTextRight(quote.getLow()); // LOW
			quoteItems[2].setTextLeft(getContext().getString(R.string.open)); // OPEN
			quoteItems[2].setTextRight(quote.getOpen()); // OPEN
			quoteItems[3].setTextLeft(getContext().getString(R.string.prev_cls)); // PREV
																				 // CLS
			quoteItems[3].setTextRight(quote.getPreviousClose()); // PREV CLS
			quoteItems[4].setTextLeft(getContext().getString(R.string.avg_price)); // AVG
																					// PRICE
			quoteItems[4].setTextRight(quote.getAveragePrice()); // AVG PRICE
			quoteItems[5].setTextLeft(getContext().getString(R.string.volume)); // VOLUME
			quoteItems[5].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext())); // VOLUME
			quoteItems[6].setTextLeft(getContext().getString(R.string.turnover)); // TURNOVER
			quoteItems[6].setTextRight(AppNavigator.formatNumber(decimalPlaces, Double.parseDouble(quote.getTurnover()), "0.00", getContext())); // TURNOVER
			quoteItems[7].setTextLeft(getContext().getString(R.string.premium)); // PREMIUM
			quoteItems[7].setTextRight(quote.getPremium()); // PREMIUM
			quoteItems[8].setTextLeft(getContext().getString(R.string.gearing)); // GEARING
			quoteItems[8].setTextRight(quote.getGearing()); // GEARING
			quoteItems[9].setTextLeft(getContext().getString(R.string.spot_vs_call)); // SPOT
																					   // VS
																					   // CALL
			quoteItems[9].setTextRight(quote.getSpotVsCall()); // SPOT VS CALL
			quoteItems[10].setTextLeft(getContext().getString(R.string.call_price)); // CALL
																					 // PRICE
			quoteItems[10].setTextRight(quote.getCallPrice()); // CALL PRICE
			quoteItems[11].setTextLeft(getContext().getString(R.string.conv_ratio)); // CONVERSION
																					 // RATIO
			quoteItems[11].setTextRight(quote.getConversionRatio()); // CONVERSION RATIO
			quoteItems[12].setTextLeft(getContext().getString(R.string.underlying)); // UNDERLYING
																					 // ITEM
			quoteItems[12].setTextRight(quote.getUnderlying()); // UNDERLYING ITEM
			quoteItems[13].setTextLeft(getContext().getString(R.string.lot_size)); // LOT
																					// SIZE
			quoteItems[13].setTextRight(quote.getLotSize()); // LOT SIZE
			quoteItems[14].setTextLeft(getContext().getString(R.string.strike)); // STRIKE
			quoteItems[14].setTextRight(quote.getStrike()); // STRIKE
			quoteItems[15].setTextLeft(getContext().getString(R.string.moneyness)); // MONEYNESS
																					// (UL/STR)
			quoteItems[16].setTextLeft(getContext().getString(R.string.remaining_days)); // REMAINING
																							// DAYS
			quoteItems[16].setTextRight(quote.getRemainingDays()); // REMAINING DAYS
			quoteItems[17].setTextLeft(getContext().getString(R.string.last_trade)); // LAST
																						// TRADE
																						// DAY
			quoteItems[17].setTextRight(quote.getLastTradeDay()); // LAST TRADE DAY
			try{
				underlyingSymbol =  "" + Integer.parseInt(quote.getUnderlying());
				quoteItems[12].setUnderlying(true);
			}catch(NumberFormatException e){
				quoteItems[12].setUnderlying(false);
			}
			updateMoneynessColor(quote);
		}
	}

	/**
	 * "W" and "C" follow identical rules. The suffix selects the colour, and replace substitutes
	 * the localized word for the code. For example, "12% OTM" has OTM replaced by the localized
	 * text and is shown in the down colour. A null or unmatched value only resets the colour and
	 * leaves the text as it was. For "S", only the colour is reset.
	 */
	public void updateMoneynessColor(Quote quote) {
		if (quote.getType().equals("S")) {
			quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.textColors[colorTheme])); // MONEYNESS
		} else if (quote.getType().equals("W")) {
			if (quote.getMoneyness() == null) {
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.textColors[colorTheme]));
			} else if (quote.getMoneyness().endsWith("ITM")) {
				String moneyness = quote.getMoneyness().replace("ITM", getContext().getString(R.string.itm));
				quoteItems[15].setTextRight(moneyness);
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.upColors[colorTheme][colorMode]));
			} else if (quote.getMoneyness().endsWith("OTM")) {
				String moneyness = quote.getMoneyness().replace("OTM", getContext().getString(R.string.otm));
				quoteItems[15].setTextRight(moneyness);
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.downColors[colorTheme][colorMode]));
			} else if (quote.getMoneyness().endsWith("ATM")) {
				String moneyness = quote.getMoneyness().replace("ATM", getContext().getString(R.string.atm));
				quoteItems[15].setTextRight(moneyness);
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.unchangedColors[colorTheme]));
			} else {
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.textColors[colorTheme]));
			}
		} else if (quote.getType().equals("C")) {
			if (quote.getMoneyness() == null) {
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.textColors[colorTheme]));
			} else if (quote.getMoneyness().endsWith("ITM")) {
				String moneyness = quote.getMoneyness().replace("ITM", getContext().getString(R.string.itm));
				quoteItems[15].setTextRight(moneyness);
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.upColors[colorTheme][colorMode]));
			} else if (quote.getMoneyness().endsWith("OTM")) {
				String moneyness = quote.getMoneyness().replace("OTM", getContext().getString(R.string.otm));
				quoteItems[15].setTextRight(moneyness);
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.downColors[colorTheme][colorMode]));
			} else if (quote.getMoneyness().endsWith("ATM")) {
				String moneyness = quote.getMoneyness().replace("ATM", getContext().getString(R.string.atm));
				quoteItems[15].setTextRight(moneyness);
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.unchangedColors[colorTheme]));
			} else {
				quoteItems[15].setTextColorRight(getResources().getColor(ThemeResources.textColors[colorTheme]));
			}
		}
	}

	/**
	 * Popup height is the main layout plus the auction text, and the bottom padding is the
	 * anchor's height. The position is the anchor's window coordinates, so every value is 0 until
	 * layout has run.
	 */
	public Popup getBubblePopup() {
		int height = mainLayout.getHeight() + auctionText.getHeight();
		int paddingBottom = bubblePopupAnchor.getHeight();
		int[] position = new int[2];
		bubblePopupAnchor.getLocationInWindow(position);
		return new Popup(true, height, paddingBottom, position);
	}

	public ImageView getImageViewBubblePopupButton() {
		return bubblePopupButton;
	}

	/**
	 * Routes one listener to six inner views: the bubble button, the symbol text, the add button,
	 * the underlying row, and the bid and ask buttons. The layout itself is not made clickable.
	 * The bubble button is tagged 0, which the listener can read.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		bubblePopupButton.setOnClickListener(onClickListener);
		bubblePopupButton.setTag(0);
		symbolText.setOnClickListener(onClickListener);
		addButton.setOnClickListener(onClickListener);
		underlyingItemView.setOnClickListener(onClickListener);
		if (bidButton != null) {
			bidButton.setOnClickListener(onClickListener);
		}
		if (askButton != null) {
			askButton.setOnClickListener(onClickListener);
		}
	}

	public int getChartHeight() {
		return chartHeight;
	}

	public ChartWebView.EventListener getChartWebViewEventListener() {
		return chartWebViewEventListener;
	}

	public int getChartWidth() {
		return chartWidth;
	}

	public String getUnderlyingSymbol() {
		return underlyingSymbol;
	}

	/**
	 * Once marked as added, the button is checked and disabled so it cannot be toggled back;
	 * clearing the mark unchecks it and enables it again.
	 */
	public void setAdded(boolean isAdded) {
		if (isAdded) {
			addButton.setChecked(true);
			addButton.setEnabled(false);
		} else {
			addButton.setChecked(false);
			addButton.setEnabled(true);
		}
	}

	/**
	 * Overwrites the height recorded by onChartSizeChanged; the next size event replaces it again.
	 */
	public void setChartHeight(int chartHeight) {
		this.chartHeight = chartHeight;
	}

	public void setChartWebViewEventListener(ChartWebView.EventListener chartWebViewEventListener) {
		this.chartWebViewEventListener = chartWebViewEventListener;
	}

	public void setChartWidth(int chartWidth) {
		this.chartWidth = chartWidth;
	}
	
	/**
	 * Takes effect on the next updateQuote call; flash views already showing are left as they are.
	 */
	public void setDataFlash(boolean dataFlash){
		this.dataFlash = dataFlash;
	}

	/**
	 * Overrides the value set by bindQuote until the next bindQuote call clears it.
	 */
	public void setUnderlyingSymbol(String underlyingSymbol) {
		this.underlyingSymbol = underlyingSymbol;
	}
}
