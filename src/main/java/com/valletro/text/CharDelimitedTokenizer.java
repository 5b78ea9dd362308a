package com.valletro.text;

import java.util.NoSuchElementException;

/**
 * This implementation of the interface must have the member variable
 * {@link #delimiter} set to the one character delimiter.
 * If the {@link #delimiters} for this class have more than one character,
 * only the first one is taken as the delimiter. In case String.length() is zero,
 * then the single delimiter will be the nullCharacter, so that the
 * whole source string is taken as a token.
 */
class CharDelimitedTokenizer extends BaseTokenizer {

    protected char delimiter;

    protected int cursor;

    /**
     * End (exclusive) of the next token going forward, or its start going backward. UNSET means it
     * has not been located yet.
     */
    protected int tokenBoundary;

    protected byte step = FORWARD;

    protected int limit;

    protected int cachedCount;

    /**
     * UNSET is -1, the same value indexOf and lastIndexOf return for not found; the search methods
     * compare against it.
     */
    protected static byte UNSET = -1;

    protected static byte REVERSE = -2;

    protected static byte FORWARD = 1;


    /**
     * Constructor
     * @param source
     * @param delimiters
     */
    public CharDelimitedTokenizer (String source, String delimiters) {
        super(source, delimiters);
    }



    private void reset() {
        this.tokenBoundary = -1;

        byte newStep;

        if (this.direction == -1) {
            this.cursor = this.source.length();
            this.limit = 0;
            newStep = REVERSE;
        } else {
            this.cursor = 0;
            this.limit = this.source.length();
            newStep = FORWARD;
        }

        this.step = newStep;

        // An empty source starts with cursor equal to limit and yields no tokens.
        if (this.cursor == this.limit) {
            this.tokenBoundary = this.limit;
        }
    }

    private boolean findPreviousToken() {
        if (this.cursor <= 0) {
            return false;
        }

        if (this.tokenBoundary != UNSET) {
            return true;
        }

        int newBoundary = this.source.lastIndexOf(this.delimiter, this.cursor);

        if (newBoundary == UNSET ) {
            newBoundary = 0;
        }
        this.tokenBoundary = newBoundary + 1;
        return true;

    }

    private boolean findNextToken() {
        if (this.cursor >= this.limit) {
            return false;
        }

        if (this.tokenBoundary != UNSET) {
            // if for any reason advance was not called, then it doesn't
            // make sense doing it again.
            return true;
        }

        // For example, "a,,b" yields "a", "", "b". For "a,", the cursor reaches limit 2 after "a",
        // so there is no trailing empty token.
        int newBoundary = this.source.indexOf(this.delimiter, this.cursor);
        if (newBoundary == UNSET) {
            newBoundary = this.limit;
        }

        this.tokenBoundary = newBoundary;

        return true;
    }

    @Override
    protected void onDirectionChanged(byte newDirection) {
        this.reset();
    }

    @Override
    protected void onSourceSet(java.lang.String source, java.lang.String delimiters) {
        this.reset();

        // Empty delimiters give the null character, so the whole source is normally one token.
        this.delimiter = StringUtil.isEmpty(delimiters) ? 0 : delimiters.charAt(0);
        // setDirection also passes through here, so a direction change clears the cached count as
        // well.
        this.cachedCount = UNSET;
    }


    @Override
    public  boolean skip() {
        // Advances without building the token substring.
        if (this.hasNext()) {
            this.advance();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int countTokens() {
        // Walks every token from the start once, then restores cursor and boundary. step and limit
        // are the same values that reset() recomputes for the current direction.
        if (this.cachedCount == UNSET) {

            int current = this.cursor;
            int boundary = this.tokenBoundary;

            this.reset();

            int count = 0;

            while (this.hasNext()) {
                count += 1;
                this.skip();
            }

            this.cachedCount = count;

            this.cursor = current;
            this.tokenBoundary = boundary;


        }
        return this.cachedCount;
    }

    @Override
    public boolean hasNext() {
        return this.direction == -1 ? this.findPreviousToken() : this.findNextToken();
    }

    @Override
    public String next() {

        // If hasNext() has already located the boundary, the search is not repeated.
        if (this.tokenBoundary == UNSET) {
            if (!this.hasNext()) {
                throw new NoSuchElementException();
            }
        }

        String token = this.direction == -1 ?
                this.source.substring(this.tokenBoundary, this.cursor) :
                this.source.substring(this.cursor, this.tokenBoundary);

        this.advance();

        return token;

    }

    /**
     * Call protected method to advance the cursor by performing a subset of
     * the {@link #next()}'s task.
     */
    protected void advance() {
        // Going forward, a step of 1 moves past the delimiter that ended the token.
        this.cursor = this.tokenBoundary + this.step;
        this.tokenBoundary = UNSET;
    }



}
