package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The home screen's tab bar: each child view is a tab (quotes, market information, trading,
 * settings). Tapping a tab, or setChecked, marks it selected and tells the listener.
 */
public class HomeTabMenuBar extends LinearLayout implements View.OnClickListener {
	public interface Listener {
		void onTabSelected(int id);
	}

	private Listener mListener;

	public HomeTabMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
	}

	public void setHomeTabMenuBarEventListener(Listener listener) {
		mListener = listener;
	}

	public void setChecked(int tab) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == tab);
		}
		if (mListener != null) {
			mListener.onTabSelected(tab);
		}
	}

	@Override
	public void onClick(View v) {
		setChecked(indexOfChild(v));
	}
}
