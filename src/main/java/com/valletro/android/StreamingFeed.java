/*
 * Keeps one socket connection to a market data push server on its own thread. It sends subscribe
 * and unsubscribe commands as single text lines and turns the lines it reads back into Stock,
 * OrderQueue, TransactionQueue, BrokerQueue and Index objects held in per-symbol maps. Callers
 * build it from an MWinner, set a listener, then call connect once with a language index, which
 * starts run; request and delete methods may then be called from other threads and write through
 * sendMessage once run has opened the output channel. The request methods record a symbol in the
 * matching map before sending, and run only refreshes stock-related data for keys already in
 * mStockMap, so subscription state and parsing share those maps under mLock. Updates are reported
 * by passing the internal maps themselves to the listener, and connect failures, read failures or
 * a closed stream are reported through timeout.
 */
package com.valletro.android;

import android.os.StrictMode;

import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.Index;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.model.User;
import com.valletro.dzh.MWinner;
import com.valletro.net.HttpProxySocket;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;

/**
 * As a Thread subclass, connect can start it only once, so a disconnected instance cannot be
 * reconnected and each session needs a new StreamingFeed.
 */
public class StreamingFeed extends Thread {
    public static final String TAG = "StreamingFeed";

    /**
     * Socket read timeout in milliseconds, set with setSoTimeout; if no line arrives within 10
     * seconds the read throws, which run reports as timeout before it stops reading.
     */
    public static final int TIMEOUT = 10000;

    /**
     * Indexed by the locale passed to connect, so only 0, 1 and 2 are valid. The chosen code is
     * sent in each L, T and B request and decides in run whether stock descriptions go through
     * gbToUnicode (G), big5ToUnicode (C) or stay unchanged.
     */
    private static final String[] LANGUAGE
            = new String[] {"E", "G", "C"};

    public static final int RECONNECT_INTERVAL = 3000;

    /**
     * Server used when the login user's isTenDepth was false or there was no login user; both
     * hosts share PORT.
     */
    public static final String HOST = "mpush2.feed.example";
    /**
     * Server used instead of HOST when mIsTenDepth was set from the login user.
     */
    public static final String HOST_WITH_TEN_DEPTH = "mpush3.feed.example";
    public static final int PORT = 443;

    /**
     * Listener
     */
    public interface StreamingFeedEventListener extends EventListener {
        /**
         * Called on the feed thread after the socket is connected and mOutputChannel is assigned,
         * so requests sent from inside this callback are written.
         */
        public void connected();
        /**
         * Called on the feed thread when connecting fails, when a read throws (this includes the
         * read timeout and the socket being closed by disconnect), or when the server ends the
         * stream; run stops after each of these.
         */
        public void timeout();
        /**
         * Receives the live internal maps while mLock is held, both from run after each Q line and
         * from the request methods on the caller's thread; values may be null for symbols that
         * were requested but not yet filled.
         */
        public void update(HashMap<String, Stock> stockMap, HashMap<String, OrderQueue> orderBidQueueMap, HashMap<String, OrderQueue> orderAskQueueMap, HashMap<String, TransactionQueue> transactionQueueMap, HashMap<String, BrokerQueue> brokerBidQueueMap, HashMap<String, BrokerQueue> brokerAskQueueMap);
        /**
         * Called from run with the whole accumulated index map after each line starting with A,
         * even if no record in that line parsed.
         */
        public void updateIndices(HashMap<String, Index> mIndicesMap);
    }

    /**
     * May be null; every call site checks it, so events are then simply dropped.
     */
    private StreamingFeedEventListener mStreamingFeedEventListener;

    public StreamingFeedEventListener getStreamingFeedEventListener() {
        return mStreamingFeedEventListener;
    }
    public void setStreamingFeedEventListener(StreamingFeedEventListener _streamingFeedEventListener) {
        mStreamingFeedEventListener = _streamingFeedEventListener;
    }

    public static final int SEND_BUFFER_SIZE = 5 * 1024;

    private String mProxyHost;
    private int mProxyPort;
    private String mLanguageId;

    /**
     * Copied from the login user at construction; run uses it to choose between HOST and
     * HOST_WITH_TEN_DEPTH.
     */
    private boolean mIsTenDepth = false;

