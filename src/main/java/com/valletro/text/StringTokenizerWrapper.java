/*
 * Adapts java.util.StringTokenizer to the cursor interface. For direction 1, tokens are read left
 * to right straight from the tokenizer; for direction -1, they come from an array filled once and
 * read from its end. Every direction change rebuilds the tokenizer through the base class, so
 * iteration restarts from the first or the last token.
 */
package com.valletro.text;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class StringTokenizerWrapper extends BaseTokenizer {
    private StringTokenizer tokenizer;

    private String[] tokens = null;

    private int lastIndex;

    StringTokenizerWrapper (String source, String delimiters) {
        super(source, delimiters);
    }

    private void loadTokens() {
        int i = 0;

        this.lastIndex = tokenizer.countTokens();
        this.tokens = new String[this.lastIndex];

        while (tokenizer.hasMoreTokens()) {
            this.tokens[i++] = tokenizer.nextToken();
        }

        // For "a,b,c" split on ",", the count 3 becomes index 2, so backward reads give c, b, a.
        // An empty source gives -1, which hasNext reports as no tokens.
        this.lastIndex -= 1 ; // => lastIndex now is the index of the last token

    }

    @Override
    protected void onDirectionChanged(byte newDirection) {
        if (newDirection == 1) {
            // Forward mode drops the array; the fresh tokenizer created in onSourceSet supplies
            // the tokens.
            this.tokens = null;
            this.lastIndex = -1;
        } else if (this.tokens == null) {
            // onSourceSet has already loaded the tokens for the backward direction
            this.loadTokens();
        }
    }

    @Override
    protected void onSourceSet(String source, String delimiters) {
        this.tokenizer = new java.util.StringTokenizer(source, delimiters);
        if (this.direction == -1) {
            this.loadTokens();
        }
    }

    @Override
    public int countTokens() {
        if (this.direction == -1) {
            return this.lastIndex + 1;
        } else {
            return this.tokenizer.countTokens();
        }
    }

    @Override
    public boolean hasNext() {

       if (this.direction == -1) {
           return this.lastIndex >= 0;
       } else {
           return this.tokenizer.hasMoreTokens();
       }
    }

    @Override
    public String next() {
        if (this.direction == -1) {
            if (this.lastIndex < 0) {
                throw new NoSuchElementException();
            }
            return this.tokens[this.lastIndex--];
        } else {
            return this.tokenizer.nextToken();
        }
    }

}
