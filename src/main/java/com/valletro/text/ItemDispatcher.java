package com.valletro.text;

import com.valletro.stream.OutputTarget;

import java.io.IOException;

/**
 * This class represent an itemHolder which dispatches data streams to multiple
 * streams enclosed by this objects. This class maintains a list of output stream
 * and dispatches the byte stream to each output stream in the list.
 */
public class ItemDispatcher extends ItemHolder {

    /**
     * Construct an ItemDispatcher
     * @param continueOnError
     * @param initialCapacity
     */
    public ItemDispatcher (boolean continueOnError, int initialCapacity) {
        super (continueOnError, initialCapacity);
    }

    /**
     * This method flushes all streams in the list. If the flag
     * is true (as set in the constructor) then on the first exception
     * encountered the operation terminates; otherwise it goes on to the next
     * stream.
     */
    public void flush() {

        OutputTarget[] items = (OutputTarget[]) super.getItems();

        if (items == null) {
            return;
        }

        // Error handling follows the rule in flushItems/closeItems/writeItems, and it goes by the
        // flag value rather than its name.
        this.flushItems(items, 0, items.length, super.continueOnError);
    }


    /**
     * This method is called by {@link #close()} to close streams
     * @param resources
     * @param fromIndex
     * @param toIndex
     * @param continueOnError
     * @see #close()
     */
    void closeItems(OutputTarget[] resources, int fromIndex, int toIndex, boolean continueOnError) {
        // i lives outside the try so the catch knows which index failed. Resuming at i + 1 skips
        // only that item.
        int i = fromIndex;
        try {
            for (i = fromIndex; i < toIndex; i++) {
                resources[i].close();
            }
        } catch (Exception e) {
            // With the flag false, the failing item is skipped and the rest are still processed.
            // With the flag true, processing stops at the first exception. For example, with three
            // items where item 1 throws and the flag is false, items 0 and 2 are still closed.
            if (!continueOnError) {
                i += 1;
                // Each failing item adds one level of recursion.
                this.closeItems(resources, i, toIndex, continueOnError);
            }
        }
    }

    /**
     * The casts to OutputTarget[] in flush, close, handleError and writeToItems depend on this
     * returning an OutputTarget array.
     */
    @Override
    protected Object[] newArray(int newSize) {
        return this.createItemArray(newSize);
    }

    /**
     * Closes all streams in the list.
     */
    public void close() {

        OutputTarget[] items = (OutputTarget[]) super.getItems();

        if (items == null) {
            return;
        }

        this.closeItems(items, 0, items.length, super.continueOnError);
    }

    /**
     * Necessary to create the new array as an {@link OutputTarget} array
     * @param newSize
     * @return
     */
    protected OutputTarget[] createItemArray(int newSize) {
        return new OutputTarget[newSize];
    }


    /**
     * When an IOException occurs the streams are closed
     * @param ex The IOException occurred
     */
    public void handleError (IOException ex) {

        OutputTarget[] items = (OutputTarget[]) super.getItems();

        if (items == null) {
            return;
        }

        // Closes every item in the list, using the same error rule as close().
        closeItems(items, 0, items.length, super.continueOnError);
    }

    /**
     * Writes the same buffer range to each item in list order.
     */
    public void writeToItems(byte[] buffer, int offset, int length) {

        OutputTarget[] items = (OutputTarget[]) super.getItems();

        if (items == null) {
            return;
        }

        this.writeItems(items, 0, items.length, buffer, offset, length, super.continueOnError);
    }

    /**
     * This method dispatches the array of bytes to the list of streams
     * by calling the matching {@link OutputTarget#write(byte[], int, int)}
     * @param items
     * @param fromIndex
     * @param toIndex
     * @param buffer
     * @param offset
     * @param length
     * @param continueOnError
     */
    void writeItems(OutputTarget[] items, int fromIndex, int toIndex, byte[] buffer, int offset, int length, boolean continueOnError) {
        int i = fromIndex;
        try {
            for (i = fromIndex; i < toIndex; i++) {
                items[i].write(buffer, offset, length);
            }
        } catch (Exception e) {
            if (!continueOnError) {
                // Same error rule as closeItems: with the flag false, the loop resumes after the
                // failing item.
                this.writeItems(items, i + 1, toIndex, buffer, offset, length, continueOnError);
            }
        }
    }

    /**
     * This method is called by {@link #flush()} to flush streams
     * @param items
     * @param fromIndex
     * @param toIndex
     * @param continueOnError
     */
    void flushItems(OutputTarget[] items, int fromIndex, int toIndex, boolean continueOnError) {
        int i = fromIndex;
        try {
            for (i = fromIndex; i < toIndex; i++) {
                items[i].flush();
            }
        } catch (Exception e) {
            if (!continueOnError) {
                i += 1;
                this.flushItems(items, i, toIndex, continueOnError);
            }
        }
    }



}
