/*
 * Builds and refreshes a stock quote panel with the last price and change, bid and ask prices,
 * per-level order queues, a trade record list and two broker queues. The constructor inflates a
 * five-depth or ten-depth layout once, based on the user. In ten-depth mode nearly every value
 * written to a five-depth view is also written to its ten-depth twin. init fills everything from
 * the models without checking their flags. update only touches the parts whose model reports an
 * updated flag, clears that flag, and can briefly flash views whose values changed. Child queue
 * views report their column x positions through listener callbacks, and the panel copies them to
 * sibling views so the columns line up.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.valletro.android.model.User;
import com.valletro.sout.R;

import java.util.HashMap;

/**
 * Implements the three draw listeners so that a measured view can share its text x positions with
 * the matching views that do not register a listener.
 */
public class TeletextBrokers extends LinearLayout implements BidQueueView.BidQueueViewEventListener, TradeItemView.TradeItemViewEventListener, BrokerQueueView.BrokerQueueViewEventListener {

    public static final String TAG = "TeletextBrokers";
    /**
     * Off by default, so no value-change flashing happens until setDataFlash(true) is called.
     * Every flash branch in update and updateTransactionQueueView checks this flag first.
     */
    private boolean mIsDataFlash = false;
    private View mButtonTenDepthBuy;
    private View mButtonTenDepthSell;
    private View mButtonBuy;
    private View mButtonSell;
    private ToggleButton mButtonAdd;
    private View mViewLastDataFlashGreen;
    private View mViewLastDataFlashRed;
    /**
     * Maps a broker number string to a display name. It is read only when mIsShowBrokerName is
     * true, and falls back to the raw number when a key is missing.
     */
    private HashMap<String, String> mBrokerInfoMap;
    /**
     * Fixed at construction from the user. It decides which layout is inflated and whether every
     * ten-depth field is looked up and written.
     */
    private boolean mIsTenDepth;
    /**
     * Used as the second index into the C arrow and color arrays. The value 1 also swaps which
     * comparison result flashes green and which flashes red in update.
     */
    private int mUpDownColor;
    /**
     * Replaced in the constructor by the setting's theme. It is the first index into the C color
     * tables in updateTextColor.
     */
    private int mThemeId = 0;
    /**
     * When true, broker queue slots show names from mBrokerInfoMap instead of broker numbers.
     */
    private boolean mIsShowBrokerName;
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
    private ImageView mImageViewPriceArrow;
    private BidQueueView mBidItemView;
    private AskQueueView mAskItemView;
    private TradeItemView mTradeItemView;
    private BrokerQueueView mBidBrokerQueueView;
    private BrokerQueueView mAskBrokerQueueView;
    private RelativeLayout mLayoutTip;
    /**
     * Serves only as a geometry anchor: getBubblePopup reads its height and window position to
     * place the popup.
     */
    private View mViewEmptyBubblePopup;
    private ImageView mImageViewBubblePopupButton;
    private LinearLayout mLayoutMain2;
    /**
     * This field and all ten-depth fields below stay null unless mIsTenDepth is true, so each use
     * of them is guarded by that flag.
     */
    private ToggleButton mButtonTenDepthAdd;
    private View mViewTenDepthLastDataFlashGreen;
    private View mViewTenDepthLastDataFlashRed;
    private View mViewTenDepthBidDataFlashGreen;
    private View mViewTenDepthBidDataFlashRed;
    private View mViewTenDepthAskDataFlashGreen;
    private View mViewTenDepthAskDataFlashRed;
    private TextView mTextViewTenDepthLastLabel;
    private TextView mTextViewTenDepthDesp;
    private TextView mTextViewTenDepthSymbol;
    private TextView mTextViewTenDepthLast;
    private TextView mTextViewTenDepthChange;
    private TextView mTextViewTenDepthBid;
    private TextView mTextViewTenDepthAsk;
    private ImageView mImageViewTenDepthPriceArrow;
    private BidQueueView mTenDepthBidItemView;
    private AskQueueView mTenDepthAskItemView;
    private TradeItemView mTenDepthTradeItemView;
    private BrokerQueueView mTenDepthBidBrokerQueueView;
    private BrokerQueueView mTenDepthAskBrokerQueueView;

    /**
     * The settings are read once here. A later change to the user's depth, the theme or the
     * up/down color needs a new instance to take effect.
     */
    public TeletextBrokers(Context context, Setting setting, User user) {
        super(context);

        mIsTenDepth = user.isTenDepth();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();

        // The inflated layout is attached to this LinearLayout as its parent, so every
        // findViewById below searches that inflated tree.
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mIsTenDepth) {
            l.inflate(R.layout.teletext_brokers_ten_depth, this);
        } else {
            l.inflate(R.layout.teletext_brokers, this);
        }

        // The five-depth ids are looked up in both modes, so the ten-depth layout must contain
        // them too. Otherwise findViewById returns null and these calls throw.
        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
        mButtonBuy = findViewById(R.id.button_bid);
        mButtonBuy.setVisibility(View.VISIBLE);
        mButtonSell = findViewById(R.id.button_ask);
        mButtonSell.setVisibility(View.VISIBLE);

