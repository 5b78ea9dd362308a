package com.valletro.text;

/**
 * This is the basic implementation of the TokenCursor interface
 */
abstract class BaseTokenizer implements TokenCursor {

    // 1 = forward (left to right), -1 = backward (right to left)
    protected byte direction = 1;

    protected String source;

    protected String delimiters;

    /**
     * Sole Constructor. Sets the source of the string to parse
     * and the tokens delimiter
     * @param source The string itself
     * @param delimiters The delimiters for the tokens.
     */
    public BaseTokenizer (String source, String delimiters) {
        // These hooks run inside the superclass constructor, before subclass field initializers. A
        // subclass field with an explicit initializer is overwritten after onSourceSet returns.
        this.setSourceAndDelimiters(source, delimiters);
        // direction already holds 1 from its initializer, so this call returns false and triggers
        // no hook.
        this.setDirection((byte) 1);
    }

    /**
     * Determines if there are more tokens to return.
     * @return true if we can read a value through {@link #next()}
     */
    @Override
    public boolean hasMoreElements() {
        return this.hasNext();
    }

    /**
     * Sets the direction in which the cursor moves:
     * When 1 is set the tokens are returned from left to right;
     * when -1 is set, the tokens are returned from right to left
     * and {@link #next()} goes from right to left.
     * @param value
     * @return Boolean, false if nothing changed, true otherwise.
     */
    public boolean setDirection (byte value) {
        // Setting the same direction keeps the current position; nothing is reset.
        if (this.direction == value) {
            return false;
        }

        this.direction = value;

        // The source is re-set before onDirectionChanged runs, so the cursor restarts at the
        // beginning of the new direction and the previous position is lost.
        this.setSourceAndDelimiters(source, delimiters);

        this.onDirectionChanged(this.direction);

        return true;

    }

    /**
     * Sets or reset the source string, and the delimiters of this tokenizer
     * @param source
     * @param delimiters
     * @return always true
     */
    public boolean setSourceAndDelimiters(String source, String delimiters) {
        this.source = source;
        this.delimiters = delimiters;

        this.onSourceSet(source, delimiters);
        return true;
    }

    /**
     * This is a virtual method called whenever setDirection changes the direction.
     * The subclass should use this method to perform any necessary
     * preparation according to the newly set direction.
     * @param newDirection
     */
    protected abstract void onDirectionChanged(byte newDirection);

    /**
     * This is a virtual method called whenever setSourceAndDelimiters sets
     * the source and delimiters. The subclass should use this method to perform
     * any necessary preparation according to the newly set source and
     * delimiters.
     * @param source
     * @param delimiters
     */
    protected abstract void onSourceSet(String source, String delimiters);

    /**
     * This function takes the next token and parses it interpreting it as
     * an integer value. If you you know the current token is not an integer
     * you should not use this method.
     * @return The parsed integer value.
     */
    @Override
    public int nextInt() {
        return StringUtil.toInt(this.next());
    }

    /**
     * This function takes the next token and parses it interpreting it as
     * a long value. If you you know the current token is not an integer
     * you should not use this method.
     * @return The parse long value.
     */
    @Override
    public long nextLong() {
        return StringUtil.toLong(this.next());
    }


    /**
     * Moves the current token cursor to the next token
     * In case the
     * tokenizer is a reverse one (i.e. {@link #setDirection(byte)} was
     * called with -1) this goes from right to left.
     *
     * @return false is there's no more tokens to advance to.
     */
    public boolean skip() {
        // Consumes the token through next(), so a subclass next() with side effects also runs
        // here.
        if (!this.hasNext()) {
            return false;
        } else {
            this.next();
            return true;
        }
    }



}
