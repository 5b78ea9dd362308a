package com.valletro.util;

/**
 * This implementation of the interface must have the member variable
 * {@link #delimiter} set to the one delimiter.
 * If the delimiter has more than one character, the whole string is the
 * delimiter (for example "\r\n" between lines). In case String.length() is zero,
 * then the whole source string is taken as a token.
 * Empty tokens between adjacent delimiters are returned, since callers read
 * fields by position.
 */
class StringTokenizerSingleDelim implements IStringTokenizer {

    protected static final int NOT_FOUND = -1;

    protected String source;

    protected String delimiter;

    protected byte direction = TOKENIZE_ORDER_FORWARD;

    protected int cursor;

    /**
     * End (exclusive) of the next token going forward, or its start going backward. NOT_FOUND means it
     * has not been located yet.
     */
    protected int tokenBoundary;

    protected int limit;

    protected int m_iTotalToken;


    /**
     * Constructor
     * @param source
     * @param delimiters
     */
    public StringTokenizerSingleDelim (String source, String delimiters) {
        this.setSource(source, delimiters);
    }



    private void reset() {
        this.tokenBoundary = NOT_FOUND;

        if (this.direction == TOKENIZE_ORDER_REVERSE) {
            this.cursor = this.source.length();
            this.limit = 0;
        } else {
            this.cursor = 0;
            this.limit = this.source.length();
        }

        // An empty source starts with cursor equal to limit and yields no tokens.
        if (this.cursor == this.limit) {
            this.tokenBoundary = this.limit;
        }
    }

    private boolean findPreviousToken() {
        if (this.cursor <= 0) {
            return false;
        }

        if (this.tokenBoundary != NOT_FOUND) {
            return true;
        }

        int newBoundary = this.delimiter.length() == 0 ? NOT_FOUND
                : this.source.lastIndexOf(this.delimiter, this.cursor - this.delimiter.length());

        this.tokenBoundary = newBoundary == NOT_FOUND ? 0 : newBoundary + this.delimiter.length();
        return true;

    }

    private boolean findNextToken() {
        if (this.cursor >= this.limit) {
            return false;
        }

        if (this.tokenBoundary != NOT_FOUND) {
            // if for any reason advance was not called, then it doesn't
            // make sense doing it again.
            return true;
        }

        // For example, "a,,b" yields "a", "", "b". For "a,", the cursor reaches limit 2 after "a",
        // so there is no trailing empty token.
        int newBoundary = this.delimiter.length() == 0 ? NOT_FOUND : this.source.indexOf(this.delimiter, this.cursor);
        if (newBoundary == NOT_FOUND) {
            newBoundary = this.limit;
        }

        this.tokenBoundary = newBoundary;

        return true;
    }

    /**
     * Called whenever the source is set, before the cursor is put back on the first token.
     */
    protected void sourceChanged(String source, String delimiters) {
    }

    public boolean setSource(String source, String delimiters) {
        if (source == null) {
            return false;
        }
        this.source = source;
        this.delimiter = delimiters == null ? "" : delimiters;
        this.m_iTotalToken = NOT_FOUND;
        this.reset();
        this.sourceChanged(source, delimiters);
        this.reset();
        return true;
    }

    public boolean setSource(String source) {
        return this.setSource(source, this.delimiter);
    }

    public boolean setSource(CharSequence source) {
        return this.setSource(source == null ? null : source.toString(), this.delimiter);
    }

    public String getSource() {
        return this.source;
    }

    public byte getTokenizeOrder() {
        return this.direction;
    }

    public boolean setTokenizeOrder(byte order) {
        if (order != TOKENIZE_ORDER_FORWARD && order != TOKENIZE_ORDER_REVERSE) {
            return false;
        }
        // The cursor restarts at the beginning of the new direction.
        this.direction = order;
        this.reset();
        return true;
    }

    public void clearResource() {
        this.source = "";
        this.m_iTotalToken = 0;
        this.reset();
    }

    public boolean skipToken() {
        // Advances without building the token substring.
        if (this.hasMoreTokens()) {
            this.advance();
            return true;
        } else {
            return false;
        }
    }

    public int skipToken(int count) {
        int skipped = 0;
        while (skipped < count && this.skipToken()) {
            skipped++;
        }
        return skipped;
    }

    public int countTokens() {
        // Walks every token from the start once, then restores cursor and boundary.
        if (this.m_iTotalToken == NOT_FOUND) {

            int current = this.cursor;
            int boundary = this.tokenBoundary;

            this.reset();

            int count = 0;

            while (this.skipToken()) {
                count += 1;
            }

            this.m_iTotalToken = count;

            this.cursor = current;
            this.tokenBoundary = boundary;


        }
        return this.m_iTotalToken;
    }

    public boolean hasMoreTokens() {
        return this.direction == TOKENIZE_ORDER_REVERSE ? this.findPreviousToken() : this.findNextToken();
    }

    public boolean hasMoreElements() {
        return this.hasMoreTokens();
    }

    public String nextToken() {

        // If hasMoreTokens() has already located the boundary, the search is not repeated.
        if (!this.hasMoreTokens()) {
            return null;
        }

        String token = this.direction == TOKENIZE_ORDER_REVERSE ?
                this.source.substring(this.tokenBoundary, this.cursor) :
                this.source.substring(this.cursor, this.tokenBoundary);

        this.advance();

        return token;

    }

    @Deprecated
    public String nextToken(String moreDelimiters) {
        throw new UnsupportedOperationException("one delimiter only");
    }

    public Object nextElement() {
        return this.nextToken();
    }

    public long nextToken2L() {
        String token = this.nextToken();
        try {
            return StringUtilities.isEmpty(token) ? 0 : Long.parseLong(token.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int nextToken2I() {
        return (int) this.nextToken2D();
    }

    public float nextToken2F() {
        return (float) this.nextToken2D();
    }

    public double nextToken2D() {
        String token = this.nextToken();
        try {
            return StringUtilities.isEmpty(token) ? 0 : Double.parseDouble(token.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Advances the cursor past the delimiter that ended the token.
     */
    protected void advance() {
        this.cursor = this.direction == TOKENIZE_ORDER_REVERSE ?
                this.tokenBoundary - this.delimiter.length() : this.tokenBoundary + this.delimiter.length();
        this.tokenBoundary = NOT_FOUND;
    }



}