        if (mIsTenDepth) {
            findViewById(R.id.view_ten_depth_bid_bg).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_bid_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_enterprise_bid_label).setVisibility(View.VISIBLE);
            findViewById(R.id.view_ten_depth_ask_bg).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_ask_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_enterprise_ask_label).setVisibility(View.VISIBLE);
            // These are kept in their own fields, so setOnClickListener later wires both the
            // five-depth and the ten-depth buy and sell buttons.
            mButtonTenDepthBuy = findViewById(R.id.button_ten_depth_bid);
            mButtonTenDepthBuy.setVisibility(View.VISIBLE);
            mButtonTenDepthSell = findViewById(R.id.button_ten_depth_ask);
            mButtonTenDepthSell.setVisibility(View.VISIBLE);
        }

        // These five-depth lookups run in both modes, so update and init can always write to the
        // five-depth views without a mode check.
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
        mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
        mBidItemView = (BidQueueView) findViewById(R.id.quote_item_bid);
        // Only the bid queue view registers a draw listener. Its reported x positions are pushed
        // to the ask view in onBidQueueViewDraw, which keeps the two columns aligned.
        mBidItemView.setBidQueueViewEventListener(this);
        mAskItemView = (AskQueueView) findViewById(R.id.quote_item_ask);
        mTradeItemView = (TradeItemView) findViewById(R.id.quote_item_record);
        mTradeItemView.setTradeItemViewEventListener(this);
        mBidBrokerQueueView = (BrokerQueueView) findViewById(R.id.layout_broker_bid_queue);
        // As with the order queues, only the bid broker queue reports its positions, and
        // onBrokerQueueViewDraw copies them to the ask broker queue.
        mBidBrokerQueueView.setBrokerQueueViewEventListener(this);
        mAskBrokerQueueView = (BrokerQueueView) findViewById(R.id.layout_broker_ask_queue);
        mLayoutTip = (RelativeLayout) findViewById(R.id.layout_tip);
        mViewEmptyBubblePopup = findViewById(R.id.view_empty_bubble_popup_button);
        mImageViewBubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
        mLayoutMain2 = (LinearLayout) findViewById(R.id.layout_main2);

        // The tip starts out as the layout defines it and is only ever made visible here. Nothing
        // in this class hides it again.
        if (setting.isShowBrokerScrollTip()) {
            mLayoutTip.setVisibility(View.VISIBLE);
        }

        if (mIsTenDepth) {
            mButtonTenDepthAdd = (ToggleButton) findViewById(R.id.button_ten_depth_add);
            mViewTenDepthLastDataFlashGreen = findViewById(R.id.view_ten_depth_last_data_flash_green);
            mViewTenDepthLastDataFlashRed = findViewById(R.id.view_ten_depth_last_data_flash_red);
            mViewTenDepthBidDataFlashGreen = findViewById(R.id.view_ten_depth_bid_data_flash_green);
            mViewTenDepthBidDataFlashRed = findViewById(R.id.view_ten_depth_bid_data_flash_red);
            mViewTenDepthAskDataFlashGreen = findViewById(R.id.view_ten_depth_ask_data_flash_green);
            mViewTenDepthAskDataFlashRed = findViewById(R.id.view_ten_depth_ask_data_flash_red);
            mTextViewTenDepthLastLabel = (TextView) findViewById(R.id.text_view_ten_depth_last_label);
            mTextViewTenDepthDesp = (TextView) findViewById(R.id.text_view_ten_depth_name);
            mTextViewTenDepthSymbol = (TextView) findViewById(R.id.text_view_ten_depth_input);
            mTextViewTenDepthLast = (TextView) findViewById(R.id.text_view_ten_depth_last_price);
            mTextViewTenDepthChange = (TextView) findViewById(R.id.text_view_ten_depth_rise_drop);
            mTextViewTenDepthBid = (TextView) findViewById(R.id.text_view_ten_depth_bid_price);
            mTextViewTenDepthAsk = (TextView) findViewById(R.id.text_view_ten_depth_ask_price);
            mImageViewTenDepthPriceArrow = (ImageView) findViewById(R.id.image_view_ten_depth_price_arrow);
            mTenDepthBidItemView = (BidQueueView) findViewById(R.id.ten_depth_quote_item_bid);
            mTenDepthBidItemView.setBidQueueViewEventListener(this);
            mTenDepthAskItemView = (AskQueueView) findViewById(R.id.ten_depth_quote_item_ask);
            mTenDepthTradeItemView = (TradeItemView) findViewById(R.id.ten_depth_quote_item_record);
            mTenDepthTradeItemView.setTradeItemViewEventListener(this);
            mTenDepthBidBrokerQueueView = (BrokerQueueView) findViewById(R.id.layout_ten_depth_broker_bid_queue);
            mTenDepthBidBrokerQueueView.setBrokerQueueViewEventListener(this);
            mTenDepthAskBrokerQueueView = (BrokerQueueView) findViewById(R.id.layout_ten_depth_broker_ask_queue);
        }
    }

    /**
     * true marks the stock as added: the toggle is checked and disabled so it cannot be pressed
     * again. false checks it off and enables it. In ten-depth mode the twin button gets the same
     * state.
     */
    public void updateAddButtonStatus(boolean status) {
        if (status) {
            mButtonAdd.setChecked(true);
            mButtonAdd.setEnabled(false);
        } else {
            mButtonAdd.setChecked(false);
            mButtonAdd.setEnabled(true);
        }

        if (mIsTenDepth) {
            if (status) {
                mButtonTenDepthAdd.setChecked(true);
                mButtonTenDepthAdd.setEnabled(false);
            } else {
                mButtonTenDepthAdd.setChecked(false);
                mButtonTenDepthAdd.setEnabled(true);
            }
        }
    }

    /**
     * The scroll views are looked up by id on each call. The direction is passed straight to
     * ScrollView.fullScroll, so the ten-depth scroll view moves the same way as the five-depth
     * one.
     */
    public void fullScroll(int direction) {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.fullScroll(direction);

        if (mIsTenDepth) {
            scrollView = (ScrollView) findViewById(R.id.scroll_view_ten_depth);
            scrollView.fullScroll(direction);
        }
    }

    /**
     * Does not call super, so the panel itself gets no click listener. One listener is shared by
     * the symbol text, add buttons, broker queues, tip and trade buttons, and it tells them apart
     * by the view it receives.
     */
    @Override
    public void setOnClickListener(android.view.View.OnClickListener listener) {
        mImageViewBubblePopupButton.setOnClickListener(listener);
        // The bubble button's tag starts at 0 each time a listener is installed.
        mImageViewBubblePopupButton.setTag(0);
        mTextViewSymbol.setOnClickListener(listener);
        mButtonAdd.setOnClickListener(listener);
        mBidBrokerQueueView.setOnClickListener(listener);
        mAskBrokerQueueView.setOnClickListener(listener);
        mLayoutTip.setOnClickListener(listener);
        // The null checks only matter if the layout lacks these ids. The constructor has already
        // dereferenced both buttons when it set their visibility.
        if (mButtonBuy != null) {
            mButtonBuy.setOnClickListener(listener);
        }
        if (mButtonSell != null) {
            mButtonSell.setOnClickListener(listener);
        }

        if (mIsTenDepth) {
            mTextViewTenDepthSymbol.setOnClickListener(listener);
            mButtonTenDepthAdd.setOnClickListener(listener);
            mTenDepthBidBrokerQueueView.setOnClickListener(listener);
            mTenDepthAskBrokerQueueView.setOnClickListener(listener);
            if (mButtonTenDepthBuy != null) {
                mButtonTenDepthBuy.setOnClickListener(listener);
            }
            if (mButtonTenDepthSell != null) {
                mButtonTenDepthSell.setOnClickListener(listener);
            }
        }
    }

    /**
     * Only parts whose model flag is set are redrawn, and each flag is cleared here, so a second
     * call with unchanged models does nothing for those parts. Any argument may be null, which
     * skips that part. The transaction and broker queues are handed to their own methods, which
     * check their own flags.
     */
    public void update(Stock stock, OrderQueue orderQueueAsk, OrderQueue orderQueueBid, TransactionQueue transactionQueue, BrokerQueue brokerQueueAsk, BrokerQueue brokerQueueBid) {

        // A stock with both the CAS flag and the live-data flag set runs updateStockStatus twice.
        // This branch changes only the bubble button and the label, not the prices.
        if (stock != null && stock.isCASUpdated()) {
            updateStockStatus(stock);
            stock.setCASUpdated(false);
        }

        if (stock != null && stock.isLiveDataUpdated()) {
            updateStockStatus(stock);
            stock.setLiveDataUpdated(false);

            // The comparison runs before setText, so it compares the text still on screen with the
            // incoming value. Moving it after setText would always compare equal and never flash.
            if (mIsDataFlash) {
                int compareText = Util.compareText(mTextViewLast, stock.getLast());
                // With mUpDownColor 1, a negative comparison flashes green and a positive one
                // flashes red. Any other value reverses this. A result of 0 starts and stops
                // nothing, so flash views from an earlier change keep their state.
                if (mUpDownColor == 1) {
                    if (compareText < 0) {
                        startDataFlash(mViewLastDataFlashGreen);
                        stopDataFlash(mViewLastDataFlashRed);

                        if (mIsTenDepth) {
                            startDataFlash(mViewTenDepthLastDataFlashGreen);
                            stopDataFlash(mViewTenDepthLastDataFlashRed);
                        }
                    } else if (compareText > 0) {
                        stopDataFlash(mViewLastDataFlashGreen);
                        startDataFlash(mViewLastDataFlashRed);

                        if (mIsTenDepth) {
                            stopDataFlash(mViewTenDepthLastDataFlashGreen);
                            startDataFlash(mViewTenDepthLastDataFlashRed);
                        }
                    }
                } else {
                    if (compareText > 0) {
                        startDataFlash(mViewLastDataFlashGreen);
                        stopDataFlash(mViewLastDataFlashRed);

                        if (mIsTenDepth) {
                            startDataFlash(mViewTenDepthLastDataFlashGreen);
                            stopDataFlash(mViewTenDepthLastDataFlashRed);
                        }
                    } else if (compareText < 0) {
                        stopDataFlash(mViewLastDataFlashGreen);
                        startDataFlash(mViewLastDataFlashRed);

                        if (mIsTenDepth) {
                            stopDataFlash(mViewTenDepthLastDataFlashGreen);
                            startDataFlash(mViewTenDepthLastDataFlashRed);
                        }
                    }
                }
            }

            mTextViewLast.setText(stock.getLast());

            // An empty percent string becomes "N/A"; any other value gets a "%" suffix. For
            // example, symbol "+", change "0.50" and percent "1.25" give "+0.50(+1.25%)", and an
            // empty percent gives "+0.50(+N/A)".
            String change = stock.getPctChange();
            if (change.equals("")) {
                change = "N/A";
            } else {
                change += "%";
            }
            mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + change + ")");

            if (mIsTenDepth) {
                mTextViewTenDepthLast.setText(stock.getLast());
                mTextViewTenDepthChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + change + ")");
            }

            // Sets the arrow and colors from the numeric change, separately from the text built
            // above.
            updateTextColor(stock.getChangeValue());
        }

        // The orderQueueAsk argument fills the bid price text and the bid queue rows, and
        // orderQueueBid below fills the ask side. The same pairing is used in init.
        if (orderQueueAsk != null && orderQueueAsk.isUpdated()) {
            orderQueueAsk.setUpdated(false);

            if (mIsDataFlash) {
                int compareBid = Util.compareText(mTextViewBid, orderQueueAsk.getPrice());
                if (mUpDownColor == 1) {
                    if (compareBid < 0) {
                        startDataFlash(mViewBidDataFlashGreen);
                        stopDataFlash(mViewBidDataFlashRed);

                        if (mIsTenDepth) {
                            startDataFlash(mViewTenDepthBidDataFlashGreen);
                            stopDataFlash(mViewTenDepthBidDataFlashRed);
                        }
                    } else if (compareBid > 0) {
                        stopDataFlash(mViewBidDataFlashGreen);
                        startDataFlash(mViewBidDataFlashRed);

                        if (mIsTenDepth) {
                            stopDataFlash(mViewTenDepthBidDataFlashGreen);
                            startDataFlash(mViewTenDepthBidDataFlashRed);
                        }
                    }
                } else {
                    if (compareBid > 0) {
                        startDataFlash(mViewBidDataFlashGreen);
                        stopDataFlash(mViewBidDataFlashRed);

                        if (mIsTenDepth) {
                            startDataFlash(mViewTenDepthBidDataFlashGreen);
                            stopDataFlash(mViewTenDepthBidDataFlashRed);
                        }
                    } else if (compareBid < 0) {
                        stopDataFlash(mViewBidDataFlashGreen);
                        startDataFlash(mViewBidDataFlashRed);

                        if (mIsTenDepth) {
                            stopDataFlash(mViewTenDepthBidDataFlashGreen);
                            startDataFlash(mViewTenDepthBidDataFlashRed);
                        }
                    }
                }
            }

            mTextViewBid.setText(orderQueueAsk.getPrice());
            // A row flashes only if its share text or order text differs from what is shown. The
            // check runs before setText overwrites the row. Both lists need at least five entries
            // here.
            for (int i = 0; i < 5; ++i) {
                if (mIsDataFlash && (!Util.isTextEqual(mBidItemView.getText(i)[0], orderQueueAsk.getShareList()[i]) || !Util.isTextEqual(mBidItemView.getText(i)[1], orderQueueAsk.getOrderList()[i]))) {
                    mBidItemView.setDataFlash(i, true);
                }
                mBidItemView.setText(i, new String[]{orderQueueAsk.getShareList()[i], orderQueueAsk.getOrderList()[i]});
            }

            // The ten-depth rows index up to 9, so in ten-depth mode both lists in the queue must
            // hold at least ten entries.
            if (mIsTenDepth) {
                mTextViewTenDepthBid.setText(orderQueueAsk.getPrice());
                for (int i = 0; i < 10; ++i) {
                    if (mIsDataFlash && (!Util.isTextEqual(mTenDepthBidItemView.getText(i)[0], orderQueueAsk.getShareList()[i]) || !Util.isTextEqual(mTenDepthBidItemView.getText(i)[1], orderQueueAsk.getOrderList()[i]))) {
                        mTenDepthBidItemView.setDataFlash(i, true);
                    }
                    mTenDepthBidItemView.setText(i, new String[]{orderQueueAsk.getShareList()[i], orderQueueAsk.getOrderList()[i]});
                }
            }
        }

        // Mirrors the block above for the ask price and ask rows, with the same flash color rules
        // and the same row-by-row change check.
        if (orderQueueBid != null && orderQueueBid.isUpdated()) {
            orderQueueBid.setUpdated(false);

            if (mIsDataFlash) {
                int compareAsk = Util.compareText(mTextViewAsk, orderQueueBid.getPrice());
                if (mUpDownColor == 1) {
                    if (compareAsk < 0) {
                        startDataFlash(mViewAskDataFlashGreen);
                        stopDataFlash(mViewAskDataFlashRed);

                        if (mIsTenDepth) {
                            startDataFlash(mViewTenDepthAskDataFlashGreen);
                            stopDataFlash(mViewTenDepthAskDataFlashRed);
                        }
                    } else if (compareAsk > 0) {
                        stopDataFlash(mViewAskDataFlashGreen);
                        startDataFlash(mViewAskDataFlashRed);

                        if (mIsTenDepth) {
                            stopDataFlash(mViewTenDepthAskDataFlashGreen);
                            startDataFlash(mViewTenDepthAskDataFlashRed);
                        }
                    }
                } else {
                    if (compareAsk > 0) {
                        startDataFlash(mViewAskDataFlashGreen);
                        stopDataFlash(mViewAskDataFlashRed);

                        if (mIsTenDepth) {
                            startDataFlash(mViewTenDepthAskDataFlashGreen);
                            stopDataFlash(mViewTenDepthAskDataFlashRed);
                        }
                    } else if (compareAsk < 0) {
                        stopDataFlash(mViewAskDataFlashGreen);
                        startDataFlash(mViewAskDataFlashRed);

                        if (mIsTenDepth) {
                            stopDataFlash(mViewTenDepthAskDataFlashGreen);
                            startDataFlash(mViewTenDepthAskDataFlashRed);
                        }
                    }
                }
            }

            mTextViewAsk.setText(orderQueueBid.getPrice());
            for (int i = 0; i < 5; ++i) {
                if (mIsDataFlash && (!Util.isTextEqual(mAskItemView.getText(i)[0], orderQueueBid.getShareList()[i]) || !Util.isTextEqual(mAskItemView.getText(i)[1], orderQueueBid.getOrderList()[i]))) {
                    mAskItemView.setDataFlash(i, true);
                }
                mAskItemView.setText(i, new String[]{orderQueueBid.getShareList()[i], orderQueueBid.getOrderList()[i]});
            }

            if (mIsTenDepth) {
                mTextViewTenDepthAsk.setText(orderQueueBid.getPrice());
                for (int i = 0; i < 10; ++i) {
                    if (mIsDataFlash && (!Util.isTextEqual(mTenDepthAskItemView.getText(i)[0], orderQueueBid.getShareList()[i]) || !Util.isTextEqual(mTenDepthAskItemView.getText(i)[1], orderQueueBid.getOrderList()[i]))) {
                        mTenDepthAskItemView.setDataFlash(i, true);
                    }
                    mTenDepthAskItemView.setText(i, new String[]{orderQueueBid.getShareList()[i], orderQueueBid.getOrderList()[i]});
                }
            }
        }

        // Each helper checks null and its own updated flag, so these calls are cheap when nothing
        // changed.
        updateTransactionQueueView(transactionQueue);

        updateBrokerQueueView(brokerQueueAsk, brokerQueueBid);
    }

    /**
     * Writes every view directly, with no flag checks and no flashing. stock and both order queues
     * are dereferenced without null checks, while the transaction and broker queues may be null.
     * The stock's and order queues' updated flags are left as they are.
     */
    public void init(Stock stock, OrderQueue orderQueueAsk, OrderQueue orderQueueBid, TransactionQueue transactionQueue, BrokerQueue brokerQueueAsk, BrokerQueue brokerQueueBid) {

        // Must run before the ten-depth label copy below, because that copy reads the five-depth
        // label that updateStockStatus has just set.
        updateStockStatus(stock);

        mTextViewDesp.setText(stock.getDesp());
        // The symbol always gets a ".HK" suffix, in both the five-depth and the ten-depth views.
        mTextViewSymbol.setText(stock.getSymbol() + ".HK");

        mTextViewLast.setText(stock.getLast());
        String change = stock.getPctChange();
        if (change.equals("")) {
            change = "N/A";
        } else {
            change += "%";
        }
        mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + change + ")");
        mTextViewBid.setText(orderQueueAsk.getPrice());
        mTextViewAsk.setText(orderQueueBid.getPrice());

        if (mIsTenDepth) {
            mTextViewTenDepthLastLabel.setText(mTextViewLastLabel.getText());
            mTextViewTenDepthDesp.setText(stock.getDesp());
            mTextViewTenDepthSymbol.setText(stock.getSymbol() + ".HK");

            mTextViewTenDepthLast.setText(stock.getLast());
            mTextViewTenDepthChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + change + ")");
            mTextViewTenDepthBid.setText(orderQueueAsk.getPrice());
            mTextViewTenDepthAsk.setText(orderQueueBid.getPrice());
        }

        updateTextColor(stock.getChangeValue());

        // The five-depth rows are filled here without comparing them to the old text, so init
        // never triggers row flashes.
        for (int i = 0; i < 5; ++i) {
            mBidItemView.setText(i, new String[]{orderQueueAsk.getShareList()[i], orderQueueAsk.getOrderList()[i]});
        }

        for (int i = 0; i < 5; ++i) {
            mAskItemView.setText(i, new String[]{orderQueueBid.getShareList()[i], orderQueueBid.getOrderList()[i]});
        }

        if (mIsTenDepth) {
            for (int i = 0; i < 10; ++i) {
                mTenDepthBidItemView.setText(i, new String[]{orderQueueAsk.getShareList()[i], orderQueueAsk.getOrderList()[i]});
            }

            for (int i = 0; i < 10; ++i) {
                mTenDepthAskItemView.setText(i, new String[]{orderQueueBid.getShareList()[i], orderQueueBid.getOrderList()[i]});
            }
        }

        // These helpers clear the transaction and broker queue flags when they are set, so an
        // update right after init does not redraw them again.
        updateTransactionQueueView(transactionQueue);

        updateBrokerQueueView(brokerQueueAsk, brokerQueueBid);
    }

    /**
     * A positive change uses the up arrow and up color, a negative change the down arrow and down
     * color. Exactly zero removes the arrow and uses the theme's neutral color. The color is found
     * by C.COLOR_UP or C.COLOR_DOWN[mThemeId][mUpDownColor]; the arrows are indexed by
     * mUpDownColor alone.
     */
    public void updateTextColor(float changeValue) {

        if (changeValue > 0) {
            mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mUpDownColor]);
            mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            if (mIsTenDepth) {
                mImageViewTenDepthPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mUpDownColor]);
                mTextViewTenDepthLast.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
                mTextViewTenDepthChange.setTextColor(getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
            }
        } else if (changeValue < 0) {
            mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mUpDownColor]);
            mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            if (mIsTenDepth) {
                mImageViewTenDepthPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mUpDownColor]);
                mTextViewTenDepthLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
                mTextViewTenDepthChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
            }
        } else {
            // Passing null clears the arrow image rather than leaving the previous up or down
            // arrow in place.
            mImageViewPriceArrow.setImageDrawable(null);
            mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
            mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
            if (mIsTenDepth) {
                mImageViewTenDepthPriceArrow.setImageDrawable(null);
                mTextViewTenDepthLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
                mTextViewTenDepthChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mThemeId]));
            }
        }
    }

    /**
     * Does nothing unless the queue is non-null and flagged. It clears the flag before drawing, so
     * a failure partway through will not retry on the next update.
     */
    public void updateTransactionQueueView(TransactionQueue transactionQueue) {

        if (transactionQueue != null && transactionQueue.isUpdated()) {
            transactionQueue.setUpdated(false);

            // The row count comes from the time list. The quantity, price and type lists must be
            // at least that long, or the indexing throws.
            for (int i = 0; i < transactionQueue.getTimeList().length; ++i) {
                mTradeItemView.setText(i,
                        new String[]{transactionQueue.getTimeList()[i],
                        transactionQueue.getQuantityList()[i],
                        transactionQueue.getPriceList()[i],
                        transactionQueue.getTypeList()[i]});

                if (mIsTenDepth) {
                    mTenDepthTradeItemView.setText(i,
                            new String[]{transactionQueue.getTimeList()[i],
                            transactionQueue.getQuantityList()[i],
                            transactionQueue.getPriceList()[i],
                            transactionQueue.getTypeList()[i]});
                }
            }

            if (mIsDataFlash) {
                // Compares the price column (index 2) of rows 0 and 1 after they are written. A
                // positive result flashes index 2, a negative one index 1, and equal prices index
                // 0, on both trade views.
                int compareText = Util.compareText(mTradeItemView.getText(0)[2], mTradeItemView.getText(1)[2]);
                if (compareText > 0) {
                    mTradeItemView.setDataFlash(2, true);
                    if (mIsTenDepth) {
                        mTenDepthTradeItemView.setDataFlash(2, true);
                    }
                } else if (compareText < 0) {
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
     * Assumes the view's background is an AnimationDrawable; any other background makes the cast
     * throw.
     */
    private void startDataFlash(View v) {
        v.setVisibility(View.VISIBLE);
        AnimationDrawable a = (AnimationDrawable) v.getBackground();
        // AnimationDrawable.start does nothing while the animation is running, so stopping it
        // first restarts the flash from its first frame on every change.
        a.stop();
        a.start();
    }

    /**
     * Only hides the view. Its animation is left as it is, and the next startDataFlash restarts
     * it.
     */
    private void stopDataFlash(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes exactly 42 slots on each side every time, so slots past the end of a shorter list are
     * overwritten with an empty entry instead of keeping stale text. brokerQueueAsk fills the bid
     * broker view and brokerQueueBid the ask broker view.
     */
    public void updateBrokerQueueView(BrokerQueue brokerQueueAsk, BrokerQueue brokerQueueBid) {

        if (brokerQueueAsk != null && brokerQueueAsk.isUpdated()) {
            brokerQueueAsk.setUpdated(false);

            for (int i = 0; i < 42; ++i) {
                String brokerNo = "";
                // If reading or casting the list entry throws, the exception is swallowed and the
                // slot keeps the empty string.
                try {
                    if (brokerQueueAsk.getQueueList().size() > i) {
                        brokerNo = (String) brokerQueueAsk.getQueueList().get(i);
                    }
                } catch (Exception e) {

                }

                // Entries without a leading "+" or "-" are treated as broker numbers and marked as
                // non-share slots. A signed entry is a level marker whose number follows the sign.
                if ((!brokerNo.startsWith("+")) && (!brokerNo.startsWith("-"))) {
                    if (mIsShowBrokerName) {
                        // setBrokerInfoMap must have supplied a map before names are turned on,
                        // because the map is dereferenced here without a null check.
                        String brokerName = mBrokerInfoMap.get(brokerNo);
                        if (brokerName == null) {
                            mBidBrokerQueueView.setText(i, brokerNo);
                            if (mIsTenDepth) {
                                mTenDepthBidBrokerQueueView.setText(i, brokerNo);
                            }
                        } else {
                            mBidBrokerQueueView.setText(i, brokerName);
                            if (mIsTenDepth) {
                                mTenDepthBidBrokerQueueView.setText(i, brokerName);
                            }
                        }
                    } else {
                        mBidBrokerQueueView.setText(i, brokerNo);
                        if (mIsTenDepth) {
                            mTenDepthBidBrokerQueueView.setText(i, brokerNo);
                        }
                    }

                    mBidBrokerQueueView.setIsShare(i, false);
                    if (mIsTenDepth) {
                        mTenDepthBidBrokerQueueView.setIsShare(i, false);
                    }
                } else {
                    // The sign is dropped before parsing, so "+2" and "-2" both give 2. A suffix
                    // that is not an integer makes parseInt throw a NumberFormatException out of
                    // this method.
                    int share = Integer.parseInt(brokerNo.substring(1));
                    if (share >= 5) {
                        mBidBrokerQueueView.setText(i, "[" + brokerNo + "]");
                        if (mIsTenDepth) {
                            mTenDepthBidBrokerQueueView.setText(i, "[" + brokerNo + "]");
                        }
                    } else {
                        // For levels 0 to 4, the text comes from column 0 of that row in the
                        // five-depth bid queue view. For example, "+2" shows that row's text
                        // followed by " [+2]", and "+0" shows the text alone. Levels 5 and up show
                        // only "[+7]"-style brackets.
                        String price = mBidItemView.getText(share)[0];

                        if (share == 0) {
                            mBidBrokerQueueView.setText(i, price);
                            if (mIsTenDepth) {
                                mTenDepthBidBrokerQueueView.setText(i, price);
                            }
                        } else {
                            mBidBrokerQueueView.setText(i, price + " [" + brokerNo + "]");
                            if (mIsTenDepth) {
                                mTenDepthBidBrokerQueueView.setText(i, price + " [" + brokerNo + "]");
                            }
                        }
                    }

                    // Marks the slot as a level marker, so the queue view can draw it differently
                    // from a broker entry.
                    mBidBrokerQueueView.setIsShare(i, true);
                    if (mIsTenDepth) {
                        mTenDepthBidBrokerQueueView.setIsShare(i, true);
                    }
                }
            }

            // The queue view is invalidated once after all 42 slots are set, not once per slot.
            mBidBrokerQueueView.invalidate();
            if (mIsTenDepth) {
                mTenDepthBidBrokerQueueView.invalidate();
            }
        }

        // Same rules as the block above, but for the ask broker view. Level markers read their
        // text from the five-depth ask queue view instead.
        if (brokerQueueBid != null && brokerQueueBid.isUpdated()) {
            brokerQueueBid.setUpdated(false);

            for (int i = 0; i < 42; ++i) {
                String brokerNo = "";
                try {
                    if (brokerQueueBid.getQueueList().size() > i) {
                        brokerNo = (String) brokerQueueBid.getQueueList().get(i);
                    }
                } catch (Exception e) {

                }

                if ((!brokerNo.startsWith("+")) && (!brokerNo.startsWith("-"))) {
                    if (mIsShowBrokerName) {
                        String brokerName = mBrokerInfoMap.get(brokerNo);
                        if (brokerName == null) {
                            mAskBrokerQueueView.setText(i, brokerNo);
                            if (mIsTenDepth) {
                                mTenDepthAskBrokerQueueView.setText(i, brokerNo);
                            }
                        } else {
                            mAskBrokerQueueView.setText(i, brokerName);
                            if (mIsTenDepth) {
                                mTenDepthAskBrokerQueueView.setText(i, brokerName);
                            }
                        }
                    } else {
                        mAskBrokerQueueView.setText(i, brokerNo);
                        if (mIsTenDepth) {
                            mTenDepthAskBrokerQueueView.setText(i, brokerNo);
                        }
                    }

                    mAskBrokerQueueView.setIsShare(i, false);
                    if (mIsTenDepth) {
                        mTenDepthAskBrokerQueueView.setIsShare(i, false);
                    }
                } else {
                    int share = Integer.parseInt(brokerNo.substring(1));
                    if (share >= 5) {
                        mAskBrokerQueueView.setText(i, "[" + brokerNo + "]");
                        if (mIsTenDepth) {
                            mTenDepthAskBrokerQueueView.setText(i, "[" + brokerNo + "]");
                        }
                    } else {
                        String price = mAskItemView.getText(share)[0];

                        if (share == 0) {
                            mAskBrokerQueueView.setText(i, price);
                            if (mIsTenDepth) {
                                mTenDepthAskBrokerQueueView.setText(i, price);
                            }
                        } else {
                            mAskBrokerQueueView.setText(i, price + " [" + brokerNo + "]");
                            if (mIsTenDepth) {
                                mTenDepthAskBrokerQueueView.setText(i, price + " [" + brokerNo + "]");
                            }
                        }
                    }

                    mAskBrokerQueueView.setIsShare(i, true);
                    if (mIsTenDepth) {
                        mTenDepthAskBrokerQueueView.setIsShare(i, true);
                    }
                }
            }

            mAskBrokerQueueView.invalidate();
            if (mIsTenDepth) {
                mTenDepthAskBrokerQueueView.invalidate();
            }
        }
    }

    public HashMap<String, String> getBrokerInfoMap() {
        return mBrokerInfoMap;
    }

    /**
     * The map is stored by reference and read on each broker update. A later call to
     * updateBrokerQueueView shows its current contents.
     */
    public void setBrokerInfoMap(HashMap<String, String> brokerInfoMap) {
        mBrokerInfoMap = brokerInfoMap;
    }
    public boolean isShowBrokerName() {
        return mIsShowBrokerName;
    }

    /**
     * Takes effect on the next broker queue update and does not redraw the current slots.
     */
    public void setShowBrokerName(boolean isShowBrokerName) {
        this.mIsShowBrokerName = isShowBrokerName;
    }

    public boolean isDataFlash() {
        return mIsDataFlash;
    }

    /**
     * Affects only later updates; flashes already running are not stopped.
     */
    public void setDataFlash(boolean isDataFlash) {
        mIsDataFlash = isDataFlash;
    }

    /**
     * Called by the registered bid queue views when they draw. The same x positions go to the ask
     * views, so bid and ask columns stay aligned in both depth modes.
     */
    @Override
    public void onBidQueueViewDraw(int[] textX) {
        mBidItemView.setTextX(textX);
        mAskItemView.setTextX(textX);

        if (mIsTenDepth) {
            mTenDepthBidItemView.setTextX(textX);
            mTenDepthAskItemView.setTextX(textX);
        }
    }

    /**
     * Both trade views register, so whichever reports last sets the positions for both.
     */
    @Override
    public void onTradeItemViewDraw(int[] textX) {
        mTradeItemView.setTextX(textX);

        if (mIsTenDepth) {
            mTenDepthTradeItemView.setTextX(textX);
        }
    }

    /**
     * Only the bid broker queues register, and their positions are copied to the ask broker
     * queues.
     */
    @Override
    public void onBrokerQueueViewDraw(int[] textX) {
        mBidBrokerQueueView.setTextX(textX);
        mAskBrokerQueueView.setTextX(textX);

        if (mIsTenDepth) {
            mTenDepthBidBrokerQueueView.setTextX(textX);
            mTenDepthAskBrokerQueueView.setTextX(textX);
        }
    }

    public ImageView getImageViewBubblePopupButton() {
        return mImageViewBubblePopupButton;
    }

    /**
     * The bubble button is hidden only when both the CAS and the VCM eligibility are "X". Any
     * other combination shows it.
     */
    public void updateStockStatus(Stock stock) {
        if ("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible())) {
            mImageViewBubblePopupButton.setVisibility(View.GONE);
        } else {
            mImageViewBubblePopupButton.setVisibility(View.VISIBLE);
        }

        // Nominal type "C" labels the price as closing price, and every other case shows the last
        // label with currency. The ten-depth label copies the five-depth label.
        if ("C".equals(stock.getNominalType())) {
            mTextViewLastLabel.setText(getContext().getString(R.string.closing_price) + "(" + stock.getCurrency() + ")");
        } else if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS()) {
            mTextViewLastLabel.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
        } else {
            mTextViewLastLabel.setText(getContext().getString(R.string.last) + "(" + stock.getCurrency() + ")");
        }
        if (mIsTenDepth) {
            mTextViewTenDepthLastLabel.setText(mTextViewLastLabel.getText());
        }
    }

    /**
     * Reads measured sizes and window positions, so it is only meaningful after layout. Before
     * that, getHeight returns 0. offsetY and bubbleButtonHeight are subtracted from the anchor's
     * window top.
     */
    public BubblePopup getBubblePopup(int offsetY, int bubbleButtonHeight) {

        // The screen width comes from the default display metrics, not from this view's own width.
        final DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);

        int layoutMain2Height = mLayoutMain2.getHeight();

        int viewEmptyBubblePopupHeight = mViewEmptyBubblePopup.getHeight();

        int[] viewEmptyBubblePopupLocation = new int[2];
        mViewEmptyBubblePopup.getLocationInWindow(viewEmptyBubblePopupLocation);
        int viewEmptyBubblePopupTop = viewEmptyBubblePopupLocation[1];
        int viewEmptyBubblePopupLeft = viewEmptyBubblePopupLocation[0];

        int[] layoutMain2Location = new int[2];
        mLayoutMain2.getLocationInWindow(layoutMain2Location);

        int paddingLeft = 2;
        // This reduces to the anchor's left minus half the screen width, plus 2. For example,
        // width 1080 and left 900 give 540 - 180 + 2 = 362.
        int targetViewX = (outMetrics.widthPixels / 2) - (outMetrics.widthPixels - viewEmptyBubblePopupLeft) + paddingLeft;
        // For example, an anchor top of 600, offsetY 100 and button height 40 give 460.
        int targetViewY = viewEmptyBubblePopupTop - offsetY - bubbleButtonHeight;
        int[] viewBubblePopupButtonLocation = {targetViewX, targetViewY};
        // The popup is built with false, the heights of the main layout and of the anchor, and the
        // computed position.
        BubblePopup bubblePopup = new BubblePopup(false, layoutMain2Height, viewEmptyBubblePopupHeight, viewBubblePopupButtonLocation);
        return bubblePopup;
    }
}
