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

import com.valletro.android.AppNavigator;
import com.valletro.android.Constants;
import com.valletro.android.Languages;
import com.valletro.android.ResponseListener;
import com.valletro.android.SettingStore;
import com.valletro.android.UrlBuilder;
import com.valletro.android.adapter.CurrencyCashAdapter;
import com.valletro.android.adapter.PortfolioAdapter;
import com.valletro.android.model.CurrencyCash;
import com.valletro.android.model.PortfolioItem;
import com.valletro.android.model.Quote;
import com.valletro.android.model.UserProfile;
import com.valletro.android.view.ValleTroViewFlipper;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.message.AccountMessage;
import com.valletro.message.CashInfoMessage;
import com.valletro.message.CurrencyCashMessage;
import com.valletro.message.PositionMessage;
import com.valletro.message.TradeMessage;
import com.valletro.message.TradeRequest;
import com.valletro.sout.R;
import com.valletro.text.TokenCursor;
import com.valletro.text.TokenParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Shows the enterprise trading account's stock positions and cash. Positions come from trade
 * requests, and live prices are merged in from quote downloads keyed by request code.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity {

    private ToggleButton stockToggle;
    private ToggleButton cashToggle;
    private TextView methodTextView;
    private TextView lastUpdateTextView;

    private View stockLayout;
    private ValleTroViewFlipper cashViewFlipper;

    private GestureDetector gestureDetector;

    private ListView stockListView;
    private ListView currencyListView;

    private PortfolioAdapter stockAdapter;
    private CurrencyCashAdapter currencyAdapter;

    private List<TextView> cashInfoValueViews = new Vector<TextView>();
    private List<TextView> spareTextViews = new Vector<TextView>();
    private List<PortfolioItem> stockPositions = new Vector<PortfolioItem>();
    private List<CurrencyCash> currencyPositions = new Vector<CurrencyCash>();
    private List<String> spareStrings = new Vector<String>();

    /**
     * These are fields rather than locals because onDataUpdated reads them later, when the "60"
     * reply triggers the "57" quote requests.
     */
    ArrayList<Integer> shaSymbols = new ArrayList<Integer>();
    ArrayList<Integer> szaSymbols = new ArrayList<Integer>();

    /**
     * ASCII FS, GS, RS and US control characters, used to split the quote payloads from the
     * outermost level to the innermost.
     */
    char fileSeparator = (char) 28;
    char groupSeparator = (char) 29;
    char recordSeparator = (char) 30;
    char unitSeparator = (char) 31;

    private Animation slideInNextAnimation;
    private Animation slideOutNextAnimation;
    private Animation slideInPreviousAnimation;
    private Animation slideOutPreviousAnimation;

    protected ResponseListener positionCallback = new ResponseListener() {

        @Override
        public void onResponse(TradeRequest request, Object response) {
            if (response instanceof PositionMessage) {
                final PositionMessage position = (PositionMessage) response;
                if (position.hasError()) {
                    // A matching session error is passed to handleSessionError, and the response
                    // is still processed afterwards.
                    if (position.getStatusMessage().contains("Another user login this account!")
                            || "SEE520".equals(position.getStatusMessage())) {
                        handleSessionError(position.getStatusMessage());
                    }
                }
                // Once the activity is finishing, no UI update is posted.
                if (isFinishing()) {
                    return;
                }
                // Views may only be touched on the UI thread, so the update is posted there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showPositions((PositionMessage) response);
                    }
                });
            }
        }

        @Override
        public void onError(final TradeRequest request, Exception e) {
            onConnectionError(request, e);
        }
    };

    protected ResponseListener accountCallback = new ResponseListener() {

        @Override
        public void onResponse(TradeRequest request, Object response) {
            boolean isTableData = response instanceof TradeMessage;

            if (response instanceof AccountMessage) {
                AccountMessage account = (AccountMessage) response;

                if (account.hasError()) {
                    if (account.getStatusMessage().contains("Another user login this account!")
                            || "SEE520".equals(account.getStatusMessage())) {
                        handleSessionError(account.getStatusMessage());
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
        public void onError(final TradeRequest request, Exception e) {
            onConnectionError(request, e);
        }
    };

    protected ResponseListener cashInfoCallback = new ResponseListener() {

        @Override
        public void onResponse(TradeRequest request, Object response) {
            boolean isTableData = response instanceof TradeMessage;

            if (response instanceof CashInfoMessage) {
                final CashInfoMessage cashInfo = (CashInfoMessage) response;

                if (cashInfo.hasError()) {
                    if (cashInfo.getStatusMessage().contains("Another user login this account!")
                            || "SEE520".equals(cashInfo.getStatusMessage())) {
                        handleSessionError(cashInfo.getStatusMessage());
                    }
                }

                if (isFinishing()) {
                    return;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CashInfoMessage cashInfo = (CashInfoMessage) response;
                        // The order must match Constants.CASH_INFO_LABELS, since showCashInfo
                        // fills the value views by position.
                        List<String> values = new Vector<String>();
                        values.add(getAccountNumber());
                        values.add(Constants.AMOUNT_FORMAT.format(cashInfo.getLedgerBalance()));
                        values.add(Constants.AMOUNT_FORMAT.format(cashInfo.getUnsettledAmount()));
                        values.add(Constants.AMOUNT_FORMAT.format(cashInfo.getAvailableBalance()));
                        values.add(Constants.AMOUNT_FORMAT.format(cashInfo.getTradingLimit()));
                        values.add(Constants.AMOUNT_FORMAT.format(cashInfo.getHoldAmount()));
                        // Last slot is ledger + unsettled - hold. For example, 10,000 + (-2,000) -
                        // 500 = 7,500.
                        values.add(Constants.AMOUNT_FORMAT.format(cashInfo.getLedgerBalance()
                                + cashInfo.getUnsettledAmount()
                                - cashInfo.getHoldAmount()));
                        showCashInfo(values);
                    }
                });
            }
        }

        @Override
        public void onError(final TradeRequest request, Exception e) {
            onConnectionError(request, e);
        }
    };

    protected ResponseListener currencyCashCallback = new ResponseListener() {

        @Override
        public void onResponse(TradeRequest request, Object response) {
            boolean isTableData = response instanceof TradeMessage;

            if (response instanceof CurrencyCashMessage) {
                final CurrencyCashMessage currencyCash = (CurrencyCashMessage) response;

                if (currencyCash.hasError()) {
                    if (currencyCash.getStatusMessage().contains("Another user login this account!")
                            || "SEE520".equals(currencyCash
                            .getStatusMessage())) {
                        handleSessionError(currencyCash.getStatusMessage());
                    }
                }

                if (isFinishing()) {
                    return;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CurrencyCashMessage cash = (CurrencyCashMessage) response;
                        int size = cash.getRowCount();

                        // Cleared before refilling, so a reply with zero rows shows an empty
                        // currency list.
                        currencyPositions.clear();

                        LayoutInflater inflater = LayoutInflater
                                .from(EnterprisePortfolioActivity.this);
                        List<Double> gains = new Vector<Double>();
                        gains.add(0d);
                        gains.add(0d);
                        for (int i = 0; i < size; i++) {
                            cash.setRow(i);
                            CurrencyCash currencyPosition = new CurrencyCash();
                            currencyPosition.setCurrency(cash.getCurrency());
                            currencyPosition.setBalance(Constants.AMOUNT_FORMAT.format(cash.getBalance()));
                            currencyPositions.add(currencyPosition);
                            currencyAdapter.notifyDataSetChanged();
                        }

                        progressDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onError(final TradeRequest request, Exception e) {
            onConnectionError(request, e);
        }
    };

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
                PositionMessage position = (PositionMessage) intent
                        .getSerializableExtra("position");

                // For status "130", the nested position data is shown, and then the dialog, update
                // label and method text are reset.
                if (position.getStatusMessage().equals("130")) {
                    showPositions(position.getPositionData());
                    progressDialog.dismiss();
                    lastUpdateTextView.setText("");
                    methodTextView.setVisibility(View.GONE);
                    stockAdapter.notifyDataSetChanged();
                } else {
                    showPositions(position);
                }
            } else if (action.equals("com.valletro.sout.action.EBROKER_CASH_RESPONSE")) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                CashInfoMessage cashInfo = (CashInfoMessage) intent
                        .getSerializableExtra("cash_info");
                double buyingPower = cashInfo.getBuyingPower();
                double cashAmount = cashInfo.getCashBalance();
                // These slots are client id, buying power and cash balance. The TOPTRADER branch
                // fills account number, interest date and buying power instead. Views are filled
                // by position, so the same row shows different items per broker.
                List<String> values = new Vector<String>();
                values.add(getClientId());
                values.add(Constants.AMOUNT_FORMAT.format(buyingPower));
                values.add(Constants.AMOUNT_FORMAT.format(cashAmount));
                cashInfo.getMarginValue();

                showCashInfo(values);
            } else if (action.equals("com.valletro.sout.action.TOPTRADER_CASH_RESPONSE")) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                CashInfoMessage cashInfo = (CashInfoMessage) intent
                        .getSerializableExtra("cash_info");
                double buyingPower = cashInfo.getBuyingPower();
                String interestDate = cashInfo.getInterestDate();
                List<String> values = new Vector<String>();
                values.add(getAccountNumber());
                values.add(interestDate);
                values.add(Constants.AMOUNT_FORMAT.format(buyingPower));

                showCashInfo(values);
            } else if (action
                    .equals("com.valletro.sout.action.TOPTRADER_CURRENCY_CASH_RESPONSE")) {
                // The adapter is reset and the list cleared before refilling, so an empty reply
                // leaves an empty list.
                currencyAdapter.reset();
                CurrencyCashMessage currencyCash = (CurrencyCashMessage) intent
                        .getSerializableExtra("currency_cash_info");
                int size = currencyCash.getRowCount();
                currencyPositions.clear();
                for (int i = 0; i < size; i++) {
                    currencyCash.setRow(i);
                    CurrencyCash currencyPosition = new CurrencyCash();
                    currencyPosition.setCurrency(currencyCash.getCurrency());
                    currencyPosition.setBalance(Constants.AMOUNT_FORMAT.format(currencyCash.getBalance()));
                    currencyPosition.setAvailableBalance(Constants.AMOUNT_FORMAT.format(currencyCash.getAvailableBalance()));
                    currencyPositions.add(currencyPosition);
                    currencyAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        }
    };



    private void showPositions(PositionMessage position) {
        int size = position.getRowCount();
        stockPositions.clear();

        shaSymbols.clear();
        szaSymbols.clear();

        ArrayList<Integer> symbols = new ArrayList<Integer>();
        ArrayList<String> usSymbols = new ArrayList<String>();
        if (size == 0) {
            progressDialog.dismiss();
            lastUpdateTextView.setText("");
            methodTextView.setVisibility(View.GONE);
            stockAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < size; i++) {
                position.setRow(i);
                PortfolioItem stockPosition = new PortfolioItem();
                stockPosition.setStockName(position.getStockName());
                stockPosition.setSymbol(position.getSymbol());
                stockPosition.setQuantity(position.getQuantity());
                stockPosition.setAveragePrice(position.getColumn(1));
                stockPosition.setExchange(position.getExchange());
                stockPositions.add(stockPosition);

                try {
                    // A symbol that does not parse as an int is left out of every quote group, but
                    // it stays in stockPositions. The US check below still runs for it.
                    int symbol = Integer.parseInt(position.getSymbol());
                    if (!position.getExchange().equalsIgnoreCase("SHA")) {
                        if (!position.getExchange().equalsIgnoreCase("SZA")) {
                            symbols.add(symbol);
                        } else {
                            szaSymbols.add(symbol);
                        }
                    } else {
                        shaSymbols.add(symbol);
                    }
                } catch (Exception e) {
                }
                // This check is separate from the numeric grouping, so a US symbol is collected
                // here whether or not it parses as an int.
                if (position.getExchange().equalsIgnoreCase("US")) {
                    usSymbols.add(position.getSymbol());
                }
            }
            // Need send request by using symbol
            MWinner application = (MWinner) getApplication();
            UserProfile account = application.getUserProfile();
            downloadTask = new BaseActivity.DownloadTask();
            if (symbols.size() > 0) {
                if (application.isRealTime()) {
                    // real-time quotes are requested in batches of 20 symbols
                    int batch = symbols.size() / 20 + 1;
                    // Slot 0 is reserved for the request code "23", so the array is one longer
                    // than the number of batches.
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
                        request[i + 1] = UrlBuilder.buildRealTimeQuoteUrl(
                                (MWinner) getApplication(), subSymbols,
                                TradeMessage.getLanguage(), false);
                    }
                    downloadTask.request(request);
                } else {
                    downloadTask.request(new String[] { "2",
                            UrlBuilder.buildDelayedQuoteUrl((MWinner) getApplication(),
                                    symbols, TradeMessage.getLanguage()) });
                }
            }
            if (usSymbols.size() > 0) {
                new BaseActivity.DownloadTask().request(new String[] {
                        "56",
                        UrlBuilder.buildUsQuoteUrl(account, TradeMessage.getLanguage(), usSymbols) });
            }
            if (shaSymbols.size() > 0) {
                account.getShanghaiLevel();
                // A Shanghai level of 1 or more requests the "60" index quote first. The "57"
                // quote request is only sent from onDataUpdated, once that index reply arrives.
                if (account.getShanghaiLevel() >= 1) {
                    requestShaQuotes();
                } else {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    lastUpdateTextView.setText("");
                    methodTextView.setVisibility(View.GONE);
                }
            }
            if (szaSymbols.size() > 0) {
                account.getShenzhenLevel();
                if (account.getShenzhenLevel() >= 1) {
                    requestSzaQuotes();
                } else {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    lastUpdateTextView.setText("");
                    methodTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void requestShaQuotes() {
        MWinner application = (MWinner) getApplication();
        downloadTask = new BaseActivity.DownloadTask();
        downloadTask.request(new String[] { "60",
                UrlBuilder.buildShaIndexUrl(application.getUserProfile(), TradeMessage.getLanguage(), "0") });
    }

    private void requestSzaQuotes() {
        MWinner application = (MWinner) getApplication();
        downloadTask = new BaseActivity.DownloadTask();
        downloadTask.request(new String[] { "60",
                UrlBuilder.buildSzaIndexUrl(application.getUserProfile(), TradeMessage.getLanguage(), "0") });
    }

    @Override
    public List<?> parseData(String requestCode, String data) {
        List<Quote> list;
        if (requestCode.equals("57")) {
            // The "57" payload goes through AppNavigator.decodeData, unlike the "56" payload,
            // which is tokenized as received.
            String result = AppNavigator.decodeData(data);
            list = new Vector<Quote>();
            if (result == null || result.equals("")) {
                return list;
            }
            // Only the first file-separator segment is read. It is split by group separator into
            // one entry per quote, and only the first record of each entry is used.
            TokenCursor cursor = TokenParser.tokenize(
                    TokenParser.tokenize(result, fileSeparator + "").next(), groupSeparator
                            + "");
            while (cursor.hasNext()) {
                TokenCursor symbolCursor = TokenParser.tokenize(cursor
                        .next(), recordSeparator + "");
                TokenCursor unitCursor = TokenParser.tokenize(symbolCursor.next(),
                        unitSeparator + "");
                // An entry with no units ends parsing and returns the quotes collected so far.
                if (!unitCursor.hasNext()) {
                    return list;
                }
                Quote quote = new Quote();
                // Fields are positional. Each next() call consumes one unit, so adding or removing
                // a call shifts every later field.
                quote.setQuoteCode(unitCursor.next());
                String symbol = unitCursor.next();
                // Only the part before the first dot is kept. For example, "ABC.D" becomes "ABC".
                if (symbol.contains(".")) {
                    symbol = TokenParser.tokenize(symbol, ".").next();
                }
                quote.setSymbol(symbol);
                quote.setName(AppNavigator.formatStockName(unitCursor
                        .next()));
                quote.setUpdateDate(unitCursor.next());
                quote.setUpdateTime(unitCursor.next());
                quote.setOpen(unitCursor.next());
                quote.setHigh(unitCursor.next());
                quote.setLow(unitCursor.next());
                quote.setVolume(unitCursor.next());
                quote.setTurnover(unitCursor.next());
                quote.setLastPrice(unitCursor.next());
                quote.setBid(unitCursor.next());
                quote.setAsk(unitCursor.next());
                quote.setBidVolume(unitCursor.next());
                quote.setAskVolume(unitCursor.next());
                // These two units are read and discarded to keep the later fields aligned.
                unitCursor.next();
                unitCursor.next();
                quote.setLotSize(unitCursor.next());
                quote.setYearHigh(unitCursor.next());
                quote.setYearLow(unitCursor.next());
                // Read and discarded to keep alignment.
                unitCursor.next();
                quote.setDividend(unitCursor.next());
                quote.setMarketCap(unitCursor.next());

                quote.setSpread(unitCursor.next());
                quote.setPreviousClose(unitCursor.next());
                quote.setDayRange(unitCursor.next());
                quote.setEps(unitCursor.next());
                quote.setSharesOutstanding(unitCursor.next());
                quote.setPriceUnit(unitCursor.next());
                quote.setExchange(unitCursor.next());

                // If either price does not parse, the change stays 0. For example, last 10.5 and
                // previous close 10 give 0.5.
                float priceChange = 0;
                try {
                    priceChange = Float.parseFloat(quote.getLastPrice())
                            - Float.parseFloat(quote.getPreviousClose());
                } catch (Exception e) {
                }
                // "+" is set only for a positive change.
                if (priceChange > 0) {
                    quote.setSign("+");
                }

                float percentage = 0;
                try {
                    // Continuing the example: 0.5 / 10 * 100 = 5 percent. A parse failure leaves
                    // 0.
                    percentage = priceChange
                            / Float.parseFloat(quote.getPreviousClose()) * 100;
                } catch (Exception e) {
                }

                quote.setChangeString(
                        AppNavigator.formatNumber(priceChange, -1));
                quote.setChangePercentString(
                        AppNavigator.formatNumber(percentage, -1));
                quote.setChangeAmount(priceChange);


                list.add(quote);
            }
            return list;
        } else if (requestCode.equals("56")) {
            list = new Vector<Quote>();
            if (data == null || data.equals("")) {
                return list;
            }
            TokenCursor cursor = TokenParser.tokenize(
                    TokenParser.tokenize(data, fileSeparator + "").next(), groupSeparator
                            + "");
            while (cursor.hasNext()) {
                TokenCursor symbolCursor = TokenParser.tokenize(cursor
                        .next(), recordSeparator + "");
                TokenCursor unitCursor = TokenParser.tokenize(symbolCursor.next(),
                        unitSeparator + "");
                if (!unitCursor.hasNext()) {
                    return list;
                }
                Quote quote = new Quote();
                quote.setQuoteCode(unitCursor.next());
                String symbol = unitCursor.next();
                if (symbol.contains(".")) {
                    symbol = TokenParser.tokenize(symbol, ".").next();
                }
                quote.setSymbol(symbol);
                quote.setName(unitCursor.next());
                quote.setUpdateDate(unitCursor.next());
                quote.setChangeValue(unitCursor.next());
                quote.setAverageVolume(unitCursor.next());
                quote.setLastPrice(unitCursor.next());
                quote.setPreMarketPrice(unitCursor.next());
                quote.setPreMarketChange(unitCursor.next());
                quote.setAfterHoursPrice(unitCursor.next());
                quote.setAfterHoursChange(unitCursor.next());
                quote.setYearHigh(unitCursor.next());
                quote.setYearLow(unitCursor.next());
                quote.setBeta(unitCursor.next());
                quote.setMarketCap(unitCursor.next());

                quote.setSpread(unitCursor.next());
                quote.setPreviousClose(unitCursor.next());
                quote.setDayRange(unitCursor.next());
                quote.setEps(unitCursor.next());
                quote.setSharesOutstanding(unitCursor.next());
                quote.setExchange(unitCursor.next());
                quote.setNetChange(unitCursor.next());
                quote.setNetChangePercent(unitCursor.next());

                float priceChange = 0;
                try {
                    priceChange = Float.parseFloat(quote.getLastPrice())
                            - Float.parseFloat(quote.getPreviousClose());
                } catch (Exception e) {
                }
                if (priceChange > 0) {
                    quote.setSign("+");
                }

                float percentage = 0;
                try {
                    percentage = priceChange
                            / Float.parseFloat(quote.getPreviousClose()) * 100;
                } catch (Exception e) {
                }

                quote.setChangeString(
                        AppNavigator.formatNumber(priceChange, -1));
                quote.setChangePercentString(
                        AppNavigator.formatNumber(percentage, -1));
                quote.setChangeAmount(priceChange);

                // Price over EPS. For example, 20 / 2 gives 10. A parse failure leaves 0.
                float PE = 0;
                try {
                    PE = Float.parseFloat(quote.getLastPrice())
                            / Float.parseFloat(quote.getEps());
                } catch (Exception e) {
                }
                quote.setPeRatio(
                        AppNavigator.formatNumber(PE, -1));
                float Yield = 0;
                try {
                    Yield = Float.parseFloat(quote.getDividend())
                            / Float.parseFloat(quote.getLastPrice()) * 100;
                } catch (Exception e) {
                }
                quote.setYield(
                        AppNavigator.formatNumber(Yield,
                                -1));

                // Every quote from this reply is tagged as US market.
                quote.setMarket("US");
                list.add(quote);
            }
            return list;
        }
        return super.parseData(requestCode, data);
    }

    public void switchTab(int index) {
        // The tab is saved before its request is sent, so that onStart and the refresh button
        // reopen the same tab.
        enterpriseSetting.setPortfolioTab(index);
        SettingStore.saveEnterpriseSetting(this, enterpriseSetting);

        switch (index) {
            case 0:
                stockToggle.setChecked(true);
                cashToggle.setChecked(false);
                stockLayout.setVisibility(View.VISIBLE);
                progressDialog.show();
                lastUpdateTextView.setText(getString(R.string.loading));
                methodTextView.setVisibility(View.GONE);
                // request stock data
                TradeRequest positionRequest = getRequestFactory().createRequest(
                        positionCallback);
                positionRequest.setField(2, Languages.CODES[TradeMessage
                        .getLanguage()].toUpperCase());
                positionRequest.setField(0, getAccountNumber());
                positionRequest.setField(1, getSessionId());
                positionRequest.setField(54, getBrokerId());
                positionRequest.setField(151, "");
                positionRequest.setField(25, getClientId());
                positionRequest.setField(20, "MB");
                sendRequest((short) 509, positionRequest);
                break;
            case 1:
                stockToggle.setChecked(false);
                cashToggle.setChecked(true);
                // INVISIBLE rather than GONE, so the stock layout keeps its space.
                stockLayout.setVisibility(View.INVISIBLE);
                progressDialog.show();
                TradeRequest cashInfoRequest = getRequestFactory().createRequest(cashInfoCallback);
                cashInfoRequest.setField(2, Languages.CODES[TradeMessage
                        .getLanguage()].toUpperCase());
                cashInfoRequest.setField(0,
                        getAccountNumber());
                cashInfoRequest.setField(1, getSessionId());
                cashInfoRequest.setField(54, getBrokerId());
                cashInfoRequest.setField(400, "***");
                cashInfoRequest
                        .setField(25, getClientId());
                cashInfoRequest.setField(20, "MB");

                TradeRequest currencyCashRequest = getRequestFactory()
                        .createRequest(currencyCashCallback);
                currencyCashRequest.setField(2, Languages.CODES[TradeMessage
                        .getLanguage()].toUpperCase());
                currencyCashRequest.setField(0, getAccountNumber());
                currencyCashRequest.setField(1, getSessionId());
                currencyCashRequest.setField(54, getBrokerId());
                currencyCashRequest.setField(25, getAccountNumber());
                currencyCashRequest.setField(20, "MB");

                // Method ids pair with subRequests by index: 507 with the cash info request and
                // 508 with the currency cash request.
                short[] methodIds = new short[2];
                methodIds[0] = (short) 507;
                methodIds[1] = (short) 508;
                TradeRequest[] subRequests = new TradeRequest[2];
                subRequests[0] = cashInfoRequest;
                subRequests[1] = currencyCashRequest;
                sendRequests(methodIds, subRequests);
                break;
        }
    }

    @Override
    public void onDataUpdated(String requestCode, List<?> results) {
        // Any non-empty reply, whatever its request code, sets the last-update text from the first
        // quote's update time.
        if (results.size() != 0) {
            lastUpdateTextView.setText(((Quote) results.get(0))
                    .getUpdateTime());
            methodTextView.setVisibility(View.VISIBLE);
        }
        if (requestCode.equals("60")) {
            if (results != null && results.size() > 0) {
                Quote indexQuote = (Quote) results.get(0);
                UserProfile account = ((MWinner) super.getApplication())
                        .getUserProfile();
                // sha
                if (account != null && account.getShanghaiLevel() == 1) {
                    if (indexQuote.getQuoteStatus() > 0) {
                        new BaseActivity.DownloadTask().request(new String[] {
                                "57",
                                UrlBuilder.buildChinaQuoteUrl(account, TradeMessage
                                        .getLanguage(), shaSymbols, true) });
                    }
                }
                // sza
                if (account != null && account.getShenzhenLevel() == 1) {
                    if (indexQuote.getQuoteStatus() > 0) {
                        new BaseActivity.DownloadTask().request(new String[] {
                                "57",
                                UrlBuilder.buildChinaQuoteUrl(account, TradeMessage
                                        .getLanguage(), szaSymbols, false) });
                    }
                }
            }
        }
        if (requestCode.equals("23") || requestCode.equals("2")) {
            if (results != null && results.size() > 0) {
                HashMap<Integer, Quote> map = new HashMap<Integer, Quote>();
                for (int i = 0; i < results.size(); i++) {
                    Quote quote = (Quote) results.get(i);
                    // Keyed by int, so "00005" and "5" resolve to the same quote.
                    map.put(Integer.parseInt(quote.getSymbol()), quote);
                }
                for (int i = 0; i < stockPositions.size(); i++) {
                    PortfolioItem position = stockPositions.get(i);
                    Quote quote = null;
                    try {
                        // Only positions with an exchange containing "HK" or a 5-character symbol
                        // are matched against the "23"/"2" quotes.
                        if (position.getExchange().contains("HK")
                                || position.getSymbol().length() == 5) {
                            quote = map.get(Integer
                                    .parseInt(position.getSymbol()));
                        }
                    } catch (Exception e) {
                    }
                    if (quote != null) {
                        position.setLastPrice(quote.getLastPrice());
                        position.setNetChange(quote.getNetChange());
                        position.setNetChangePercent(quote.getNetChangePercent());
                        position.setCurrency(quote.getCurrency());
                        position.setChangeValue(quote.getChangeValue().floatValue());
                    } else {
                        // These exchanges are left untouched here so that prices filled by the
                        // "56" and "57" replies are not overwritten with "-".
                        if ("US".equals(position.getExchange())
                                || "SHA".equals(position.getExchange())
                                || "SZA".equals(position.getExchange())) {
                            // quoted by the "56" and "57" requests
                        } else {
                            position.setLastPrice("-");
                            position.setNetChange("-");
                            position.setNetChangePercent("-");
                            position.setChangeValue(0.0F);
                        }
                    }
                }
            } else {
                for (int i = 0; i < stockPositions.size(); i++) {
                    PortfolioItem position = stockPositions.get(i);
                    boolean isHkSymbol = true;
                    try {
                        Integer.parseInt(position.getSymbol());
                    } catch (Exception e) {
                        isHkSymbol = false;
                    }
                    // With no quotes returned, only non-numeric symbols outside US/SHA/SZA are
                    // reset to "-". Numeric symbols keep their previous prices.
                    if (!isHkSymbol && !position.getExchange().equals("US")
                            && !position.getExchange().equals("SHA")
                            && !position.getExchange().equals("SZA")) {
                        position.setLastPrice("-");
                        position.setNetChange("-");
                        position.setNetChangePercent("-");
                        position.setChangeValue(0.0F);
                    }
                }
                lastUpdateTextView.setText("");
                methodTextView.setVisibility(View.GONE);
            }
        } else if (requestCode.equals("56") || requestCode.equals("57")) {
            if (results != null && results.size() > 0) {
                HashMap<String, Quote> map = new HashMap<String, Quote>();
                for (int i = 0; i < results.size(); i++) {
                    Quote quote = (Quote) results.get(i);
                    // Keyed by trimmed, upper-cased symbol. A position must normalise the same way
                    // to match.
                    map.put(quote.getSymbol().trim().toUpperCase(), quote);
                }
                for (int i = 0; i < stockPositions.size(); i++) {
                    PortfolioItem position = stockPositions.get(i);
                    Quote quote = null;
                    try {
                        quote = map.get(position.getSymbol()
                                .trim().toUpperCase());
                    } catch (Exception e) {
                    }
                    if (quote != null) {
                        // Only the "57" reply replaces the stock name. Positions with no matching
                        // quote keep their values.
                        if (requestCode.equals("57")) {
                            position.setStockName(quote.getName());
                        }
                        position.setLastPrice(quote.getLastPrice());
                        position.setNetChange(quote.getNetChange());
                        position.setNetChangePercent(quote.getNetChangePercent());
                        position.setCurrency(quote.getCurrency());
                        position.setChangeValue(quote.getChangeValue().floatValue());
                    }
                }
            } else {
                // Returns without notifying the adapter, so the list keeps showing its previous
                // data.
                return;
            }
        } else {
            // Any other request code, including "60", returns before the adapter is notified.
            return;
        }

        stockAdapter.notifyDataSetChanged();
    }

    public void showCashInfo(List<String> values) {
        fillCashValues(values, 0);
    }

    public void fillCashValues(List<String> values, int startIndex) {
        if (startIndex == 0) {
            if (values == null || cashInfoValueViews == null) {
                return;
            }

            // Views are filled by index. Extra values are ignored, and if there are fewer values
            // than views, the remaining views keep their old text.
            for (int i = 0; i < cashInfoValueViews.size(); i++) {
                if (i < values.size()) {
                    // A value formatted as -2,147,483,648.00 (Integer.MIN_VALUE) is shown as N/A
                    // instead of as a number.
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
            // Inserts values at startIndex and copies older texts down by values.size(). With 6
            // views, startIndex 2 and 2 values: view 4 takes view 2's text, view 5 takes view 3's
            // text, then views 2 and 3 get the new values. Texts copied past the last view are
            // dropped.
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

    public boolean isHkExchange(String exchangeCode) {
        // Exact, case-sensitive match. Only "HKEX" counts.
        if ("HKEX".equals(exchangeCode)) {
            return true;
        } else {
            return false;
        }
    }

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
                switchTab(enterpriseSetting.getPortfolioTab());
                return;
            case R.id.button_portfolio_sell:
                // The view tag must hold an Integer index into stockPositions.
                int index = (Integer) v.getTag();
                PortfolioItem position = stockPositions.get(index);
                bundle = new Bundle();
                // HKEX positions pass an int symbol. Other exchanges pass the trimmed symbol text
                // together with the exchange code.
                if (isHkExchange(position.getExchange())) {
                    bundle.putInt("symbol",
                            Integer.parseInt(position.getSymbol()));
                } else {
                    bundle.putString("message", position.getSymbol()
                            .trim());
                    bundle.putString("exchange_code", position.getExchange());
                }
                bundle.putBoolean("is_buy", false);
                // Only the sell path passes the held quantity.
                bundle.putLong("quantity", position.getQuantity());
                // Unlike the tab buttons, which return, the trade buttons break so that navigation
                // below runs.
                break;
            case R.id.button_portfolio_buy:
                int index1 = (Integer) v.getTag();
                position = stockPositions.get(index1);
                bundle = new Bundle();
                if (isHkExchange(position.getExchange())) {
                    bundle.putInt("symbol",
                            Integer.parseInt(position.getSymbol()));
                } else {
                    bundle.putString("message", position.getSymbol()
                            .trim());
                    bundle.putString("exchange_code", position.getExchange());
                }
                bundle.putBoolean("is_buy", true);
                break;
            default:
                super.onClick(v);
                return;
        }

        AppNavigator.navigateTo(this,
                EnterpriseTradingActivity.class, true, bundle);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner application = (MWinner) getApplication();
        String session = application.getLoginSession();

        // With no login session, navigation goes to page 101 and the layout is never set, so every
        // view field stays null.
        if (session == null) {
            AppNavigator.navigateToPage(this, 101, false);
        } else {
            setContentView(R.layout.enterprise_portfolio);

            super.setHeaderTitle(getString(R.string.home_menu_enterprise_portfolio));
            headerBar.showButton(R.id.button_refresh);

            gestureDetector = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                                float velocityX, float velocityY) {
                            // A fling counts only if it moves more than 100 px horizontally and is
                            // faster horizontally than vertically. A rightward fling (positive
                            // velocityX) shows the previous page.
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

                                return true;
                            }
                            return false;
                        }
                    });

            methodTextView = (TextView) findViewById(R.id.text_view_method);
            methodTextView
                    .setText(application.isRealTime() ? R.string.real_time
                            : R.string.delay_15_mins);
            lastUpdateTextView = (TextView) findViewById(R.id.text_view_last_update);

            stockLayout = findViewById(R.id.layout_stock);
            stockToggle = (ToggleButton) findViewById(R.id.button_stock);
            cashToggle = (ToggleButton) findViewById(R.id.button_cash);
            stockToggle.setOnClickListener(this);
            cashToggle.setOnClickListener(this);

            stockAdapter = new PortfolioAdapter(this,
                    stockPositions, appSetting, this);
            stockListView = (ListView) findViewById(R.id.list_view_stock);
            stockListView.setAdapter(stockAdapter);

            currencyAdapter = new CurrencyCashAdapter(this, currencyPositions);
            currencyListView = (ListView) findViewById(R.id.list_view_currency);
            currencyListView.setAdapter(currencyAdapter);
            currencyListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning the detector's result lets non-fling touches reach the list, so
                    // scrolling still works.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            LinearLayout cashInfoLayout = (LinearLayout) findViewById(R.id.layout_cash_container);

            LayoutInflater inflater = LayoutInflater
                    .from(EnterprisePortfolioActivity.this);
            // One cash info row is added per label. cashInfoValueViews keeps the same order as the
            // labels.
            for (int i = 0; i < Constants.CASH_INFO_LABELS.length; i++) {
                View subView = inflater.inflate(
                        R.layout.enterprise_portfolio_cash_info_item,
                        null);

                TextView cashInfoLabelTextView = (TextView) subView
                        .findViewById(R.id.text_view_cash_info_label);
                cashInfoLabelTextView
                        .setText(Constants.CASH_INFO_LABELS[i]);

                TextView cashInfoValueTextView = (TextView) subView
                        .findViewById(R.id.text_view_cash_info_value);
                cashInfoValueViews.add(cashInfoValueTextView);
                cashInfoLayout.addView(subView);
            }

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
                    gestureDetector.onTouchEvent(event);
                    // Always returns true, so the flipper consumes every touch it receives.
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
        super.onStart();

        // Same session check as onCreate. Without it, switchTab would touch view fields that were
        // never set.
        if (((MWinner) getApplication()).getLoginSession() != null) {
            switchTab(enterpriseSetting.getPortfolioTab());
        }
    }

}
