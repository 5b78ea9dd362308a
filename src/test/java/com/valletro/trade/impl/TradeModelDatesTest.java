/*
 * Checks how the login model created for message 500 turns the date strings of its single parsed
 * row into Calendars: column 1 gives the password expiry, read with and without a pattern, and
 * column 2 the last login time.
 */
package com.valletro.trade.impl;

import static org.junit.Assert.assertEquals;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.Test;

import com.valletro.trade.ILoginModel;

/** The login reply's dates: each read from its own column, as the broker's GMT+08:00 time on any device. */
public class TradeModelDatesTest
{
	@Test
	public void loginDatesAreHongKongTimesReadFromTheirOwnColumns()
	{
		TimeZone local = TimeZone.getDefault();
		// The default zone is JVM-wide, so it is forced to UTC here and restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try
		{
			ILoginModel login = (ILoginModel) DefaultTradeModelFactory.getInstance().createModel((short) 500);
			Object[] row = new Object[23];
			row[1] = "2027-01-31";
			row[2] = "2026-12-18 09:30:00";
			row[11] = "SMS";
			login.setParsedData(new Object[][] { row });
			// 2027-01-31 00:00 at +08:00 is 2027-01-30 16:00 UTC.
			long expiry = Instant.parse("2027-01-30T16:00:00Z").toEpochMilli();
			assertEquals(expiry, login.getPasswordExpiryDate().getTimeInMillis());
			assertEquals(expiry, login.getPasswordExpiryDate("yyyy-MM-dd").getTimeInMillis());
			assertEquals(Instant.parse("2026-12-18T01:30:00Z").toEpochMilli(), login.getLastLoginTimestamp().getTimeInMillis());
		}
		finally
		{
			TimeZone.setDefault(local);
		}
	}
}
