package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of paged screens (the teletext demo pages), declared in layouts by this name.
 */
public class ValleTroViewFlipper extends ViewFlipper {
	public ValleTroViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
