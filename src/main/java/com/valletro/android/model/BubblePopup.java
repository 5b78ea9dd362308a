/*
 * Carries the values used to place a bubble popup: a left-or-right flag, a line height, a button
 * image height and an int array location, all set in the constructor and exposed through plain
 * accessors.
 */
package com.valletro.android.model;

public class BubblePopup {

    /**
     * Fields have package access, so other classes in this package can change them without the
     * setters.
     */
    boolean isLeft;
    int lineHeight;
    int imageViewBubblePopupButtonHeight;
    int[] location;

    public BubblePopup(boolean isLeft, int lineHeight, int imageViewBubblePopupButtonHeight, int[] parentLeftTop) {
        super();
        this.isLeft = isLeft;
        this.lineHeight = lineHeight;
        this.imageViewBubblePopupButtonHeight = imageViewBubblePopupButtonHeight;
        // Keeps the caller's array reference, not a copy, so later writes to that array change
        // what getLocation returns.
        this.location = parentLeftTop;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getImageViewBubblePopupButtonHeight() {
        return imageViewBubblePopupButtonHeight;
    }

    public void setImageViewBubblePopupButtonHeight(int imageViewBubblePopupButtonHeight) {
        this.imageViewBubblePopupButtonHeight = imageViewBubblePopupButtonHeight;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] parentLeftTop) {
        this.location = parentLeftTop;
    }

    public boolean getIsLeft() {
        return isLeft;
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }
}
