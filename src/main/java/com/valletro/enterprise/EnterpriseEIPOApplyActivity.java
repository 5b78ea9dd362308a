/*
 * Lets a signed-in user choose a share lot for an IPO, optionally with a margin loan ratio, shows
 * the resulting amounts, and submits request 606. onCreate parses the serialized EipoItem into
 * parallel lists: lot counts, labels and prices share shareIndex, while ratio values and labels
 * share loanRatioIndex. The stepper buttons and single-choice dialogs only move those two indexes,
 * then updateShareAmount and updateLoanAmount redraw from the lists. Without a session token,
 * onCreate launches page 101 instead of building the layout, so no views are bound. The submit
 * reads the same indexes, and its reply arrives in requestListener.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.model.EipoItem;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * One instance serves as the listener for the choice dialogs, the clickable views and the margin
 * checkbox, so each callback has to tell its sources apart by dialogType or view id.
 */
public class EnterpriseEIPOApplyActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView eipoNameView;
	private TextView eipoShareView;
	private TextView applicationAmountView;
	private TextView chargeView;
	private TextView loanRatioView;
	private TextView loanAmountView;
	private TextView interestRateView;
	private TextView interestDayView;
	private TextView loanChargeView;
	private TextView loanHandlingFeeView;

	private ImageView shareDecreaseButton;
	private ImageView shareIncreaseButton;
	private ImageView loanRatioDecreaseButton;
	private ImageView loanRatioIncreaseButton;

	private LinearLayout marginLayout;
	private RelativeLayout marginTitleLayout;

	private CheckBox marginCheckBox;
	private Button applyButton;

	private EipoItem eipoInfo;
	/**
	 * These three lists share one index, shareIndex, so entry i of each describes the same lot.
	 */
	private List<Integer> applyShareCounts;
	private List<String> shareLabels;
	private List<Double> priceList;
	/**
	 * Values and labels are aligned by loanRatioIndex, and the labels double as the ratio dialog's
	 * rows.
	 */
	private List<Double> loanRatioValues;
	private List<String> loanRatioLabels;

	/**
	 * Each adapter keeps a reference to its label list, so entries added after construction in
	 * onCreate still appear in the dialogs.
	 */
	private ArrayAdapter<String> shareAdapter;
	private ArrayAdapter<String> loanRatioAdapter;

	// 1 = share selection dialog, 2 = loan ratio selection dialog
	private int dialogType;
	private int shareIndex = 0;
	private int loanRatioIndex = 0;

	/**
	 * Two decimals with at least one integer digit, so 1234.5 prints as "1234.50" and 0.456 as
	 * "0.46".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application = (MWinner) getApplication();
		// If the bundle is absent, every list stays null and setupViews skips the whole block that
		// fills the views.
		Bundle extras = getIntent().getBundleExtra("bundle");
		if (null != extras) {
			eipoInfo = (EipoItem) extras.getSerializable("message");
			applyShareCounts = new Vector<Integer>();
			shareLabels = new Vector<String>();
			priceList = new Vector<Double>();
			loanRatioValues = new Vector<Double>();
			loanRatioLabels = new Vector<String>();

			IStringTokenizer cur = UtilitiesFactory.createTokenizer(eipoInfo.getShareAmountTable(), "#");

			shareAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, shareLabels);
			loanRatioAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
					loanRatioLabels);

			// Entries are "shares~amount", separated by '#'
			do {
				IStringTokenizer token = UtilitiesFactory.createTokenizer(cur.nextToken(), "~");
				String share = token.nextToken();
				String price = token.nextToken();
				applyShareCounts.add(Integer.parseInt(share));
				shareLabels.add(Util.formatNumber(C.QTY_FORMAT, share));
				priceList.add(Double.parseDouble(price));
			} while (cur.hasMoreTokens());

			String LoanRatio = eipoInfo.getLoanRatios();
			if (LoanRatio.equals("")) {
				// No explicit list: offer ratios in steps of 10% up to the maximum
				int ratio = Integer.parseInt(eipoInfo.getMaxLoanRatio());
				// With a maximum of 35, the loop runs j = 1..3, since 35/10+1 = 4, giving 10.0,
				// 20.0 and 30.0 with labels "10.0%", "20.0%" and "30.0%".
				if (ratio >= 10) {
					for (int j = 1; j < ratio / 10 + 1; j++) {
						loanRatioValues.add((double) (10 * j));
						loanRatioLabels.add(String.valueOf(loanRatioValues.get(j - 1)) + "%");
					}
				} else {
					// A maximum below 10 still yields one 0% entry, so the ratio index has an element
					// to read.
					loanRatioValues.add((double) 0);
					loanRatioLabels.add(String.valueOf(((double) 0)) + "%");
				}
			} else {

				cur = UtilitiesFactory.createTokenizer(LoanRatio, ",");
				do {
					String token = cur.nextToken();
					loanRatioValues.add(Double.parseDouble(token));
					loanRatioLabels.add(Integer.parseInt(token) + "%");
				} while (cur.hasMoreTokens());
				// Sorting is ascending, so "50,30" becomes [30.0, 50.0] with labels "30%" and
				// "50%" through intValue.
				Collections.sort(loanRatioValues);
				// Rebuild labels from the sorted values so they stay aligned by index
				loanRatioLabels.clear();
				for (Double value : loanRatioValues) {
					loanRatioLabels.add(value.intValue() + "%");
				}
			}
		}

		// The lists are parsed before this check, so they are filled even when the login page is
		// launched instead.
		if (application.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {
			setContentView(R.layout.enterprise_eipo_apply);
			super.setHeaderTitle(getString(R.string.enterprise_trading_eipo_apply_eipo));
			bindViews();
			setupViews();
		}
	}

	/**
	 * This must run after setContentView, because findViewById searches the layout that call
	 * installs.
	 */
	private void bindViews() {
		eipoNameView = (TextView) findViewById(R.id.text_view_eipo_name);
		eipoShareView = (TextView) findViewById(R.id.text_view_eipo_share);
		applicationAmountView = (TextView) findViewById(R.id.text_view_eipo_application_amount);
		chargeView = (TextView) findViewById(R.id.text_view_eipo_charge);
		loanRatioView = (TextView) findViewById(R.id.text_view_eipo_loan_ratio);
		loanAmountView = (TextView) findViewById(R.id.text_view_eipo_loan_amount);
		interestRateView = (TextView) findViewById(R.id.text_view_eipo_interest_rate);
		interestDayView = (TextView) findViewById(R.id.text_view_eipo_interest_day);
		loanChargeView = (TextView) findViewById(R.id.text_view_eipo_loan_charge);
		loanHandlingFeeView = (TextView) findViewById(R.id.text_view_eipo_loan_handling_fee);

		shareDecreaseButton = (ImageView) findViewById(R.id.image_button_share_decrease);
		shareIncreaseButton = (ImageView) findViewById(R.id.image_button_share_increase);
		loanRatioDecreaseButton = (ImageView) findViewById(R.id.image_button_eipo_loan_ratio_decrease);
		loanRatioIncreaseButton = (ImageView) findViewById(R.id.image_button_eipo_loan_ratio_increase);

		marginLayout = (LinearLayout) findViewById(R.id.linear_layout_margin);
		marginTitleLayout = (RelativeLayout) findViewById(R.id.relative_layout_margin_title);

		marginCheckBox = (CheckBox) findViewById(R.id.check_box_margin);
		applyButton = (Button) findViewById(R.id.button_apply_ipo);
	}

	/**
	 * Margin starts off: the checkbox is unchecked, the margin area is dimmed to 0.2 alpha and the
	 * ratio steppers are disabled until onCheckedChanged enables them.
	 */
	private void setupViews() {
		eipoShareView.setOnClickListener(this);
		loanRatioView.setOnClickListener(this);

		shareDecreaseButton.setOnClickListener(this);
		shareIncreaseButton.setOnClickListener(this);
		loanRatioDecreaseButton.setOnClickListener(this);
		loanRatioIncreaseButton.setOnClickListener(this);

		marginCheckBox.setOnCheckedChangeListener(this);
		applyButton.setOnClickListener(this);

		marginCheckBox.setChecked(false);
		marginLayout.setAlpha((float) 0.2);
		loanRatioDecreaseButton.setEnabled(false);
		loanRatioIncreaseButton.setEnabled(false);

		if (null != eipoInfo) {
			if (loanRatioValues.size() > 0) {
				// The last index is the highest ratio, because both the generated and the sorted
				// lists are ascending.
				loanRatioIndex = loanRatioValues.size() - 1;
			}
			eipoNameView.setText(String.valueOf(eipoInfo.getStockCode() + " " + eipoInfo.getStockName()));
			updateShareAmount();
			updateFees();
			// "Y" in any case disables the checkbox, so margin can never be turned on and 609 is
			// always sent as 0.
			if (eipoInfo.getMarginDisabled().equalsIgnoreCase("Y")) {
				marginCheckBox.setEnabled(false);
				marginTitleLayout.setAlpha((float) 0.2);
			}
			// The loan figures are computed even while margin is off, so they preview the selected
			// ratio without it being submitted.
			updateLoanAmount();
			interestDayView.setText(eipoInfo.getInterestDays());
			interestRateView.setText(eipoInfo.getInterestRate() + "%");
		}
	}

	private void submitApplication() {
		ITradeRequest param = super.createRequest(requestListener);

		param.setProperty(0, super.getAccountId());
		param.setProperty(1, super.getSessionId());
		param.setProperty(151, eipoInfo.getStockCode());
		param.setProperty(102, applyShareCounts.get(shareIndex));
		// The cast to Object makes the conditional's type Object; without it, Double and Integer
		// operands would be unboxed and promoted, sending 0.0 as a Double instead of Integer 0.
		param.setProperty(609, marginCheckBox.isChecked() ? (Object) loanRatioValues.get(loanRatioIndex) : Integer.valueOf(0));
		param.setProperty(2, C.LANGUAGE[settings.getLanguage()].toUpperCase());
		super.sendRequest((short) 606, param);
	}

	private void updateLoanAmount() {
		double ratio = loanRatioValues.get(loanRatioIndex);
		// For a price of 5050.50 and a ratio of 90, the loan is 5050.50 * 90 / 100 = 4545.45.
		double loanAmount = priceList.get(shareIndex) * ratio / 100;
		double loanCharge;

		loanRatioView.setText(loanRatioLabels.get(loanRatioIndex));
		loanAmountView.setText("$" + Util.formatAmount(String.valueOf(priceFormat.format(loanAmount))));
		// Interest = loan amount * annual rate * days / 365
		loanCharge = (loanAmount * (Double.parseDouble(eipoInfo.getInterestRate()) / 100)
				* Double.parseDouble(eipoInfo.getInterestDays())) / 365;

		// Continuing that example with a rate of 3.5 and 7 days gives 4545.45 * 0.035 * 7 / 365 ≈
		// 3.051, shown as "$3.05".
		loanChargeView.setText("$" + Util.formatAmount(String.valueOf(priceFormat.format(loanCharge))));
	}

	/**
	 * This reads only shareIndex, so callers that change the lot also call updateLoanAmount, since
	 * the loan derives from the same price.
	 */
	private void updateShareAmount() {
		eipoShareView.setText(String.valueOf(shareLabels.get(shareIndex)));
		applicationAmountView.setText(
				"$" + Util.formatAmount(String.valueOf(priceFormat.format(priceList.get(shareIndex)))));
	}

	/**
	 * Charge and handling fee come straight from eipoInfo and depend on neither index.
	 */
	private void updateFees() {
		if (eipoInfo != null) {
			chargeView.setText("$" + Util.formatAmount(eipoInfo.getCharge()));
			loanHandlingFeeView.setText("$" + Util.formatAmount(eipoInfo.getLoanHandlingFee()));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox's state decides between full opacity with the steppers enabled and 0.2
		// alpha with them disabled; the loan figures are left as they are.
		if (marginCheckBox.isChecked()) {
			marginLayout.setAlpha((float) 1);
			loanRatioDecreaseButton.setEnabled(true);
			loanRatioIncreaseButton.setEnabled(true);
		} else {
			marginLayout.setAlpha((float) 0.2);
			loanRatioDecreaseButton.setEnabled(false);
			loanRatioIncreaseButton.setEnabled(false);
		}
		updateFees();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// dialogType was set when the dialog was built, and it decides which index this choice
		// moves.
		if (dialogType == 1) {
			shareIndex = which;
			updateShareAmount();
			// The loan depends on the lot price, so it is redrawn along with the share amount.
			updateLoanAmount();
		} else if (dialogType == 2) {
			loanRatioIndex = which;
			updateLoanAmount();
		}
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder;
		switch (v.getId()) {
		case R.id.text_view_eipo_share:
			// choiceDialog is shared by both pickers. Cancelling it keeps only one dialog on
			// screen.
			if (choiceDialog != null) {
				choiceDialog.cancel();
			}

			dialogType = 1;
			builder = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_eipo_no_of_applied_shares));
			// The current index is preselected, so the dialog opens on the shown value.
			choiceDialog = builder.setSingleChoiceItems(shareAdapter, shareIndex, this).create();
			choiceDialog.setOnDismissListener(super.getDialogDismissListener());
			choiceDialog.show();
			return;

		case R.id.text_view_eipo_loan_ratio:
			if (choiceDialog != null) {
				choiceDialog.cancel();
			}

			// With margin off, a tap on the ratio only cancels any open dialog and opens nothing.
			if (marginCheckBox.isChecked()) {
				dialogType = 2;
				builder = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_eipo_loan_ratio));
				choiceDialog = builder.setSingleChoiceItems(loanRatioAdapter, loanRatioIndex, this).create();
				choiceDialog.setOnDismissListener(super.getDialogDismissListener());
				choiceDialog.show();
			}
			return;

		case R.id.image_button_share_decrease:
			// The bound checks keep each index within its list, so the update methods never read
			// outside a list.
			if (shareIndex > 0) {
				--shareIndex;
				updateShareAmount();
				updateLoanAmount();
			}
			return;

		case R.id.image_button_share_increase:
			if (shareIndex < applyShareCounts.size() - 1) {
				++shareIndex;
				updateShareAmount();
				updateLoanAmount();
			}
			return;

		case R.id.image_button_eipo_loan_ratio_decrease:
			if (loanRatioIndex > 0) {
				--loanRatioIndex;
				updateLoanAmount();
			}
			return;

		case R.id.image_button_eipo_loan_ratio_increase:
			if (loanRatioIndex < loanRatioValues.size() - 1) {
				++loanRatioIndex;
				updateLoanAmount();
			}
			return;

		case R.id.button_apply_ipo:
			// The request goes out directly on the tap, with no confirmation step.
			submitApplication();
			return;

		default:
			// Ids not handled here are passed to the base activity.
			super.onClick(v);
		}
	}

	/**
	 * The success message is posted to the UI thread, while the error path calls showErrorMessage
	 * directly from the callback.
	 */
	protected TradeServiceRequestHandler requestListener = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(final ITradeRequest request, final Object content) {
			// Replies that are not an ITradeBaseModel are ignored, so no message is shown for
			// them.
			if (content instanceof ITradeBaseModel) {
				final ITradeBaseModel response = (ITradeBaseModel) content;
				if (response.isError()) {
					// The server's message is passed along with a generic fallback string.
					EnterpriseEIPOApplyActivity.super.showErrorMessage(response.getErrorMessage(), getString(R.string.enterprise_trading_fund_common_error_message));
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							EnterpriseEIPOApplyActivity.this.showAlert(
									getResources().getString(R.string.enterprise_trading_eipo_apply_success));
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception exception) {
			// Transport failures are handed to the base activity's shared handling.
			EnterpriseEIPOApplyActivity.super.handleRequestError(request, exception);
		}
	};
}