    /**
     * Created in run and closed either by disconnect or by run's finally block; null until run
     * starts.
     */
    private Socket mSocket;
    /**
     * Set in run after the socket connects; sendMessage writes nothing while it is null.
     */
    private WritableByteChannel mOutputChannel;
    /**
     * The read loop checks this only between lines; disconnect clears it, but a blocked readLine
     * returns only when the socket is closed or the timeout fires.
     */
    private boolean mKeepAlive;

    /**
     * Guards all the per-symbol maps and scratch blocks. Request and delete methods hold it, and
     * run holds it for each parsed line, so a line's updates are applied and reported as one step.
     */
    private final Object mLock = new Object();

    /**
     * Index objects keyed by their own symbol, accumulated across A lines; this class only adds to
     * or replaces entries and never clears it.
     */
    private HashMap<String, Index> mIndicesMap;
    /**
     * Subscription maps keyed by the symbol string from the request. A key with a null value means
     * the symbol was requested but the server has not yet sent enough data to build the object.
     */
    private HashMap<String, Stock> mStockMap;
    private HashMap<String, OrderQueue> mOrderBidQueueMap;
    private HashMap<String, OrderQueue> mOrderAskQueueMap;
    private HashMap<String, TransactionQueue> mTransactionQueueMap;
    private HashMap<String, BrokerQueue> mBrokerBidQueueMap;
    private HashMap<String, BrokerQueue> mBrokerAskQueueMap;

    /**
     * Scratch maps from symbol to the raw field text of the current line. run clears them at the
     * start of each Q line, so nothing carries over from one line to the next.
     */
    private HashMap<String, String> mStockInfoBlock;
    private HashMap<String, String> mLiveStockdataBlock;
    private HashMap<String, String> mOrderBidQueueBlock;
    private HashMap<String, String> mOrderAskQueueBlock;
    private HashMap<String, String> mFreeTextBlock;
    private HashMap<String, String> mWarrantDataBlock;
    private HashMap<String, String> mPrevClose;
    private HashMap<String, String> mTradeTickerBlock;
    private HashMap<String, String> mBrokerBidQueueBlock;
    private HashMap<String, String> mBrokerAskQueueBlock;
    private HashMap<String, String> mCASDataBlock;
    private HashMap<String, String> mVCMDataBlock;

    /**
     * Takes the proxy host and port from the MWinner; a null or empty proxy host makes run connect
     * directly. A null login user leaves mIsTenDepth false, and mKeepAlive starts true so the read
     * loop runs.
     */
    public StreamingFeed(MWinner winner) {
        mProxyHost = winner.getProxy();
        mProxyPort = winner.getPort();

        mKeepAlive = true;

        User user = winner.getLoginUser();
        if (user != null) {
            mIsTenDepth = user.isTenDepth();
        }

        mIndicesMap = new HashMap<String, Index>();
        mStockMap = new HashMap<String, Stock>();
        mOrderBidQueueMap = new HashMap<String, OrderQueue>();
        mOrderAskQueueMap = new HashMap<String, OrderQueue>();
        mTransactionQueueMap = new HashMap<String, TransactionQueue>();
        mBrokerBidQueueMap = new HashMap<String, BrokerQueue>();
        mBrokerAskQueueMap = new HashMap<String, BrokerQueue>();

        mStockInfoBlock = new HashMap<String, String>();
        mLiveStockdataBlock = new HashMap<String, String>();
        mOrderBidQueueBlock = new HashMap<String, String>();
        mOrderAskQueueBlock = new HashMap<String, String>();
        mFreeTextBlock = new HashMap<String, String>();
        mWarrantDataBlock = new HashMap<String, String>();
        mPrevClose = new HashMap<String, String>();
        mTradeTickerBlock = new HashMap<String, String>();
        mBrokerBidQueueBlock = new HashMap<String, String>();
        mBrokerAskQueueBlock = new HashMap<String, String>();
        mCASDataBlock = new HashMap<String, String>();
        mVCMDataBlock = new HashMap<String, String>();
    }

    /**
     * Picks the language code, then starts the feed thread. An index outside 0 to 2 throws before
     * the thread starts, and a second call throws from Thread.start.
     */
    public void connect(int _locale) {
        mLanguageId = LANGUAGE[_locale];
        start();
    }

