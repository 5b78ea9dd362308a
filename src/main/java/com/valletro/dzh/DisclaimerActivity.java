/*
 * Shows the disclaimer layout under the title bar, whose back button closes the screen through the
 * base click handling; nothing is fetched.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.widget.TextView;

import com.valletro.sout.R;

/**
 * The disclaimer screen: the disclaimer text.
 */
public class DisclaimerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_disclaimer);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_disclaimer);
	}
}
