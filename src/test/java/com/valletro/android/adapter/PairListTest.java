/*
 * Checks, under Robolectric, how the two quote adapters turn semicolon-separated records into
 * coloured rows and how their filters narrow and restore the list. AHAdapter rows are built with
 * getView, with the first row view reused for the second record, and then filtered asynchronously.
 * ADRAdapter rows are checked the same way and then filtered through the local helper, which
 * blocks until the results are published.
 */
package com.valletro.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valletro.android.model.ADR;
import com.valletro.android.model.AH;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PairListTest
{
	/**
	 * Reads the text colour of the TextView with the given id inside a row, so it can be compared
	 * with the colour resources fetched from the context.
	 */
	private static int color(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void aSignedFigureColoursItsRowPartAndTheFilterMatchesCodesAndName()
	{
		Context context = RuntimeEnvironment.getApplication();
		int rise = context.getColor(R.color.quotes_rise), fall = context.getColor(R.color.quotes_fall);
		FrameLayout parent = new FrameLayout(context);

		// A sign field before a figure is joined to it and picks its colour: "+" with "25.30%"
		// shows as "+25.30%" in the rise colour, and "-" with "0.10" shows as "-0.10". Where the
		// sign field is empty, as in the second record, the H-share price stays neutral.
		AHAdapter ah = new AHAdapter(context, new ArrayList<AH>(Arrays.asList(
				new AH("00939;CCB;+;25.30%;6.50;-;0.10;1.52%;601939;7.35;+;0.05;0.68%"),
				new AH("01398;ICBC;-;4.10%;5.20;;0.00;0.00%;601398;5.01;+;0.02;0.40%"))), new Setting(), null);
		View row = ah.getView(0, null, parent);
		assertEquals("+25.30%", ((TextView) row.findViewById(R.id.text_view_premium)).getText().toString());
		assertEquals("-0.10", ((TextView) row.findViewById(R.id.text_view_h_share_change)).getText().toString());
		assertEquals(rise, color(row, R.id.text_view_premium));
		assertEquals(fall, color(row, R.id.text_view_h_share_price));
		assertEquals(rise, color(row, R.id.text_view_a_share_pct_change));
		// Passing the first row as convertView checks that a recycled view gets the colours of the
		// new record rather than keeping those of row 0.
		row = ah.getView(1, row, parent);
		assertEquals(fall, color(row, R.id.text_view_premium));
		assertEquals(context.getColor(R.color.quotes_neutral), color(row, R.id.text_view_h_share_price));

		// Filtering runs off the main thread and publishes through the main looper, so the loop
		// idles the looper for up to 5 s until one row is left. "601398" appears only in the
		// second record.
		ah.getFilter().filter("601398");
		for (long end = System.currentTimeMillis() + 5000; ah.getCount() != 1 && System.currentTimeMillis() < end;)
		{
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, ah.getCount());
		assertEquals("ICBC", ah.getItem(0).getDesp());

		ADRAdapter adr = new ADRAdapter(context, new ArrayList<ADR>(Arrays.asList(
				new ADR("00941;CHINA MOBILE;-;3.10%;80.15;+;1.20%;5;CHL;51.22;-;0.80%;79.86"))), new Setting(), null);
		row = adr.getView(0, null, parent);
		// The H-share layout is tagged with the record's first field, "00941".
		assertEquals("00941", row.findViewById(R.id.layout_h_share).getTag());
		assertEquals(fall, color(row, R.id.text_view_premium));
		assertEquals(rise, color(row, R.id.text_view_h_share_pct_change));
		assertEquals(fall, color(row, R.id.text_view_u_share_price_hkd));

		// rows refreshed after a filter has run are what clearing the filter shows
		filter(adr, "chl");
		// The clear and add happen after a filter has run, so an empty filter must show 00939 and
		// not the earlier 00941.
		adr.clear();
		adr.add(new ADR("00939;CCB;+;1.00%;6.50;+;0.50%;1;CICHY;20.10;+;0.20%;6.40"));
		filter(adr, "");
		assertEquals(1, adr.getCount());
		assertEquals("00939", adr.getItem(0).getSymbolH());
	}

	/** Filters and waits until the rows are published. */
	private static void filter(ADRAdapter adapter, String text)
	{
		// The listener sets the flag once results are published, whatever their count. The loop
		// idles the main looper for up to 5 s until then, and the assertion fails the test if the
		// flag is never set.
		AtomicBoolean done = new AtomicBoolean();
		adapter.getFilter().filter(text, count -> done.set(true));
		for (long end = System.currentTimeMillis() + 5000; !done.get() && System.currentTimeMillis() < end;)
		{
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.get());
	}
}