    /**
     * Unsubscribes everything first, sending one D message per broker queue, transaction queue and
     * live quote over the still-open socket. It then stops the loop and closes the socket, which
     * makes a blocked readLine in run throw and end the thread.
     */
    public void disconnect() {
        synchronized (mLock) {
            // Iterates over a copy because each delete call removes the key from the map being
            // walked, and walking the key set directly would throw
            // ConcurrentModificationException. The delete methods take mLock again, which
            // synchronized allows for the thread that already holds it.
            for (String i : new HashSet<String>(mBrokerBidQueueMap.keySet())) {
                deleteBrokerQueue(i);
            }
            for (String i : new HashSet<String>(mTransactionQueueMap.keySet())) {
                deleteTransactionData(i);
            }
            for (String i : new HashSet<String>(mStockMap.keySet())) {
                deleteLiveQuote(i);
            }
        }

        // Setting this only after the deletes means run cannot leave its loop and close the socket
        // in its finally block before the D messages are written.
        mKeepAlive = false;

        if (mSocket != null && !mSocket.isClosed()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Sends nothing. For a stock that is already built it sets the init and CAS-updated flags and
     * re-reports the current maps; it does nothing for unknown symbols or for those still waiting
     * for data.
     */
    public void requestStockInfo(String target) {
        synchronized (mLock) {
            if (mStockMap.get(target) != null) {
                mStockMap.get(target).setInit(true);
                mStockMap.get(target).setCASUpdated(true);
                if (mStreamingFeedEventListener != null) {
                    mStreamingFeedEventListener.update(mStockMap, mOrderBidQueueMap, mOrderAskQueueMap, mTransactionQueueMap, mBrokerBidQueueMap, mBrokerAskQueueMap);
                }
            }
        }
    }

    /**
     * Subscribes once per symbol. The first call reserves null placeholders in the stock map and
     * both order queue maps and sends L#language#target, for example L#E#00005 with language index
     * 0 and target 00005.
     */
    public void requestLiveQuote(String target) {
        synchronized (mLock) {
            if (!mStockMap.containsKey(target)) {
                // The null placeholder makes run build a Stock when an X record for this symbol
                // arrives, because run only visits keys of mStockMap. It also makes later calls
                // skip the send, even if sendMessage had no channel to write to at the time.
                mStockMap.put(target, null);
                mOrderBidQueueMap.put(target, null);
                mOrderAskQueueMap.put(target, null);

                StringBuilder message = new StringBuilder();
                message.append("L");
                message.append("#");
                message.append(mLanguageId);
                message.append("#");
                message.append(target);
                // windows style newline, do not change
                message.append("\r\n");

                sendMessage(message.toString());
            } else {
                // Repeat request: nothing is sent. An existing stock is marked init and the maps
                // are re-reported, while a symbol still waiting for its first X record gets no
                // callback.
                if (mStockMap.get(target) != null) {
                    mStockMap.get(target).setInit(true);
                    if (mStreamingFeedEventListener != null) {
                        mStreamingFeedEventListener.update(mStockMap, mOrderBidQueueMap, mOrderAskQueueMap, mTransactionQueueMap, mBrokerBidQueueMap, mBrokerAskQueueMap);
                    }
                }
            }
        }
    }

    /**
     * Drops the symbol from the stock map and both order queue maps and sends D#L#target; an
     * unknown symbol sends nothing. Transaction and broker entries for the symbol stay in their
     * maps.
     */
    public void deleteLiveQuote(String target) {
        synchronized (mLock) {
            if (mStockMap.containsKey(target)) {
                mStockMap.remove(target);
                mOrderBidQueueMap.remove(target);
                mOrderAskQueueMap.remove(target);

                StringBuilder message = new StringBuilder();
                message.append("D");
                message.append("#");
                message.append("L");
                message.append("#");
                message.append(target);
                // windows style newline, do not change
                message.append("\r\n");

                sendMessage(message.toString());
            }
        }
    }

    /**
     * Follows the requestLiveQuote pattern for the transaction map: the first call adds a null
     * placeholder and sends T#language#target, and later calls only mark an existing queue updated
     * and re-report. run fills this map only for symbols that are also keys of mStockMap.
     */
    public void requestTransactionData(String target) {
        synchronized (mLock) {
            if (!mTransactionQueueMap.containsKey(target)) {
                mTransactionQueueMap.put(target, null);

                StringBuilder message = new StringBuilder();
                message.append("T");
                message.append("#");
                message.append(mLanguageId);
                message.append("#");
                message.append(target);
                // windows style newline, do not change
                message.append("\r\n");

                sendMessage(message.toString());
            } else {
                if (mTransactionQueueMap.get(target) != null) {
                    mTransactionQueueMap.get(target).setUpdated(true);
                    if (mStreamingFeedEventListener != null) {
                        mStreamingFeedEventListener.update(mStockMap, mOrderBidQueueMap, mOrderAskQueueMap, mTransactionQueueMap, mBrokerBidQueueMap, mBrokerAskQueueMap);
                    }
                }
            }
        }
    }

    /**
     * Removes the transaction entry and sends D#T#target; unknown symbols send nothing.
     */
    public void deleteTransactionData(String target) {
        synchronized (mLock) {
            if (mTransactionQueueMap.containsKey(target)) {
                mTransactionQueueMap.remove(target);

                StringBuilder message = new StringBuilder();
                message.append("D");
                message.append("#");
                message.append("T");
                message.append("#");
                message.append(target);
                // windows style newline, do not change
                message.append("\r\n");

                sendMessage(message.toString());
            }
        }
    }

    /**
     * Sends A#I#2 for type 0 and A#I#1 for any other value. No map records the request, so each
     * call sends again. It does not take mLock because it touches no shared map.
     */
    public void requestIndicesData(int _indicesType) {
        StringBuilder message = new StringBuilder();
        message.append("A");
        message.append("#");
        message.append("I");
        message.append("#");
        if (_indicesType == 0) {
            message.append("2");
        } else {
            message.append("1");
        }
        // windows style newline, do not change
        message.append("\r\n");

        sendMessage(message.toString());
    }

    /**
     * Subscribes the bid and ask broker queues together with one B#language#target message; the
     * re-report branch needs both queues to be built already.
     */
    public void requestBrokerQueue(String target) {
        synchronized (mLock) {
            if (!mBrokerBidQueueMap.containsKey(target)) {
                mBrokerBidQueueMap.put(target, null);
                mBrokerAskQueueMap.put(target, null);

                StringBuilder message = new StringBuilder();
                message.append("B");
                message.append("#");
                message.append(mLanguageId);
                message.append("#");
                message.append(target);
                // windows style newline, do not change
                message.append("\r\n");

                sendMessage(message.toString());
            } else {
                if (mBrokerBidQueueMap.get(target) != null && mBrokerAskQueueMap.get(target) != null) {
                    mBrokerBidQueueMap.get(target).setUpdated(true);
                    mBrokerAskQueueMap.get(target).setUpdated(true);
                    if (mStreamingFeedEventListener != null) {
                        mStreamingFeedEventListener.update(mStockMap, mOrderBidQueueMap, mOrderAskQueueMap, mTransactionQueueMap, mBrokerBidQueueMap, mBrokerAskQueueMap);
                    }
                }
            }
        }
    }

    /**
     * Removes both broker queues and sends D#B#target; whether anything happens depends on the bid
     * map alone.
     */
    public void deleteBrokerQueue(String target) {
        synchronized (mLock) {
            if (mBrokerBidQueueMap.containsKey(target)) {
                mBrokerBidQueueMap.remove(target);
                mBrokerAskQueueMap.remove(target);

                StringBuilder message = new StringBuilder();
                message.append("D");
                message.append("#");
                message.append("B");
                message.append("#");
                message.append(target);
                // windows style newline, do not change
                message.append("\r\n");

                sendMessage(message.toString());
            }
        }
    }

    /**
     * Encodes the text as ISO-8859-1, one byte per character, matching how the reader in run
     * decodes, and writes it to the socket's output channel. IO errors are printed and swallowed,
     * so callers never learn that a send failed.
     */
    public void sendMessage(String _message) {
        try {
            // Lets the current thread perform network IO without StrictMode penalties; this may be
            // the Android main thread when a request method is called from the UI.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // If run has not connected yet, or connecting failed, the message is dropped without
            // error.
            if (mOutputChannel != null) {
                ByteBuffer outputBuffer = ByteBuffer.allocate(SEND_BUFFER_SIZE);
                outputBuffer = ByteBuffer.wrap(_message.getBytes("ISO-8859-1"));
                mOutputChannel.write(outputBuffer);
                outputBuffer.flip();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects either through the HTTP proxy with HttpProxySocket or directly, then reads the
     * server line by line until mKeepAlive is false, a read fails or the stream ends. Lines
     * starting with Q carry per-symbol quote records and lines starting with A carry index
     * records; other lines are ignored.
     */
    @Override
    public void run() {
        // A non-empty proxy host selects the proxied path; a connection error there is reported as
        // timeout, and run returns without calling connected.
        if (mProxyHost != null && mProxyHost.length() > 0) {

            SocketAddress proxyAddr = new InetSocketAddress(mProxyHost, mProxyPort);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
            try {
                if (mIsTenDepth) {
                    mSocket = new HttpProxySocket(proxy, HOST_WITH_TEN_DEPTH, PORT);
                } else {
                    mSocket = new HttpProxySocket(proxy, HOST, PORT);
                }
                try {
                    // If setting the read timeout fails, the error is ignored and reads carry no
                    // timeout limit.
                    mSocket.setSoTimeout(TIMEOUT);
                } catch (SocketException se) {
                    //ignore
                }
            } catch (IOException e) {
                if (mStreamingFeedEventListener != null) {
                    mStreamingFeedEventListener.timeout();
                }
                return;
            }
        } else {

            // Direct path: the read timeout is set before connect, and a failed connect is
            // reported as timeout.
            mSocket = new Socket();
            try {
                mSocket.setSoTimeout(TIMEOUT);
            } catch (SocketException se) {
                //ignore
            }

            SocketAddress sr;
            if (mIsTenDepth) {
                sr = new InetSocketAddress(HOST_WITH_TEN_DEPTH, PORT);
            } else {
                sr = new InetSocketAddress(HOST, PORT);
            }

            try {
                mSocket.connect(sr);
            } catch (IOException e) {
                if (mStreamingFeedEventListener != null) {
                    mStreamingFeedEventListener.timeout();
                }
                return;
            }
        }

        try {
            // Both directions use ISO-8859-1, so every byte maps to one char and back without
            // loss.
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "ISO-8859-1"));

            // The channel is assigned before connected() fires, so requests a listener sends from
            // inside that callback are written.
            mOutputChannel = Channels.newChannel(mSocket.getOutputStream());

            if (mStreamingFeedEventListener != null) {
                mStreamingFeedEventListener.connected();
            }

            String line = null;

            while (mKeepAlive) {
                try {
                    // Any exception ends the loop after a timeout callback. This includes
                    // SocketTimeoutException after TIMEOUT ms without a line, and the
                    // SocketException raised when disconnect closes the socket.
                    line = inputReader.readLine();
                } catch (Exception e) {
                    if (mStreamingFeedEventListener != null) {
                        mStreamingFeedEventListener.timeout();
                    }
                    break;
                }

                // end of stream: the server closed the connection
                if (line == null) {
                    if (mStreamingFeedEventListener != null) {
                        mStreamingFeedEventListener.timeout();
                    }
                    break;
                }

                // Parsing and applying a line both happen under mLock, so request and delete calls
                // on other threads never see a half-applied line.
                synchronized (mLock) {
                    // Each record in a Q line has #-separated fields: a header, a one-letter type,
                    // the symbol, then fields that depend on the type.
                    if (line.length() > 0 && line.startsWith("Q")) {
                        IStringTokenizer st = UtilitiesFactory.createTokenizer(line, "\r\n");

                        // Because these are cleared per line, a symbol absent from this line gets
                        // no update; only the current line's records reach the stock loop below.
                        mStockInfoBlock.clear();
                        mLiveStockdataBlock.clear();
                        mOrderBidQueueBlock.clear();
                        mOrderAskQueueBlock.clear();
                        mFreeTextBlock.clear();
                        mWarrantDataBlock.clear();
                        mPrevClose.clear();
                        mTradeTickerBlock.clear();
                        mBrokerBidQueueBlock.clear();
                        mBrokerAskQueueBlock.clear();
                        mCASDataBlock.clear();
                        mVCMDataBlock.clear();

                        // These record which symbols carried CAS or VCM data in this line, since
                        // those fields are applied only when the line actually sent them.
                        HashMap<String, Boolean> casUpdateMap = new HashMap<String, Boolean>();
                        HashMap<String, Boolean> vcmUpdateMap = new HashMap<String, Boolean>();

                        String symbol = null;
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            IStringTokenizer st2 = UtilitiesFactory.createTokenizer(token, "#");

                            // The header field is read and not used.
                            String header = st2.nextToken();
                            String type;
                            try {
                                // Records that lack a type or a symbol are skipped.
                                type = st2.nextToken();
                                symbol = st2.nextToken();
                            } catch (Exception e) {
                                continue;
                            }

                            // X is the full snapshot. Stock info, live data, bid and ask order
                            // queues and free text are read unconditionally, then warrant data if
                            // present, then CAS and VCM as a pair if more fields follow.
                            if (type.equals("X")) {
                                mStockInfoBlock.put(symbol, st2.nextToken());
                                mLiveStockdataBlock.put(symbol, st2.nextToken());
                                mOrderBidQueueBlock.put(symbol, st2.nextToken());
                                mOrderAskQueueBlock.put(symbol, st2.nextToken());
                                mFreeTextBlock.put(symbol, st2.nextToken());
                                if (st2.hasMoreTokens()) {
                                    mWarrantDataBlock.put(symbol, st2.nextToken());
                                    if (st2.hasMoreTokens()) {
                                        mCASDataBlock.put(symbol, st2.nextToken());
                                        mVCMDataBlock.put(symbol, st2.nextToken());
                                        casUpdateMap.put(symbol, true);
                                        vcmUpdateMap.put(symbol, true);
                                    }
                                }
                            } else if (type.equals("L")) {
                                // Each remaining type replaces one block for the symbol with its
                                // next field and is ignored when that field is missing; note that
                                // P feeds the ask order block and Q the bid order block.
                                if (st2.hasMoreTokens()) {
                                    mLiveStockdataBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("P")) {
                                if (st2.hasMoreTokens()) {
                                    mOrderAskQueueBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("Q")) {
                                if (st2.hasMoreTokens()) {
                                    mOrderBidQueueBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("F")) {
                                if (st2.hasMoreTokens()) {
                                    mFreeTextBlock.put(symbol, st2.nextToken().trim());
                                }
                            } else if (type.equals("M")) {
                                if (st2.hasMoreTokens()) {
                                    mWarrantDataBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("C")) {
                                if (st2.hasMoreTokens()) {
                                    mPrevClose.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("R")) {
                                if (st2.hasMoreTokens()) {
                                    mCASDataBlock.put(symbol, st2.nextToken());
                                    casUpdateMap.put(symbol, true);
                                }
                            } else if (type.equals("U")) {
                                if (st2.hasMoreTokens()) {
                                    mVCMDataBlock.put(symbol, st2.nextToken());
                                    vcmUpdateMap.put(symbol, true);
                                }
                            } else if (type.equals("Z")) {
                                if (st2.hasMoreTokens()) {
                                    mTradeTickerBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("T")) {
                                if (st2.hasMoreTokens()) {
                                    // T records append to any ticker text already collected for
                                    // this symbol in this line, joined with a pipe, while Z
                                    // replaces it. For example, Z with a then T with b gives a|b,
                                    // but T with b then Z with a leaves only a.
                                    String tradeTickerBlock = mTradeTickerBlock.get(symbol);
                                    if (tradeTickerBlock == null) {
                                        tradeTickerBlock = st2.nextToken();
                                    } else {
                                        tradeTickerBlock += "|" + st2.nextToken();
                                    }
                                    mTradeTickerBlock.put(symbol, tradeTickerBlock);
                                }
                            } else if (type.equals("Y")) {
                                if (st2.hasMoreTokens()) {
                                    // Y carries bid then ask broker data, and either may be
                                    // missing; A and B each carry only one side.
                                    mBrokerBidQueueBlock.put(symbol, st2.nextToken());
                                }
                                if (st2.hasMoreTokens()) {
                                    mBrokerAskQueueBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("A")) {
                                if (st2.hasMoreTokens()) {
                                    mBrokerAskQueueBlock.put(symbol, st2.nextToken());
                                }
                            } else if (type.equals("B")) {
                                if (st2.hasMoreTokens()) {
                                    mBrokerBidQueueBlock.put(symbol, st2.nextToken());
                                }
                            }
                        }

                        // Only symbols already subscribed through requestLiveQuote are visited.
                        // Records for any other symbol are parsed and then discarded, including
                        // their ticker and broker data.
                        for (String s : mStockMap.keySet()) {
                            // An X record rebuilds the Stock and both order queues and replaces
                            // the placeholder or the previous objects; the new Stock is built only
                            // from this line's fields.
                            if (mStockInfoBlock.get(s) != null) {
                                Stock oldStock = mStockMap.get(s);

                                Stock stock = new Stock(mStockInfoBlock.get(s), 4);
                                // Descriptions are converted according to the language chosen in
                                // connect; E leaves them as received.
                                if (mLanguageId.equals("G")) {
                                    stock.setDesp(Util.gbToUnicode(stock.getDesp()));
                                } else if (mLanguageId.equals("C")) {
                                    stock.setDesp(Util.big5ToUnicode(stock.getDesp()));
                                }
                                stock.setSymbol(Util.getFormatString(s, "00000"));
                                stock.setLiveStockData(mLiveStockdataBlock.get(s));

                                // Warrant data that is blank after trimming is not applied, both
                                // here and in the partial-update path.
                                if (mWarrantDataBlock.get(s) != null && !mWarrantDataBlock.get(s).trim().equals("")) {
                                    stock.setWarrantData(mWarrantDataBlock.get(s));
                                }

                                // Suspension is detected from the free text without regard to
                                // case; for example, a free text of Trading Suspended until
                                // further notice sets the flag.
                                if (mFreeTextBlock.get(s) != null
                                        && (mFreeTextBlock.get(s).toUpperCase().contains("TRADING SUSPENDED") || mFreeTextBlock.get(s).toUpperCase().contains("TRADING CEASED"))) {
                                    stock.setSuspended(true);
                                }

                                // CAS data is set only if this line carried it through X or R; VCM
                                // data must also be non-blank.
                                if (casUpdateMap.get(s) != null && casUpdateMap.get(s)) {
                                    stock.setCASData(mCASDataBlock.get(s));
                                }
                                if (vcmUpdateMap.get(s) != null && vcmUpdateMap.get(s)) {
                                    if (mVCMDataBlock.get(s) != null && !mVCMDataBlock.get(s).trim().equals("")) {
                                        stock.setVCMData(mVCMDataBlock.get(s));
                                    }
                                }

                                // An X record always puts both order blocks, so these queues are
                                // rebuilt from the same line's data.
                                OrderQueue bid = new OrderQueue(mOrderBidQueueBlock.get(s));
                                OrderQueue ask = new OrderQueue(mOrderAskQueueBlock.get(s));

                                mStockMap.put(s, stock);
                                mOrderBidQueueMap.put(s, bid);
                                mOrderAskQueueMap.put(s, ask);
                            } else {
                                // Without an X record, existing objects are updated in place one
                                // field at a time. Each update is skipped while the stored object
                                // is still a null placeholder, so partial records never create a
                                // Stock or an order queue.
                                if (mOrderBidQueueBlock.get(s) != null && mOrderBidQueueMap.get(s) != null) {
                                    mOrderBidQueueMap.get(s).setData(mOrderBidQueueBlock.get(s));
                                }

                                if (mOrderAskQueueBlock.get(s) != null && mOrderAskQueueMap.get(s) != null) {
                                    mOrderAskQueueMap.get(s).setData(mOrderAskQueueBlock.get(s));
                                }

                                if (mLiveStockdataBlock.get(s) != null && mStockMap.get(s) != null) {
                                    mStockMap.get(s).setLiveStockData(mLiveStockdataBlock.get(s));
                                }

                                if (mStockMap.get(s) != null && mWarrantDataBlock.get(s) != null && !mWarrantDataBlock.get(s).trim().equals("")) {
                                    mStockMap.get(s).setWarrantData(mWarrantDataBlock.get(s));
                                }

                                if (mStockMap.get(s) != null && casUpdateMap.get(s) != null && casUpdateMap.get(s)) {
                                    mStockMap.get(s).setCASData(mCASDataBlock.get(s));
                                }
                                if (mStockMap.get(s) != null && vcmUpdateMap.get(s) != null && vcmUpdateMap.get(s)) {
                                    if (mVCMDataBlock.get(s) != null && !mVCMDataBlock.get(s).trim().equals("")) {
                                        mStockMap.get(s).setVCMData(mVCMDataBlock.get(s));
                                    }
                                }
                            }

                            // Non-blank ticker text creates a TransactionQueue when the slot is
                            // null or absent, so a live quote subscriber gets one even without
                            // calling requestTransactionData.
                            if (mTradeTickerBlock.get(s) != null && !mTradeTickerBlock.get(s).trim().equals("")) {
                                if (mTransactionQueueMap.get(s) == null) {
                                    TransactionQueue transactionQueue = new TransactionQueue(mTradeTickerBlock.get(s));
                                    mTransactionQueueMap.put(s, transactionQueue);
                                } else {
                                    mTransactionQueueMap.get(s).setData(mTradeTickerBlock.get(s));
                                }
                            }

                            // Broker data likewise creates or updates each side on its own,
                            // including for symbols never passed to requestBrokerQueue.
                            if (mBrokerBidQueueBlock.get(s) != null) {
                                if (mBrokerBidQueueMap.get(s) == null) {
                                    BrokerQueue brokerQueue = new BrokerQueue(mBrokerBidQueueBlock.get(s));
                                    mBrokerBidQueueMap.put(s, brokerQueue);
                                } else {
                                    mBrokerBidQueueMap.get(s).setData(mBrokerBidQueueBlock.get(s));
                                }
                            }

                            if (mBrokerAskQueueBlock.get(s) != null) {
                                if (mBrokerAskQueueMap.get(s) == null) {
                                    BrokerQueue brokerQueue = new BrokerQueue(mBrokerAskQueueBlock.get(s));
                                    mBrokerAskQueueMap.put(s, brokerQueue);
                                } else {
                                    mBrokerAskQueueMap.get(s).setData(mBrokerAskQueueBlock.get(s));
                                }
                            }
                        }

                        // Reported once per Q line, even when none of its records matched a
                        // subscribed symbol.
                        if (mStreamingFeedEventListener != null) {
                            mStreamingFeedEventListener.update(mStockMap, mOrderBidQueueMap, mOrderAskQueueMap, mTransactionQueueMap, mBrokerBidQueueMap, mBrokerAskQueueMap);
                        }
                    } else if (line.length() > 0 && line.startsWith("A")) {
                        IStringTokenizer st = UtilitiesFactory.createTokenizer(line, "\r\n");
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            IStringTokenizer st2 = UtilitiesFactory.createTokenizer(token, "#");

                            String header = st2.nextToken();
                            String type;
                            try {
                                type = st2.nextToken();
                                if (type.equals("I")) {
                                    String code = st2.nextToken();
                                    // With code F, each remaining field is built into its own
                                    // Index with a null code; any other code is passed to a single
                                    // Index built from the next field.
                                    if (code.equals("F")) {
                                        while (st2.hasMoreTokens()) {
                                            Index index = new Index(st2.nextToken(), true, null);
                                            // The index whose symbol is 221000 receives the entry
                                            // stored under 110000, if any, through setPreDis, and
                                            // is stored only when its month id is 1; otherwise the
                                            // earlier entry, if any, stays. Other indices are
                                            // always stored under their symbol, replacing older
                                            // ones.
                                            if (index.getSymbol().equals("221000")) {
                                                Index index2 = mIndicesMap.get("110000");
                                                if (index2 != null) {
                                                    index.setPreDis(index2);
                                                }
                                                if (index.getMonthId().equals("1")) {
                                                    mIndicesMap.put(index.getSymbol(), index);
                                                }
                                            } else {
                                                mIndicesMap.put(index.getSymbol(), index);
                                            }

                                        }
                                    } else {
                                        // Same rule for a single named index, except that the
                                        // 221000 check here uses the code instead of the built
                                        // index's symbol.
                                        Index index = new Index(st2.nextToken(), true, code);
                                        if (code.equals("221000")) {
                                            Index index2 = mIndicesMap.get("110000");
                                            if (index2 != null) {
                                                index.setPreDis(index2);
                                            }
                                            if (index.getMonthId().equals("1")) {
                                                mIndicesMap.put(index.getSymbol(), index);
                                            }
                                        } else {
                                            mIndicesMap.put(index.getSymbol(), index);
                                        }
                                    }
                                } else if (type.equals("K")) {
                                }
                            } catch (Exception e) {
                                continue;
                            }
                        }

                        // Reports the whole accumulated map, not only the indices from this line.
                        if (mStreamingFeedEventListener != null) {
                            mStreamingFeedEventListener.updateIndices(mIndicesMap);
                        }
                    }
                }
            }

        } catch (IOException e) {
            // IO failures while opening the streams are printed, and no timeout callback is made
            // for them; the finally block still closes the socket.
            e.printStackTrace();
        } finally {
            // Runs however the loop ends, including after disconnect has already closed the
            // socket, which is why the isClosed check is there.
            if (mSocket != null && !mSocket.isClosed()) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }
}
