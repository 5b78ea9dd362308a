/*
 * Checks, under Robolectric, how Stock and OrderQueue split semicolon-separated records into
 * fields, and how NumPadDialog turns button clicks into a stock number. Each test builds its
 * objects directly, with no feed or server.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Stock;
import com.valletro.android.view.NumPadDialog;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest
{
	@Test
	public void stockAndOrderQueueRecords()
	{
		// A format 1 record: the test expects the "-" field before "0.40" to make the change value
		// negative.
		Stock row = new Stock("00700;TENCENT;319.60;-;0.40;0.12;319.40;319.80;1200;383520", 1);
		assertEquals(-0.40f, row.getChangeValue(), 0.0001f);
		assertEquals("319.80", row.getAsk());
		assertEquals(1, row.getFormatType());

		// A format 4 record is shorter, so fields it lacks, such as EPS, read as empty strings and
		// the change as 0 until live data arrives.
		Stock warrant = new Stock("16888;TENCENT CALL WT;W;HKD;5000;X;X", 4);
		assertEquals("5000", warrant.getLotSize());
		assertEquals("", warrant.getEps());
		assertEquals(0f, warrant.getChangeValue(), 0f);
		warrant.setLiveStockData("N;0.216;+;0.001;0.47");
		// The empty fields between ";;;" come back as empty strings, as the call-level check
		// shows.
		warrant.setWarrantData("00700;350.000;15.2%;5.1;14.9;31.5%;0.34;;;10;8.6%OTM;120;20260619");
		assertEquals(0.001f, warrant.getChangeValue(), 0.00001f);
		assertEquals("", warrant.getOpen());
		assertEquals("8.6%OTM", warrant.getMoneyness());
		assertEquals("", warrant.getCallLevel());
		assertTrue(warrant.isLiveDataUpdated() && warrant.isWarrantDataUpdated() && !warrant.isCASUpdated());
		warrant.setCASData("Y");
		assertTrue(warrant.isInCAS() && warrant.isCASUpdated());

		OrderQueue queue = new OrderQueue("64.45;4000;3;8000");
		assertEquals("64.45", queue.getPrice());
		assertEquals(OrderQueue.MAX_DEPTH, queue.getShareList().length);
		assertEquals("8000", queue.getShareList()[1]);
		assertEquals("", queue.getOrderList()[1]);
		// The flag is cleared first so the next check shows that setData(null) itself marks the
		// queue updated and empties its price.
		queue.setUpdated(false);
		queue.setData(null);
		assertTrue(queue.isUpdated());
		assertEquals("", queue.getPrice());
	}

	@Test
	public void numPadTakesFiveDigitsAndAsksAgainWhenEmpty()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<Integer> typed = new ArrayList<Integer>();
		NumPadDialog pad = new NumPadDialog(activity);
		pad.setOnEditListener(num -> typed.add(num));
		pad.show();
		// Searching with nothing typed shows the incorrect-input toast and closes the pad without
		// calling the listener.
		pad.findViewById(R.id.button_search).performClick();
		assertEquals(activity.getString(R.string.incorrect_input), ShadowToast.getTextOfLatestToast());
		assertTrue(typed.isEmpty());
		assertFalse(pad.isShowing());

		pad.show();
		// Six digits are clicked, but the pad keeps only the first five, so the listener gets
		// 12345.
		for(int id : new int[] { R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6 })
		{
			pad.findViewById(id).performClick();
		}
		pad.findViewById(R.id.button_search).performClick();
		assertEquals("[12345]", typed.toString());
	}
}
