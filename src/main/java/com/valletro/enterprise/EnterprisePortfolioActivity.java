/*
 * Shows the logged-in account's stock positions and cash balances on two tabs, and refreshes each
 * position row with market quotes. switchTab sends trade requests. Replies come back through the
 * TradeServiceRequestHandler callbacks or the broadcast receiver, which refill stockPositions,
 * currencyPositions and the cash value views. showPositions sorts numeric product codes by
 * exchange and starts quote requests. parseResponse decodes the "56" and "57" quote payloads, and
 * onDataLoaded merges every quote reply into the position rows before refreshing the stock
 * adapter. The "57" requests depend on shaSymbols and szaSymbols, which showPositions fills before
 * the "60" reply arrives.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.EnterprisePortfolioCurrencyAdapter;
import com.valletro.android.adapter.EnterprisePortfolioStockAdapter;
import com.valletro.android.model.EnterpriseCurrency;
import com.valletro.android.model.EnterprisePortfolioStock;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.ValleTroViewFlipper;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Passes itself as the click listener to the toggles and the stock adapter, so the tab buttons and
 * the per-row buy and sell buttons all reach onClick.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity {

    private ToggleButton stockToggle;
    private ToggleButton cashToggle;
    /**
     * Shows either the real-time label or the delayed label, chosen in onCreate. It is hidden
     * whenever no quote time is available and shown again once a quote reply carries data.
     */
    private TextView methodTextView;
    /**
     * Holds the loading text while a tab loads, then the update time of the first quote in a
     * non-empty quote reply, or an empty string when there is nothing to show.
     */
    private TextView lastUpdateTextView;

    private View stockLayout;
    /**
     * Pages the cash views left and right in response to horizontal flings picked up by
     * gestureDetector.
     */
    private ValleTroViewFlipper cashViewFlipper;

    /**
     * Shared by three touch listeners, on the currency list, the cash flipper and the cash layout,
     * so a fling on any of them pages the flipper.
     */
    private GestureDetector gestureDetector;

    private ListView stockListView;
    private ListView currencyListView;

    /**
     * Both adapters are built over the lists below. Those lists are cleared and refilled in place
     * rather than replaced, and each refill ends with notifyDataSetChanged.
     */
    private EnterprisePortfolioStockAdapter stockAdapter;
    private EnterprisePortfolioCurrencyAdapter currencyAdapter;

    /**
     * One value view per entry of C.CASH_INFO_LABELS, added in label order in onCreate, so a
     * value's position in a list decides which label it sits under.
     */
    private List<TextView> cashInfoValueViews = new Vector<TextView>();
    private List<TextView> spareTextViews = new Vector<TextView>();
    /**
     * Row order matters: onClick reads a button's tag as an index into this list, and quote
     * replies update the rows in place.
     */
    private List<EnterprisePortfolioStock> stockPositions = new Vector<EnterprisePortfolioStock>();
    /**
     * Refilled from a currency cash reply, either by currencyCashCallback or by the currency
     * broadcast.
     */
    private List<EnterpriseCurrency> currencyPositions = new Vector<EnterpriseCurrency>();
    private List<String> spareStrings = new Vector<String>();

    /**
     * These are fields rather than locals because onDataLoaded reads them later, when the "60"
     * reply triggers the "57" quote requests.
     */
    ArrayList<Integer> shaSymbols = new ArrayList<Integer>();
    ArrayList<Integer> szaSymbols = new ArrayList<Integer>();

    /**
     * ASCII control characters 28 to 31 (file, group, record and unit separators). parseResponse
     * splits payloads from the outermost level down: the first file segment, then one group per
     * quote, the first record of each group, then the unit fields.
     */
    char fileSeparator = (char) 28;
    char groupSeparator = (char) 29;
    char recordSeparator = (char) 30;
    char unitSeparator = (char) 31;

    private Animation slideInNextAnimation;
    private Animation slideOutNextAnimation;
    private Animation slideInPreviousAnimation;
    private Animation slideOutPreviousAnimation;

    /**
     * Handles position replies. Responses of any other type are ignored.
     */
    protected TradeServiceRequestHandler positionCallback = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, Object response) {
            if (response instanceof IPositionInfoModels) {
                final IPositionInfoModels position = (IPositionInfoModels) response;
                // An error reply only triggers the session handling when its message matches one
                // of the two checked values. In every case the reply is still passed on to
                // showPositions unless the activity is finishing.
                if (position.isError()) {
                    if (position.getErrorMessage().contains("Another user login this account!")
                            || "SEE520".equals(position.getErrorMessage())) {
                        handleSessionError(position.getErrorMessage());
                    }
                }
                // Once the activity is finishing, its views are no longer updated.
                if (isFinishing()) {
                    return;
                }
                // showPositions touches views, so it is posted to the main thread whichever thread
                // delivers the reply.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showPositions((IPositionInfoModels) response);
                    }
                });
            }
        }

        @Override
        public void onError(final ITradeRequest request, Exception e) {
            handleRequestError(request, e);
        }
    };

    /**
     * Handles ISpreadModel replies. Only the session-error check and the finishing check act on
     * the reply.
     */
    protected TradeServiceRequestHandler accountCallback = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, Object response) {
            boolean isTableData = response instanceof ITradeBaseModel;

            if (response instanceof ISpreadModel) {
                ISpreadModel account = (ISpreadModel) response;

                if (account.isError()) {
                    if (account.getErrorMessage().contains("Another user login this account!")
                            || "SEE520".equals(account.getErrorMessage())) {
                        handleSessionError(account.getErrorMessage());
                    }
                }

                if (isFinishing()) {
                    return;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }
        }

        @Override
        public void onError(final ITradeRequest request, Exception e) {
            handleRequestError(request, e);
        }
    };

    /**
     * Handles the first of the two cash sub-requests sent by switchTab(1) and fills the cash value
     * views from it.
     */
    protected TradeServiceRequestHandler cashInfoCallback = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, Object response) {
            boolean isTableData = response instanceof ITradeBaseModel;

            if (response instanceof ICashInfoModel) {
                final ICashInfoModel cashInfo = (ICashInfoModel) response;

                if (cashInfo.isError()) {
                    if (cashInfo.getErrorMessage().contains("Another user login this account!")
                            || "SEE520".equals(cashInfo.getErrorMessage())) {
                        handleSessionError(cashInfo.getErrorMessage());
                    }
                }

                // The finishing check comes before posting, so no work is queued for an activity
                // that is going away.
                if (isFinishing()) {
                    return;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ICashInfoModel cashInfo = (ICashInfoModel) response;
                        // The order must match C.CASH_INFO_LABELS, since showCashInfo
                        // fills the value views by position.
                        List<String> values = new Vector<String>();
                        values.add(getAccountId());
                        values.add(C.AMOUNT_FORMAT.format(cashInfo.getTotalCash()));
                        values.add(C.AMOUNT_FORMAT.format(cashInfo.getUnclearedCash()));
                        values.add(C.AMOUNT_FORMAT.format(cashInfo.getAvailablePurchasingPower()));
                        values.add(C.AMOUNT_FORMAT.format(cashInfo.getLimitValue()));
                        values.add(C.AMOUNT_FORMAT.format(cashInfo.getOSBuy()));
                        // The last value is total plus uncleared minus outstanding buy, computed
                        // before formatting. For example, 1000 + 200 - 300 gives 900, shown
                        // through C.AMOUNT_FORMAT.
                        values.add(C.AMOUNT_FORMAT.format(cashInfo.getTotalCash()
                                + cashInfo.getUnclearedCash()
                                - cashInfo.getOSBuy()));
                        showCashInfo(values);
                    }
                });
            }
        }

        @Override
        public void onError(final ITradeRequest request, Exception e) {
            handleRequestError(request, e);
        }
    };

    /**
     * Handles the second cash sub-request. It fills the currency list with name and total only,
     * and it is the callback that dismisses the progress dialog on the cash tab.
     */
    protected TradeServiceRequestHandler currencyCashCallback = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, Object response) {
            boolean isTableData = response instanceof ITradeBaseModel;

            if (response instanceof ICurrencyCashInfoModels) {
                final ICurrencyCashInfoModels currencyCash = (ICurrencyCashInfoModels) response;

                if (currencyCash.isError()) {
                    if (currencyCash.getErrorMessage().contains("Another user login this account!")
                            || "SEE520".equals(currencyCash
                            .getErrorMessage())) {
                        handleSessionError(currencyCash.getErrorMessage());
                    }
                }

                if (isFinishing()) {
                    return;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ICurrencyCashInfoModels cash = (ICurrencyCashInfoModels) response;
                        int size = cash.getSize();

                        // The list is cleared before the loop, so a reply of size 0 leaves an
                        // empty currency list.
                        currencyPositions.clear();

                        LayoutInflater inflater = LayoutInflater
                                .from(EnterprisePortfolioActivity.this);
                        List<Double> gains = new Vector<Double>();
                        gains.add(0d);
                        gains.add(0d);
                        for (int i = 0; i < size; i++) {
                            // setActiveIndex selects the row that the following getters read, so
                            // it must come before getCurrencyID and getTotalCash on each pass.
                            cash.setActiveIndex(i);
                            EnterpriseCurrency currencyPosition = new EnterpriseCurrency();
                            currencyPosition.setName(cash.getCurrencyID());
                            currencyPosition.setValue(C.AMOUNT_FORMAT.format(cash.getTotalCash()));
                            currencyPositions.add(currencyPosition);
                        }
                        // The adapter only picks up the refilled list after this call.
                        currencyAdapter.notifyDataSetChanged();

                        progressDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onError(final ITradeRequest request, Exception e) {
            handleRequestError(request, e);
        }
    };

    /**
     * Handles replies delivered as broadcasts, dispatched on the intent action. Intents with no
     * action, or with any action not listed, are ignored.
     */
    BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.valletro.sout.action.EBROKER_POSITION_RESPONSE")
                    || action
                    .equals("com.valletro.sout.action.TOPTRADER_POSITION_RESPONSE")) {
                // The position model travels as a Serializable extra under "position".
                IPositionInfoModels position = (IPositionInfoModels) intent
                        .getSerializableExtra("position");

                // For status "130", the position data is shown, and then the dialog, update
                // label and method text are reset.
                if (position.getErrorCode().equals("130")) {
                    // Both branches call showPositions. The "130" branch then also dismisses the
                    // dialog, clears the update label and hides the method text, even if
                    // showPositions has already started quote requests.
                    showPositions(position);
                    progressDialog.dismiss();
                    lastUpdateTextView.setText("");
                    methodTextView.setVisibility(View.GONE);
                    stockAdapter.notifyDataSetChanged();
                } else {
                    showPositions(position);
                }
            } else if (action.equals("com.valletro.sout.action.EBROKER_CASH_RESPONSE")) {
                // The dialog is cancelled before the values are read, so it closes even if the
                // reply holds nothing useful.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                ICashInfoModel cashInfo = (ICashInfoModel) intent
                        .getSerializableExtra("cash_info");
                double buyingPower = cashInfo.getAvailablePurchasingPower();
                double cashAmount = cashInfo.getTotalCash();
                List<String> values = new Vector<String>();
                // Only three values are built, so only the first three value views change.
                // fillCashValues leaves any later views with their old text.
                values.add(getAccountId());
                values.add(C.AMOUNT_FORMAT.format(buyingPower));
                values.add(C.AMOUNT_FORMAT.format(cashAmount));
                // The margin value is read but not added to the list.
                cashInfo.getTotalMarginValue();

                showCashInfo(values);
            } else if (action.equals("com.valletro.sout.action.TOPTRADER_CASH_RESPONSE")) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                ICashInfoModel cashInfo = (ICashInfoModel) intent
                        .getSerializableExtra("cash_info");
                double buyingPower = cashInfo.getAvailablePurchasingPower();
                // The period is shown as the model returns it, without amount formatting, between
                // the account id and the buying power.
                String interestDate = cashInfo.getPeriod();
                List<String> values = new Vector<String>();
                values.add(getAccountId());
                values.add(interestDate);
                values.add(C.AMOUNT_FORMAT.format(buyingPower));

                showCashInfo(values);
            } else if (action
                    .equals("com.valletro.sout.action.TOPTRADER_CURRENCY_CASH_RESPONSE")) {
                // The adapter shows the available column and the list is cleared before refilling,
                // so an empty reply leaves an empty list.
                currencyAdapter.setTextViewVisibility();
                ICurrencyCashInfoModels currencyCash = (ICurrencyCashInfoModels) intent
                        .getSerializableExtra("currency_cash_info");
                int size = currencyCash.getSize();
                currencyPositions.clear();
                for (int i = 0; i < size; i++) {
                    currencyCash.setActiveIndex(i);
                    EnterpriseCurrency currencyPosition = new EnterpriseCurrency();
                    currencyPosition.setName(currencyCash.getCurrencyID());
                    currencyPosition.setValue(C.AMOUNT_FORMAT.format(currencyCash.getTotalCash()));
                    // Unlike currencyCashCallback, this path also fills the available cash column.
                    currencyPosition.setCurrentAvailable(C.AMOUNT_FORMAT.format(currencyCash.getAvailableCash()));
                    currencyPositions.add(currencyPosition);
                }
                currencyAdapter.notifyDataSetChanged();
                // The dialog is dismissed after the adapter is notified, once the list has been
                // rebuilt.
                progressDialog.dismiss();
            }
        }
    };



    /**
     * Rebuilds stockPositions from a position reply and starts quote requests for the rows.
     * Numeric product codes are sorted into three lists by exchange code, and each exchange group
     * uses its own request. With no rows, it only resets the dialog, labels and list.
     */
    private void showPositions(IPositionInfoModels position) {
        int size = position.getSize();
        // All three lists are cleared first, so rows and symbols from an earlier reply never mix
        // with the new ones.
        stockPositions.clear();

        shaSymbols.clear();
        szaSymbols.clear();

        ArrayList<Integer> symbols = new ArrayList<Integer>();
        ArrayList<String> usSymbols = new ArrayList<String>();
        // With an empty reply there is nothing to quote, so the dialog and labels are reset at
        // once and the adapter shows the empty list.
        if (size == 0) {
            progressDialog.dismiss();
            lastUpdateTextView.setText("");
            methodTextView.setVisibility(View.GONE);
            stockAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < size; i++) {
                // Selects row i for the getters below. getDatum2T takes the row index directly
                // instead.
                position.setActiveIndex(i);
                EnterprisePortfolioStock stockPosition = new EnterprisePortfolioStock();
                stockPosition.setName(position.getProductName());
                stockPosition.setSymbol(position.getProductCode());
                stockPosition.setQuantity(position.getQuantity());
                stockPosition.setAveragePrice(position.getDatum2T(i, 1));
                stockPosition.setExchangeCode(position.getExchangeCode());
                stockPositions.add(stockPosition);

                // A code that does not parse as an int is left out of all three numeric lists. For
                // example, "00005" on "HKEX" goes into symbols as 5, "600000" on "SHA" into
                // shaSymbols, and a letter code is skipped here.
                try {
                    int symbol = Integer.parseInt(position.getProductCode());
                    if (!position.getExchangeCode().equalsIgnoreCase("SHA")) {
                        if (!position.getExchangeCode().equalsIgnoreCase("SZA")) {
                            symbols.add(symbol);
                        } else {
                            szaSymbols.add(symbol);
                        }
                    } else {
                        shaSymbols.add(symbol);
                    }
                } catch (Exception e) {
                }
                // This check is separate from the parse above, so a US row is collected by its
                // code string whether or not that code is numeric.
                if (position.getExchangeCode().equalsIgnoreCase("US")) {
                    usSymbols.add(position.getProductCode());
                }
            }
            // Need send request by using symbol
            MWinner application = (MWinner) getApplication();
            User account = application.getLoginUser();
            // The requestTask field is replaced for the main quote request. The US request below
            // uses its own task and leaves the field alone.
            requestTask = new BaseActivity.RequestTask();
            if (symbols.size() > 0) {
                if (application.isStreamingLogin()) {
                    // real-time quotes are requested in batches of 20 symbols
                    int batch = symbols.size() / 20 + 1;
                    String[] request = new String[batch + 1];
                    request[0] = "23";
                    for (int i = 0; i < batch; i++) {
                        int startIndex = i * 20;
                        int endIndex = (i + 1) * 20;
                        if (endIndex > symbols.size()) {
                            endIndex = symbols.size();
                        }
                        List<Integer> subSymbols = symbols.subList(startIndex,
                                endIndex);
                        request[i + 1] = DataFeed.getRealTimeWatchListUrl(
                                (MWinner) getApplication(), subSymbols,
                                settings.getLanguage(), false);
                    }
                    requestTask.start(request);
                } else {
                    // Without streaming, one "2" request carries all symbols in a single delayed
                    // watch-list URL.
                    requestTask.start(new String[] { "2",
                            DataFeed.getDelayWatchListUrl((MWinner) getApplication(),
                                    symbols, settings.getLanguage()) });
                }
            }
            if (usSymbols.size() > 0) {
                // The US quotes come back under code "56" and are parsed by parseResponse before
                // onDataLoaded merges them.
                new BaseActivity.RequestTask().start(new String[] {
                        "56",
                        DataFeed.getNewUsQuoteUrl(account, settings.getLanguage(), usSymbols) });
            }
            if (shaSymbols.size() > 0) {
                account.getSHAccessLevel();
                // A Shanghai level of 1 or more requests the "60" index quote first. The "57"
                // quote request is only sent from onDataLoaded, once that index reply arrives.
                if (account.getSHAccessLevel() >= 1) {
                    requestShaQuotes();
                } else {
                    // Below level 1 no Shanghai quotes are requested, so the dialog and labels are
                    // reset here instead of by a quote reply.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    lastUpdateTextView.setText("");
                    methodTextView.setVisibility(View.GONE);
                }
            }
            if (szaSymbols.size() > 0) {
                account.getSZAccessLevel();
                if (account.getSZAccessLevel() >= 1) {
                    requestSzaQuotes();
                } else {
                    // Same reset for Shenzhen rows when the Shenzhen access level is below 1.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    lastUpdateTextView.setText("");
                    methodTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends the "60" snapshot request with the Shanghai URL and stores its task in requestTask.
     * onDataLoaded answers the reply by sending the "57" quote request.
     */
    private void requestShaQuotes() {
        MWinner application = (MWinner) getApplication();
        requestTask = new BaseActivity.RequestTask();
        requestTask.start(new String[] { "60",
                DataFeed.getSnapshotQuoteShUrl(application.getLoginUser(), settings.getLanguage(), "0") });
    }

    /**
     * The Shenzhen counterpart. Its reply also comes back under "60", and onDataLoaded checks both
     * access levels against that one reply.
     */
    private void requestSzaQuotes() {
        MWinner application = (MWinner) getApplication();
        requestTask = new BaseActivity.RequestTask();
        requestTask.start(new String[] { "60",
                DataFeed.getSnapshotQuoteSZUrl(application.getLoginUser(), settings.getLanguage(), "0") });
    }

    @Override
    public List<?> parseResponse(String requestCode, String data) {
        List<Stock> list;
        if (requestCode.equals("57")) {
            // The "57" payload goes through Util.decodeData, unlike the "56" payload,
            // which is tokenized as received.
            String result = Util.decodeData(data);
            list = new Vector<Stock>();
            // An empty or null decoded payload yields an empty list, not null.
            if (result == null || result.equals("")) {
                return list;
            }
            // Only the first file-separator segment is read, and it is split into one group per
            // quote.
            IStringTokenizer cursor = UtilitiesFactory.createTokenizer(
                    UtilitiesFactory.createTokenizer(result, fileSeparator + "").nextToken(), groupSeparator
                            + "");
            while (cursor.hasMoreTokens()) {
                IStringTokenizer symbolCursor = UtilitiesFactory.createTokenizer(cursor
                        .nextToken(), recordSeparator + "");
                IStringTokenizer unitCursor = UtilitiesFactory.createTokenizer(symbolCursor.nextToken(),
                        unitSeparator + "");
                // A group with no units ends the parse and returns the quotes collected so far.
                if (!unitCursor.hasMoreTokens()) {
                    return list;
                }
                Stock quote = new Stock();
                // Fields are positional. Each nextToken() call consumes one unit, so adding or removing
                // a call shifts every later field.
                quote.setQuoteCode(unitCursor.nextToken());
                // A symbol with a dot keeps only the part before the first dot, so "ABC.X" is
                // stored as "ABC". This is what lets onDataLoaded match it to a position symbol.
                String symbol = unitCursor.nextToken();
                if (symbol.contains(".")) {
                    symbol = UtilitiesFactory.createTokenizer(symbol, ".").nextToken();
                }
                quote.setSymbol(symbol);
                quote.setDesp(Util.formatStockName(unitCursor
                        .nextToken()));
                quote.setUpdateDate(unitCursor.nextToken());
                quote.setUpdateTime(unitCursor.nextToken());
                quote.setOpen(unitCursor.nextToken());
                quote.setHigh(unitCursor.nextToken());
                quote.setLow(unitCursor.nextToken());
                quote.setVolume(unitCursor.nextToken());
                quote.setTurnover(unitCursor.nextToken());
                quote.setLast(unitCursor.nextToken());
                quote.setBid(unitCursor.nextToken());
                quote.setAsk(unitCursor.nextToken());
                quote.setBidVolume(unitCursor.nextToken());
                quote.setAskVolume(unitCursor.nextToken());
                // These two units are read and dropped, keeping later fields aligned.
                unitCursor.nextToken();
                unitCursor.nextToken();
                quote.setLotSize(unitCursor.nextToken());
                quote.setWeekHigh52W(unitCursor.nextToken());
                quote.setWeekLow52W(unitCursor.nextToken());
                // One more unit is dropped between the 52-week low and the dividend.
                unitCursor.nextToken();
                quote.setDividend(unitCursor.nextToken());
                quote.setMarketCap(unitCursor.nextToken());

                quote.setSpread(unitCursor.nextToken());
                quote.setPrevClose(unitCursor.nextToken());
                quote.setDayRange(unitCursor.nextToken());
                quote.setEps(unitCursor.nextToken());
                quote.setSharesIssued(unitCursor.nextToken());
                quote.setPriceUnit(unitCursor.nextToken());
                quote.setExchange(unitCursor.nextToken());

                // The change is last minus previous close. If either fails to parse, it stays 0.
                // For example, last 10.5 and previous close 10 give 0.5.
                float priceChange = 0;
                try {
                    priceChange = Float.parseFloat(quote.getLast())
                            - Float.parseFloat(quote.getPrevClose());
                } catch (Exception e) {
                }
                // Only a positive change gets a "+" sign. Zero and negative changes get none.
                if (priceChange > 0) {
                    quote.setChangeSymbol("+");
                }

                // For the example above, 0.5 / 10 * 100 gives 5. A previous close of 0 throws
                // nothing here, because float division gives infinity, or NaN when the change is
                // also 0.
                float percentage = 0;
                try {
                    percentage = priceChange
                            / Float.parseFloat(quote.getPrevClose()) * 100;
                } catch (Exception e) {
                }

                quote.setChange(
                        Util.format(priceChange, -1));
                quote.setPctChange(
                        Util.format(percentage, -1));
                // The raw float is kept next to the formatted strings.
                quote.setChangeAmount(priceChange);


                list.add(quote);
            }
            return list;
        } else if (requestCode.equals("56")) {
            list = new Vector<Stock>();
            if (data == null || data.equals("")) {
                return list;
            }
            IStringTokenizer cursor = UtilitiesFactory.createTokenizer(
                    UtilitiesFactory.createTokenizer(data, fileSeparator + "").nextToken(), groupSeparator
                            + "");
            while (cursor.hasMoreTokens()) {
                IStringTokenizer symbolCursor = UtilitiesFactory.createTokenizer(cursor
                        .nextToken(), recordSeparator + "");
                IStringTokenizer unitCursor = UtilitiesFactory.createTokenizer(symbolCursor.nextToken(),
                        unitSeparator + "");
                if (!unitCursor.hasMoreTokens()) {
                    return list;
                }
                Stock quote = new Stock();
                quote.setQuoteCode(unitCursor.nextToken());
                String symbol = unitCursor.nextToken();
                if (symbol.contains(".")) {
                    symbol = UtilitiesFactory.createTokenizer(symbol, ".").nextToken();
                }
                quote.setSymbol(symbol);
                quote.setDesp(unitCursor.nextToken());
                quote.setUpdateDate(unitCursor.nextToken());
                quote.setChangeValue(unitCursor.nextToken());
                quote.setAverageVolume(unitCursor.nextToken());
                quote.setLast(unitCursor.nextToken());
                quote.setPreMarketPrice(unitCursor.nextToken());
                quote.setPreMarketChange(unitCursor.nextToken());
                quote.setAfterHoursPrice(unitCursor.nextToken());
                quote.setAfterHoursChange(unitCursor.nextToken());
                quote.setWeekHigh52W(unitCursor.nextToken());
                quote.setWeekLow52W(unitCursor.nextToken());
                quote.setBeta(unitCursor.nextToken());
                quote.setMarketCap(unitCursor.nextToken());

                quote.setSpread(unitCursor.nextToken());
                quote.setPrevClose(unitCursor.nextToken());
                quote.setDayRange(unitCursor.nextToken());
                quote.setEps(unitCursor.nextToken());
                quote.setSharesIssued(unitCursor.nextToken());
                quote.setExchange(unitCursor.nextToken());
                // The change and percentage read here are replaced further down by the values
                // computed from last and previous close.
                quote.setChange(unitCursor.nextToken());
                quote.setPctChange(unitCursor.nextToken());

                float priceChange = 0;
                try {
                    priceChange = Float.parseFloat(quote.getLast())
                            - Float.parseFloat(quote.getPrevClose());
                } catch (Exception e) {
                }
                if (priceChange > 0) {
                    quote.setChangeSymbol("+");
                }

                float percentage = 0;
                try {
                    percentage = priceChange
                            / Float.parseFloat(quote.getPrevClose()) * 100;
                } catch (Exception e) {
                }

                quote.setChange(
                        Util.format(priceChange, -1));
                quote.setPctChange(
                        Util.format(percentage, -1));
                quote.setChangeAmount(priceChange);

                // The P/E is last divided by EPS. It stays 0 when either string fails to parse.
                float PE = 0;
                try {
                    PE = Float.parseFloat(quote.getLast())
                            / Float.parseFloat(quote.getEps());
                } catch (Exception e) {
                }
                quote.setPeRatio(
                        Util.format(PE, -1));
                // The yield is dividend over last times 100. It stays 0 when either value fails to
                // parse.
                float Yield = 0;
                try {
                    Yield = Float.parseFloat(quote.getDividend())
                            / Float.parseFloat(quote.getLast()) * 100;
                } catch (Exception e) {
                }
                quote.setYield(
                        Util.format(Yield,
                                -1));

                // Every quote from a "56" reply is marked with market "US".
                quote.setMarket("US");
                list.add(quote);
            }
            return list;
        }
        return super.parseResponse(requestCode, data);
    }

    /**
     * Saves the chosen tab and loads its data. Index 0 requests stock positions, and index 1
     * requests cash and currency cash together. Any other index is only saved.
     */
    public void switchTab(int index) {
        // The tab is written to storage before anything loads, so refresh and onStart reopen the
        // same tab.
        enterpriseSetting.setPortfolioTab(index);
        EnterpriseDataStorage.setPortfolioTab(this, enterpriseSetting);

        switch (index) {
            case 0:
                stockToggle.setChecked(true);
                cashToggle.setChecked(false);
                stockLayout.setVisibility(View.VISIBLE);
                // The dialog is closed later by showPositions, the "130" broadcast, or the
                // access-level branches.
                progressDialog.show();
                lastUpdateTextView.setText(getString(R.string.loading));
                methodTextView.setVisibility(View.GONE);
                // request stock data
                ITradeRequest positionRequest = createRequest(
                        positionCallback);
                positionRequest.setProperty(2, C.LANGUAGE[settings
                        .getLanguage()].toUpperCase());
                positionRequest.setProperty(0, getAccountId());
                positionRequest.setProperty(1, getSessionId());
                positionRequest.setProperty(54, getSessionId());
                positionRequest.setProperty(151, "");
                positionRequest.setProperty(25, getAccountId());
                positionRequest.setProperty(20, "MB");
                sendRequest((short) 509, positionRequest);
                break;
            case 1:
                stockToggle.setChecked(false);
                cashToggle.setChecked(true);
                // INVISIBLE hides the stock list but keeps its layout space.
                stockLayout.setVisibility(View.INVISIBLE);
                progressDialog.show();
                ITradeRequest cashInfoRequest = createRequest(cashInfoCallback);
                cashInfoRequest.setProperty(2, C.LANGUAGE[settings
                        .getLanguage()].toUpperCase());
                cashInfoRequest.setProperty(0,
                        getAccountId());
                cashInfoRequest.setProperty(1, getSessionId());
                cashInfoRequest.setProperty(54, getSessionId());
                cashInfoRequest.setProperty(400, "***");
                cashInfoRequest
                        .setProperty(25, getAccountId());
                cashInfoRequest.setProperty(20, "MB");

                ITradeRequest currencyCashRequest = 
                        createRequest(currencyCashCallback);
                currencyCashRequest.setProperty(2, C.LANGUAGE[settings
                        .getLanguage()].toUpperCase());
                currencyCashRequest.setProperty(0, getAccountId());
                currencyCashRequest.setProperty(1, getSessionId());
                currencyCashRequest.setProperty(54, getSessionId());
                currencyCashRequest.setProperty(25, getAccountId());
                currencyCashRequest.setProperty(20, "MB");

                // The two sub-requests go out in one call. The method ids and requests are paired
                // by array index, so both arrays must keep the same order. Each reply reaches the
                // callback its request was built with.
                short[] methodIds = new short[2];
                methodIds[0] = (short) 507;
                methodIds[1] = (short) 508;
                ITradeRequest[] subRequests = new ITradeRequest[2];
                subRequests[0] = cashInfoRequest;
                subRequests[1] = currencyCashRequest;
                sendRequests(methodIds, subRequests);
                break;
        }
    }

    /**
     * Merges quote replies into stockPositions. "60" may start the "57" requests. "23" and "2"
     * match rows by integer symbol, while "56" and "57" match by normalised string symbol. Any
     * other code returns before the adapter refresh.
     */
    @Override
    public void onDataLoaded(String requestCode, List<?> results) {
        // For any code, a non-empty reply sets the update label from its first entry.
        if (results.size() != 0) {
            lastUpdateTextView.setText(((Stock) results.get(0))
                    .getUpdateTime());
            methodTextView.setVisibility(View.VISIBLE);
        }
        // The first "60" result is treated as the index quote, and its status gates the "57"
        // requests for both exchanges.
        if (requestCode.equals("60")) {
            if (results != null && results.size() > 0) {
                Stock indexQuote = (Stock) results.get(0);
                User account = ((MWinner) super.getApplication())
                        .getLoginUser();
                // sha
                if (account != null && account.getSHAccessLevel() >= 1) {
                    // A status of 0 or below sends no "57" request, so those rows keep whatever
                    // they showed before.
                    if (indexQuote.getQuoteStatus() > 0) {
                        new BaseActivity.RequestTask().start(new String[] {
                                "57",
                                DataFeed.getDelayAQuoteUrl(account, settings
                                        .getLanguage(), shaSymbols, true) });
                    }
                }
                // sza
                if (account != null && account.getSZAccessLevel() >= 1) {
                    if (indexQuote.getQuoteStatus() > 0) {
                        new BaseActivity.RequestTask().start(new String[] {
                                "57",
                                DataFeed.getDelayAQuoteUrl(account, settings
                                        .getLanguage(), szaSymbols, false) });
                    }
                }
            }
        }
        if (requestCode.equals("23") || requestCode.equals("2")) {
            if (results != null && results.size() > 0) {
                // Keyed by integer symbol, so "00700" and "700" meet on the same key.
                HashMap<Integer, Stock> map = new HashMap<Integer, Stock>();
                for (int i = 0; i < results.size(); i++) {
                    Stock quote = (Stock) results.get(i);
                    map.put(Integer.parseInt(quote.getSymbol()), quote);
                }
                for (int i = 0; i < stockPositions.size(); i++) {
                    EnterprisePortfolioStock position = stockPositions.get(i);
                    Stock quote = null;
                    try {
                        // Only rows whose exchange code contains "HK", or whose symbol is five
                        // characters long, look up this map. A parse failure leaves quote null.
                        if (position.getExchangeCode().contains("HK")
                                || position.getSymbol().length() == 5) {
                            quote = map.get(Integer
                                    .parseInt(position.getSymbol()));
                        }
                    } catch (Exception e) {
                    }
                    if (quote != null) {
                        position.setLast(quote.getLast());
                        position.setChange(quote.getChange());
                        position.setPctChange(quote.getPctChange());
                        position.setCurrency(quote.getCurrency());
                        position.setChangeValue(quote.getChangeValue());
                    } else {
                        // US, SHA and SZA rows keep their values, since the "56" and "57" replies
                        // fill them.
                        if ("US".equals(position.getExchangeCode())
                                || "SHA".equals(position.getExchangeCode())
                                || "SZA".equals(position.getExchangeCode())) {
                            // quoted by the "56" and "57" requests
                        } else {
                            // Any other unmatched row shows dashes and a zero change.
                            position.setLast("-");
                            position.setChange("-");
                            position.setPctChange("-");
                            position.setChangeValue(0.0F);
                        }
                    }
                }
            } else {
                // With an empty reply, only rows with a non-numeric symbol outside US, SHA and SZA
                // get dashes. Numeric symbols keep their earlier values.
                for (int i = 0; i < stockPositions.size(); i++) {
                    EnterprisePortfolioStock position = stockPositions.get(i);
                    boolean isHkSymbol = true;
                    try {
                        Integer.parseInt(position.getSymbol());
                    } catch (Exception e) {
                        isHkSymbol = false;
                    }
                    if (!isHkSymbol && !position.getExchangeCode().equals("US")
                            && !position.getExchangeCode().equals("SHA")
                            && !position.getExchangeCode().equals("SZA")) {
                        position.setLast("-");
                        position.setChange("-");
                        position.setPctChange("-");
                        position.setChangeValue(0.0F);
                    }
                }
                lastUpdateTextView.setText("");
                methodTextView.setVisibility(View.GONE);
            }
        } else if (requestCode.equals("56") || requestCode.equals("57")) {
            if (results != null && results.size() > 0) {
                // Symbols are trimmed and upper-cased on both sides, so " abc" in a position
                // matches "ABC" in a quote.
                HashMap<String, Stock> map = new HashMap<String, Stock>();
                for (int i = 0; i < results.size(); i++) {
                    Stock quote = (Stock) results.get(i);
                    map.put(quote.getSymbol().trim().toUpperCase(), quote);
                }
                for (int i = 0; i < stockPositions.size(); i++) {
                    EnterprisePortfolioStock position = stockPositions.get(i);
                    Stock quote = null;
                    try {
                        quote = map.get(position.getSymbol()
                                .trim().toUpperCase());
                    } catch (Exception e) {
                    }
                    if (quote != null) {
                        // Only "57" quotes replace the row's name with the quote description.
                        if (requestCode.equals("57")) {
                            position.setName(quote.getDesp());
                        }
                        position.setLast(quote.getLast());
                        position.setChange(quote.getChange());
                        position.setPctChange(quote.getPctChange());
                        position.setCurrency(quote.getCurrency());
                        position.setChangeValue(quote.getChangeValue());
                    }
                }
            } else {
                // An empty "56" or "57" reply returns before notifyDataSetChanged, leaving the
                // rows as they were.
                return;
            }
        } else {
            return;
        }

        // Reached for "23" and "2" whatever their results, and for "56" and "57" with results.
        stockAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the cash value views from the first view onward.
     */
    public void showCashInfo(List<String> values) {
        fillCashValues(values, 0);
    }

    /**
     * With startIndex 0, value i goes into view i. Extra values are ignored, and views past the
     * end of the list keep their text. With a positive startIndex, values go in from that view
     * onward, and each overwritten view's text is first copied values.size() views further on. For
     * example, with 7 views, 2 values and startIndex 2, view 2 is copied to view 4 before being
     * set to value 0.
     */
    public void fillCashValues(List<String> values, int startIndex) {
        if (startIndex == 0) {
            if (values == null || cashInfoValueViews == null) {
                return;
            }

            for (int i = 0; i < cashInfoValueViews.size(); i++) {
                if (i < values.size()) {
                    // A value that is exactly Integer.MIN_VALUE formatted with grouping and two
                    // decimals is shown as "N/A".
                    if ("-2,147,483,648.00"
                            .equals(values.get(i))) {
                        cashInfoValueViews.get(i).setText(
                                "N/A");
                    } else {
                        cashInfoValueViews.get(i).setText(
                                values.get(i));
                    }
                }
            }
        } else if (startIndex > 0) {
            int j = 0;
            for (int i = startIndex; i < cashInfoValueViews.size(); i++) {
                if (values.size() + i < cashInfoValueViews.size()) {
                    cashInfoValueViews.get(values.size() + i).setText(
                            cashInfoValueViews.get(i).getText());
                }
                if (j < values.size()) {
                    if ("-2,147,483,648.00"
                            .equals(values.get(j))) {
                        cashInfoValueViews.get(i)
                                .setText("N/A");
                    } else {
                        cashInfoValueViews.get(i).setText(
                                values.get(j));
                    }
                    j++;
                }
            }
        }
    }

    /**
     * Exact, case-sensitive comparison with "HKEX". A null code gives false.
     */
    public boolean isHkExchange(String exchangeCode) {
        if ("HKEX".equals(exchangeCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tab toggles and refresh call switchTab. The buy and sell buttons build a bundle for
     * EnterpriseTradingActivity, and all other views go to the superclass.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.button_stock:
                switchTab(0);
                return;
            case R.id.button_cash:
                switchTab(1);
                return;
            case R.id.button_refresh:
                // Refresh reloads whichever tab was last saved.
                switchTab(enterpriseSetting.getPortfolioTab());
                return;
            case R.id.button_portfolio_sell:
                // The button's tag is read as the row index into stockPositions.
                int index = (Integer) v.getTag();
                EnterprisePortfolioStock position = stockPositions.get(index);
                bundle = new Bundle();
                // HKEX rows pass the symbol as an int. Other rows pass the trimmed symbol string
                // together with the exchange code.
                if (isHkExchange(position.getExchangeCode())) {
                    bundle.putInt("symbol",
                            Integer.parseInt(position.getSymbol()));
                } else {
                    bundle.putString("message", position.getSymbol()
                            .trim());
                    bundle.putString("exchange_code", position.getExchangeCode());
                }
                bundle.putBoolean("is_buy", false);
                // Only the sell path passes the held quantity.
                bundle.putLong("quantity", position.getQuantity());
                break;
            case R.id.button_portfolio_buy:
                int index1 = (Integer) v.getTag();
                position = stockPositions.get(index1);
                bundle = new Bundle();
                if (isHkExchange(position.getExchangeCode())) {
                    bundle.putInt("symbol",
                            Integer.parseInt(position.getSymbol()));
                } else {
                    bundle.putString("message", position.getSymbol()
                            .trim());
                    bundle.putString("exchange_code", position.getExchangeCode());
                }
                bundle.putBoolean("is_buy", true);
                break;
            default:
                super.onClick(v);
                return;
        }

        // Reached only from the buy and sell cases. Every other case has already returned.
        Util.openActivity(this,
                EnterpriseTradingActivity.class, true, bundle);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a session token the page at 101 is launched and no layout is set. onStart also
        // skips loading in that case.
        super.onCreate(savedInstanceState);

        MWinner application = (MWinner) getApplication();
        String session = application.getSessionToken();

        if (session == null) {
            Util.launchPage(this, 101, false);
        } else {
            setContentView(R.layout.enterprise_portfolio);

            super.setHeaderTitle(getString(R.string.home_menu_enterprise_portfolio));
            headerBar.showButton(R.id.button_refresh);

            gestureDetector = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                                float velocityX, float velocityY) {
                            // A fling counts only if it moves more than 100 pixels horizontally
                            // and is faster horizontally than vertically. A rightward fling, with
                            // positive velocity, shows the previous page, and a leftward fling
                            // shows the next page.
                            if (Math.abs((int) (e2.getX() - e1.getX())) > 100
                                    && Math.abs(velocityX) > Math
                                    .abs(velocityY)) {
                                if (velocityX > 0) {
                                    cashViewFlipper
                                            .setInAnimation(slideInPreviousAnimation);
                                    cashViewFlipper
                                            .setOutAnimation(slideOutPreviousAnimation);
                                    cashViewFlipper.showPrevious();
                                } else if (velocityX < 0) {
                                    cashViewFlipper
                                            .setInAnimation(slideInNextAnimation);
                                    cashViewFlipper
                                            .setOutAnimation(slideOutNextAnimation);
                                    cashViewFlipper.showNext();
                                }

                                // Returning true marks the fling as consumed. Flings that fail the
                                // test return false.
                                return true;
                            }
                            return false;
                        }
                    });

            methodTextView = (TextView) findViewById(R.id.text_view_method);
            // Chosen once from the streaming login state, matching the request choice in
            // showPositions.
            methodTextView
                    .setText(application.isStreamingLogin() ? R.string.real_time
                            : R.string.delay_15_mins);
            lastUpdateTextView = (TextView) findViewById(R.id.text_view_last_update);

            stockLayout = findViewById(R.id.layout_stock);
            stockToggle = (ToggleButton) findViewById(R.id.button_stock);
            cashToggle = (ToggleButton) findViewById(R.id.button_cash);
            stockToggle.setOnClickListener(this);
            cashToggle.setOnClickListener(this);

            // The activity is passed as the listener, so the row buy and sell buttons come back to
            // onClick.
            stockAdapter = new EnterprisePortfolioStockAdapter(this,
                    stockPositions, settings, this);
            stockListView = (ListView) findViewById(R.id.list_view_stock);
            stockListView.setAdapter(stockAdapter);

            currencyAdapter = new EnterprisePortfolioCurrencyAdapter(this, currencyPositions);
            currencyListView = (ListView) findViewById(R.id.list_view_currency);
            currencyListView.setAdapter(currencyAdapter);
            currencyListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The list returns the detector's result, so ordinary scrolls and taps still
                    // reach the list.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            LinearLayout cashInfoLayout = (LinearLayout) findViewById(R.id.layout_cash_container);

            LayoutInflater inflater = LayoutInflater
                    .from(EnterprisePortfolioActivity.this);
            // Builds one label and value row per cash label, keeping cashInfoValueViews in label
            // order for fillCashValues.
            for (int i = 0; i < C.CASH_INFO_LABELS.length; i++) {
                View subView = inflater.inflate(
                        R.layout.enterprise_portfolio_cash_info_item,
                        null);

                TextView cashInfoLabelTextView = (TextView) subView
                        .findViewById(R.id.text_view_cash_info_label);
                cashInfoLabelTextView
                        .setText(C.CASH_INFO_LABELS[i]);

                TextView cashInfoValueTextView = (TextView) subView
                        .findViewById(R.id.text_view_cash_info_value);
                cashInfoValueViews.add(cashInfoValueTextView);
                cashInfoLayout.addView(subView);
            }

            // The next pair is used for leftward flings and the previous pair for rightward ones.
            slideInNextAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_horizontal_next);
            slideOutNextAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_horizontal_next);
            slideInPreviousAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_horizontal_previous);
            slideOutPreviousAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_horizontal_previous);

            cashViewFlipper = (ValleTroViewFlipper) findViewById(R.id.view_flipper_cash);
            cashViewFlipper.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The flipper consumes every touch, whatever the detector returns, so it keeps
                    // receiving the rest of the gesture.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            findViewById(R.id.layout_cash).setOnTouchListener(
                    new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The saved tab is reloaded each time the activity starts, but only when a session token
        // exists.
        super.onStart();

        if (((MWinner) getApplication()).getSessionToken() != null) {
            switchTab(enterpriseSetting.getPortfolioTab());
        }
    }

}
