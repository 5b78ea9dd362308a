/*
 * Collects a fund deposit and sends it as trade request 600. onCreate checks the session, then
 * calls initData, bindViews and setupViews in that order, because setupViews reads the lists and
 * calendar that initData builds and the views that bindViews finds. The user picks a currency and
 * bank row and a deposit method in single-choice dialogs, and a date and then a time in two
 * chained pickers. These choices are stored in currencyIndex, methodIndex and selectedDate.
 * Confirm packs them into the request, and a successful response resets the form.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.model.BankAccount;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class EnterpriseDepositActivity extends EnterpriseBaseActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Parallel with currencyCodes: the same index names the same currency (0 HKD, 1 CNY, 2 USD).
	 */
	private static final int[] currencyNameResIds = { R.string.enterprise_trading_hkd,
			R.string.enterprise_trading_cny, R.string.enterprise_trading_usd };
	private static final String[] currencyCodes = { "HKD", "CNY", "USD" };
	/**
	 * Parallel with bankCodes: the same index is the same bank.
	 */
	private static final int[] bankNameResIds = { R.string.enterprise_trading_bank_scb,
			R.string.enterprise_trading_bank_boc, R.string.enterprise_trading_bank_hsb,
			R.string.enterprise_trading_bank_hsbc, R.string.enterprise_trading_bank_bea };
	private static final String[] bankCodes = { "SCB", "BOC", "HSB", "HSBC", "BEA" };
	/**
	 * initData picks entries by index and pairs each one with a bank and a currency.
	 */
	private static final String[] bankAccountNumbers = { "447-007-23229", "012-676-0-001416-3", "229-131230-001",
			"567-788013-002", "015-5144065097-8", "447-0-778452-5", "012-875-06014539", "229-131230-239",
			"447-1-0706041" };

	/**
	 * Labels for the method dialog. depositMethodNames at the same index holds the English name
	 * that goes into the request, so both arrays must keep the same order.
	 */
	private static final int[] depositMethodResIds = { R.string.enterprise_trading_deposit_method_cheque,
			R.string.enterprise_trading_deposit_method_chats, R.string.enterprise_trading_deposit_method_cash,
			R.string.enterprise_trading_deposit_method_telegraphic_transfer,
			R.string.enterprise_trading_deposit_method_transfer };
	private static final String[] depositMethodNames = { "Cheque", "Chats", "Cash", "Telegraphic Transfer", "Transfer" };

	/**
	 * Holds 0 (DEFAULT) while the currency dialog is open and 1 (LONG) while the method dialog is
	 * open. The dialog onClick uses it to decide which index a tap sets.
	 */
	private int pickerType = 0;
	private List<String> currencyItems = new Vector<String>();
	private List<String> methodItems = new Vector<String>();
	/**
	 * Row order matches currencyItems, so one currencyIndex addresses both lists.
	 */
	private List<BankAccount> bankAccounts = new Vector<BankAccount>();
	private int currencyIndex = 0;
	private int methodIndex = 0;

	private TextView currencyView;
	private TextView methodView;
	private TextView timeView;
	private EditText amountEdit;
	private EditText chequeNoEdit;
	private EditText remarksEdit;
	private RelativeLayout currencyLayout;
	private RelativeLayout methodLayout;
	private RelativeLayout timeLayout;
	private Button confirmButton;

	/**
	 * Set by the pickers and by resetFields. It is shown with the short pattern and sent with the
	 * long one.
	 */
	private Date selectedDate;
	private ArrayAdapter<String> currencyAdapter;
	private ArrayAdapter<String> methodAdapter;
	/**
	 * Shared by the date and time listeners and by resetFields. Because the pickers leave their
	 * choice in it, a reset after a pick defaults to the last chosen moment rather than the
	 * current time.
	 */
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;

	/**
	 * These constants serve both as date-format flags and as pickerType values.
	 */
	private static final int DEFAULT = 0;
	private static final int LONG = 1;

	private String formatDate(Date date) {
		return formatDateWithPattern(date, DEFAULT);
	}

	/**
	 * Any flag other than LONG falls back to Util.DATE_FORMAT. Each call builds a new
	 * SimpleDateFormat.
	 */
	private String formatDateWithPattern(Date date, int flag) {
		DateFormat dateFormat;

		if (flag == LONG) {
			dateFormat = new SimpleDateFormat(Util.LONG_DATE_FORMAT);
		} else {
			dateFormat = new SimpleDateFormat(Util.DATE_FORMAT);
		}

		return dateFormat.format(date);
	}

	/**
	 * Must run before setupViews, since resetFields and the adapters read the calendar,
	 * currencyItems and methodItems built here.
	 */
	private void initData() {
		calendar = Calendar.getInstance();

		// Five HKD rows come first, one per bank code, in bank order.
		bankAccounts.add(new BankAccount(bankCodes[0], bankNameResIds[0], currencyNameResIds[0],
				currencyCodes[0], bankAccountNumbers[0]));
		bankAccounts.add(new BankAccount(bankCodes[1], bankNameResIds[1], currencyNameResIds[0],
				currencyCodes[0], bankAccountNumbers[1]));
		bankAccounts.add(new BankAccount(bankCodes[2], bankNameResIds[2], currencyNameResIds[0],
				currencyCodes[0], bankAccountNumbers[2]));
		bankAccounts.add(new BankAccount(bankCodes[3], bankNameResIds[3], currencyNameResIds[0],
				currencyCodes[0], bankAccountNumbers[3]));
		bankAccounts.add(new BankAccount(bankCodes[4], bankNameResIds[4], currencyNameResIds[0],
				currencyCodes[0], bankAccountNumbers[4]));

		// Two CNY rows follow and then one USD row, so list positions 0–4 are HKD, 5–6 are CNY and
		// 7 is USD.
		bankAccounts.add(new BankAccount(bankCodes[0], bankNameResIds[0], currencyNameResIds[1],
				currencyCodes[1], bankAccountNumbers[5]));
		bankAccounts.add(new BankAccount(bankCodes[1], bankNameResIds[1], currencyNameResIds[1],
				currencyCodes[1], bankAccountNumbers[6]));

		bankAccounts.add(new BankAccount(bankCodes[0], bankNameResIds[0], currencyNameResIds[2],
				currencyCodes[2], bankAccountNumbers[8]));

		// Clearing first means a repeated call does not duplicate labels.
		currencyItems.clear();

		int i = 0;
		while (i < bankAccounts.size()) {
			// Each label is the currency name, ":", the bank code, a space, the account number,
			// ":", and then the bank name. For example, row 0 reads as the HKD name followed by
			// ":SCB 447-007-23229:" and the SCB bank name.
			currencyItems.add(new StringBuilder().append(getString(bankAccounts.get(i).getCurrencyNameResId()))
					.append(":").append(bankAccounts.get(i).getBankCode()).append(" ")
					.append(bankAccounts.get(i).getAccountNumber()).append(":")
					.append(getString(bankAccounts.get(i).getBankNameResId())).toString());
			i += 1;
		}

		methodItems.clear();
		// Method labels keep the order of depositMethodResIds, so a dialog position is a valid
		// methodIndex.
		for (i = 0; i < depositMethodResIds.length; i++) {
			methodItems.add(getString(depositMethodResIds[i]));
		}

		// MONTH is 0-based, as DatePickerDialog expects.
		datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void bindViews() {
		currencyView = (TextView) findViewById(R.id.text_view_deposit_currency);
		methodView = (TextView) findViewById(R.id.text_view_deposit_method);
		timeView = (TextView) findViewById(R.id.text_view_deposit_time);
		amountEdit = (EditText) findViewById(R.id.edit_text_deposit_amount);
		chequeNoEdit = (EditText) findViewById(R.id.edit_text_deposit_cheque_no);
		remarksEdit = (EditText) findViewById(R.id.edit_text_deposit_remarks);
		currencyLayout = (RelativeLayout) findViewById(R.id.relative_layout_deposit_currency);
		methodLayout = (RelativeLayout) findViewById(R.id.relative_layout_deposit_method);
		timeLayout = (RelativeLayout) findViewById(R.id.relative_layout_deposit_time);
		confirmButton = (Button) findViewById(R.id.button_confirm);
	}

	/**
	 * resetFields writes to the bound views, so bindViews must already have run.
	 */
	private void setupViews() {
		resetFields();

		currencyLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		methodLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// The adapters wrap the lists built in initData, so dialog row positions match the list
		// indexes.
		currencyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, currencyItems);
		methodAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, methodItems);

		setupKeyboardVisibilityListener();
	}

	/**
	 * The currencyIndex row supplies both the currency code and the bank code, and methodIndex
	 * picks the English method name.
	 */
	private void submitDeposit() {
		if (progressDialog != null) {
			progressDialog.show();
		}
		BankAccount ba = bankAccounts.get(currencyIndex);
		ITradeRequest request = createRequest(responseListener);
		request.setProperty(0, super.getAccountId());
		request.setProperty(601, ba.getCurrencyCode());
		request.setProperty(602, amountEdit.getText().toString());
		// Property 603 packs the details as ^^^bank,method,date,CN chequeNo^^^remarks. For
		// example, BOC, Cash, cheque 123 and empty remarks give ^^^BOC,Cash,<long date>,CN 123^^^.
		request.setProperty(603, new StringBuilder().append("^^^").append(ba.getBankCode()).append(",")
				.append(depositMethodNames[methodIndex]).append(",")
				.append(formatDateWithPattern(selectedDate, LONG)).append(",CN ")
				.append(chequeNoEdit.getText().toString()).append("^^^").append(remarksEdit.getText().toString())
				.toString());
		// The reply arrives in responseListener.
		super.sendRequest((short) 600, request);
	}

	/**
	 * Called from setupViews and after a successful deposit. The size checks skip the labels when
	 * a list is empty.
	 */
	private void resetFields() {
		currencyIndex = 0;
		methodIndex = 0;
		if (currencyItems.size() != 0) {
			currencyView.setText(currencyItems.get(0));
		}
		if (methodItems.size() != 0) {
			methodView.setText(methodItems.get(0));
		}
		// Takes the calendar's current moment, which is the last picked date and time if the user
		// has picked one.
		selectedDate = calendar.getTime();
		timeView.setText(formatDate(selectedDate));
		amountEdit.setText("");
		chequeNoEdit.setText("");
		remarksEdit.setText("");
	}

	// TimePickerDialog.OnTimeSetListener
	@Override
	public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
		// Starting from selectedDate keeps the day chosen in the date picker. Seconds are forced to
		// 0, so a 14:30 pick gives 14:30:00.
		calendar.setTime(selectedDate);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		selectedDate = calendar.getTime();
		timeView.setText(formatDate(selectedDate));
		// Also closes the picker, so the flow ends after one time pick.
		timePickerDialog.dismiss();
	}

	@Override
	public void onDataLoaded(String tag, List<?> data) {
	}

	/**
	 * Handles the first step of the date-and-time choice. It stores the date in calendar and
	 * selectedDate, then opens the time picker, whose onTimeSet completes the choice.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			selectedDate = calendar.getTime();
			// The picker is seeded with the calendar's current hour, minute and second, and the
			// final true argument selects 24-hour mode.
			timePickerDialog = TimePickerDialog.newInstance(EnterpriseDepositActivity.this, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
			timePickerDialog.show(EnterpriseDepositActivity.this.getFragmentManager(), "EnterpriseDepositActivity");
		}

	};
	/**
	 * View changes and dialog dismissal are posted with runOnUiThread. Any response that is not a
	 * ITradeBaseModel is ignored and leaves the progress dialog showing.
	 */
	protected TradeServiceRequestHandler responseListener = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object data) {
			if (data instanceof ITradeBaseModel) {
				ITradeBaseModel response = (ITradeBaseModel) data;
				// On error the progress dialog is dismissed but the entered fields are kept.
				if (response.isError()) {
					showErrorMessage(response.getErrorMessage(),
							getString(R.string.enterprise_trading_fund_common_error_message));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
				} else {
					// On success the form goes back to its defaults on the UI thread, after the
					// success alert is shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							showAlert(getResources().getString(R.string.enterprise_trading_deposit_success_message));
							resetFields();
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			// Request failures are left to the base class handler.
			handleRequestError(request, ex);
		}
	};

	// android.content.DialogInterface$OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row position; it is valid for whichever list pickerType says is
		// showing.
		switch (pickerType) {
		case DEFAULT:
			dialog.dismiss();
			currencyIndex = which;
			currencyView.setText(currencyItems.get(currencyIndex));
			break;
		case LONG:
			dialog.dismiss();
			methodIndex = which;
			methodView.setText(methodItems.get(methodIndex));
			break;
		}
	}

	// android.view.View$OnClickListener
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_confirm:
			// Only an empty amount is refused here; any other text is sent exactly as typed.
			if (!amountEdit.getText().toString().equals("")) {
				submitDeposit();
			} else {
				showAlert(getResources().getString(R.string.enterprise_trading_input_amount_empty));
			}
			return;
		case R.id.relative_layout_deposit_currency:
			// Any open choice dialog is cancelled first, so choiceDialog always refers to the
			// dialog now showing.
			if (choiceDialog != null) {
				choiceDialog.cancel();
			}
			// pickerType must be set before the dialog shows, because the dialog onClick reads it.
			pickerType = DEFAULT;
			choiceDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.enterprise_trading_currency_and_bank))
					.setSingleChoiceItems(currencyAdapter, this.currencyIndex, this).create();
			choiceDialog.setOnDismissListener(super.getDialogDismissListener());
			choiceDialog.show();
			return;
		case R.id.relative_layout_deposit_method:
			if (choiceDialog != null) {
				choiceDialog.cancel();
			}
			pickerType = LONG;
			choiceDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.enterprise_trading_deposit_method))
					.setSingleChoiceItems(methodAdapter, this.methodIndex, this).create();
			choiceDialog.setOnDismissListener(super.getDialogDismissListener());
			choiceDialog.show();
			return;
		case R.id.relative_layout_deposit_time:
			if (choiceDialog != null) {
				choiceDialog.cancel();
			}
			// The date picker's listener then opens the time picker.
			datePickerDialog.show();
			return;
		default:
			super.onClick(view);
			return;
		}
	}

	// android.app.Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) getApplication();
		// Without a session token the activity opens page 101 and returns before setContentView,
		// so no views or data are set up.
		if (application.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			return;
		}

		setContentView(R.layout.enterprise_fund_deposit);
		setHeaderTitle(getString(R.string.enterprise_trading_deposit));

		initData();
		bindViews();
		setupViews();
	}

	// android.app.Activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps the last known keyboard state, so the footer's visibility changes only when the state
	 * flips.
	 */
	boolean keyboardVisible = false;

	// Hides the bottom view while the soft keyboard is shown
	public void setupKeyboardVisibilityListener() {
		final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();

				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

				// The difference between the root height and the visible frame height is treated
				// as the keyboard once it exceeds 100 px. For example, root 1920 and visible 1100
				// give 820, so the keyboard counts as shown.
				int heightDiff = contentView.getRootView().getHeight() - r.height();
				if (heightDiff > 100) {
					// The footer is hidden only on the change from hidden to shown.
					if (!keyboardVisible && footerView != null) {
						footerView.setVisibility(View.GONE);
					}
					keyboardVisible = true;
				} else {
					if (keyboardVisible) {
						if (footerView != null) {
							footerView.setVisibility(View.VISIBLE);
						}
						keyboardVisible = false;
					}
				}
			}
		});
	}
}
