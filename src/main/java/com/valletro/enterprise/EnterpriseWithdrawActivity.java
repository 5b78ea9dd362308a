/*
 * Collects a withdrawal currency, amount and remarks and sends them as a trade request, after
 * onCreate has checked for a session token. A tap on the currency row opens a single-choice
 * dialog, and the chosen index stored in selectedCurrencyIndex later picks the currency code to
 * send. The confirm button submits only when the amount text is non-empty. requestCallback closes
 * the progress dialog and shows an error or success message on the UI thread. A layout listener
 * hides the footer view while the soft keyboard appears to be open.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;

import java.util.List;
import java.util.Vector;

public class EnterpriseWithdrawActivity extends EnterpriseBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    private TextView currencyText;
    
    private EditText amountInput;
    
    private EditText remarksInput;
    
    private EditText bankCodeInput;
    
    private EditText bankAccountInput;
    
    private RelativeLayout currencyLayout;
    
    private Button confirmButton;
    
    private ArrayAdapter<String> currencyAdapter;
    
    private List<String> currencyItems = new Vector<String>();
    
    /**
     * Parallel to currencyCodes: the dialog lists these names in this order, so one chosen index
     * selects both the name shown and the code sent. For example, index 1 shows the second name
     * and sends "CNY".
     */
    private static final int[] currencyNameIds = {R.string.enterprise_trading_hkd, R.string.enterprise_trading_cny, R.string.enterprise_trading_usd};
    
    private static final String[] currencyCodes = new String[]{"HKD", "CNY", "USD"};
    
    /**
     * Defaults to 0, matching the first name that setupCurrencySpinner puts in currencyText.
     */
    private int selectedCurrencyIndex = 0;
    
    private void bindViews() {
        this.currencyText = (TextView) this.findViewById(R.id.text_view_withdraw_currency);
        this.amountInput = (EditText) this.findViewById(R.id.edit_text_withdraw_amount);
        this.remarksInput = (EditText) this.findViewById(R.id.edit_text_withdraw_remarks);
        this.bankCodeInput = (EditText) this.findViewById(R.id.edit_text_withdraw_bank_code);
        this.bankAccountInput = (EditText) this.findViewById(R.id.edit_text_withdraw_bank_account);
        this.currencyLayout = (RelativeLayout) this.findViewById(R.id.relative_layout_withdraw_currency);
        this.confirmButton = (Button) this.findViewById(R.id.button_confirm);
        
        // Asks for the soft keyboard to be hidden when this window gets input focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    private void setupCurrencySpinner() {
        // Cleared first so that a repeated call does not append the names twice.
        this.currencyItems.clear();
        for (int i = 0; i < currencyNameIds.length; i++) {
            this.currencyItems.add(this.getResources().getString(currencyNameIds[i]));
        }
        
        this.currencyText.setText(this.currencyItems.get(0));
        
        this.currencyLayout.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        
        // The adapter is kept for the currency dialog built in onClick; it is not attached to any
        // view here.
        this.currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, this.currencyItems);
        
        // Each call registers another layout listener; onCreate calls this method once.
        this.watchKeyboardVisibility();
    }
    
    private void submitWithdrawal() {
        // The progress dialog stays up until requestCallback dismisses it.
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
        
        // For example, with index 2 selected the code sent is "USD".
        String currency = currencyCodes[this.selectedCurrencyIndex];
        
        ITradeRequest request = super.createRequest(this.requestCallback);
        request.setProperty(0, super.getAccountId());
        request.setProperty(601, currency);
        // The amount is sent as typed text; onClick only checks that it is not empty.
        request.setProperty(602, this.amountInput.getText().toString());
        try {
            request.setProperty(603, this.remarksInput.getText().toString());
        } catch (Exception e) {
            // Any failure while reading the remarks sends an empty string instead.
            request.setProperty(603, "");
        }
        request.setProperty(604, "");
        request.setProperty(605, "");
        // The reply arrives through the requestCallback that was passed to createRequest above.
        super.sendRequest((short) 601, request);
    }
    
    @Override
    public void onDataLoaded(String tag, List<?> lastReadTimestampArray) {
    
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the row index in currencyAdapter, whose order follows currencyNameIds.
        this.selectedCurrencyIndex = which;
        
        this.currencyText.setText(this.getString(currencyNameIds[this.selectedCurrencyIndex]));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.button_confirm:
            // An empty amount shows an alert and sends nothing. The else-if test is just the
            // negation of the first test, so exactly one branch runs.
            if (!this.amountInput.getText().toString().equals("")) {
                this.submitWithdrawal();
            } else if (this.amountInput.getText().toString().equals("")) {
                this.showAlert(this.getResources().getString(R.string.enterprise_trading_input_amount_empty));
            }
            break;
        
        case R.id.relative_layout_withdraw_currency:
            // Any earlier dialog is cancelled first, so only one currency dialog is open at a
            // time.
            if (this.choiceDialog != null) {
                this.choiceDialog.cancel();
            }
            // The current index is pre-checked, and this activity receives the chosen row through
            // onClick(DialogInterface, int).
            this.choiceDialog = new AlertDialog.Builder(this).setTitle(this.getString(R.string.enterprise_trading_currency)).setSingleChoiceItems(this.currencyAdapter, this.selectedCurrencyIndex, this).create();
            this.choiceDialog.setOnDismissListener(super.getDialogDismissListener());
            this.choiceDialog.show();
            break;
        
        default:
            // View ids not handled here go to the base class handler.
            super.onClick(v);
            break;
        }
    }
    
    /**
     * Created along with the activity, before onCreate runs, so it is ready when submitWithdrawal
     * passes it to createRequest.
     */
    protected TradeServiceRequestHandler requestCallback = new TradeServiceRequestHandler() {
        
        @Override
        public void onCompleted(ITradeRequest request, Object data) {
            // Only ITradeBaseModel payloads are handled. Any other data leaves the progress dialog
            // showing.
            if (data instanceof ITradeBaseModel) {
                
                ITradeBaseModel withdrawResult = (ITradeBaseModel) data;
                Runnable runnable = null;
                
                if (withdrawResult.isError()) {
                    // The server's message is shown with a generic fund error text as the second
                    // argument, before the dismissal is posted.
                    EnterpriseWithdrawActivity.super.showErrorMessage(withdrawResult.getErrorMessage(), getString(R.string.enterprise_trading_fund_common_error_message));
                    
                    runnable = new Runnable() {
                        
                        @Override
                        public void run() {
                            if (EnterpriseWithdrawActivity.this.progressDialog != null) {
                                EnterpriseWithdrawActivity.this.progressDialog.dismiss();
                            }
                        }
                    };
                } else {
                    
                    runnable = new Runnable() {
                        
                        @Override
                        public void run() {
                            if (EnterpriseWithdrawActivity.this.progressDialog != null) {
                                EnterpriseWithdrawActivity.this.progressDialog.dismiss();
                            }
                            
                            EnterpriseWithdrawActivity.this.showAlert(EnterpriseWithdrawActivity.this.getResources().getString(R.string.enterprise_trading_withdraw_success_message));
                        }
                    };
                }
                
                // Dialog and alert changes are posted with runOnUiThread, so they run on the UI
                // thread whichever thread delivers the result.
                EnterpriseWithdrawActivity.this.runOnUiThread(runnable);
            }
        }
        
        @Override
        public void onError(ITradeRequest request, Exception e) {
            // Request failures are left to the base class handler.
            EnterpriseWithdrawActivity.super.handleRequestError(request, e);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (((MWinner) this.getApplication()).getSessionToken() == null) {
            // Without a session token, page 101 is launched and the form is never inflated or
            // bound.
            Util.launchPage(this, 101, false);
        } else {
            this.setContentView(R.layout.enterprise_fund_withdraw);
            
            this.setHeaderTitle(this.getString(R.string.enterprise_trading_withdraw));
            
            this.bindViews();
            this.setupCurrencySpinner();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Remembers the last detected keyboard state, so the footer is toggled only when that state
     * changes.
     */
    boolean keyboardVisible = false;

    public void watchKeyboardVisibility() {
                                      
        final View contentView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                EnterpriseWithdrawActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The difference between the root view height and the visible frame height is
                // taken as the space the keyboard covers. For example, 1920 minus 1100 gives 820.
                int heightDiff = contentView.getRootView().getHeight() - r.height();

                // Above 100 pixels, the footer is hidden once as the state turns visible. At 100
                // or less, it is shown again only if keyboardVisible was true.
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    if (!keyboardVisible) {
                        if (EnterpriseWithdrawActivity.this.footerView != null) {
                            EnterpriseWithdrawActivity.this.footerView.setVisibility(View.GONE);
                        }
                    }

                    keyboardVisible = true;
                } else if (keyboardVisible) {
                    if (EnterpriseWithdrawActivity.this.footerView != null) {
                        EnterpriseWithdrawActivity.this.footerView.setVisibility(View.VISIBLE);
                    }
                    keyboardVisible = false;
                }
            }
        });
    }
}
