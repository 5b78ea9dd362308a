/*
 * Dialog that edits up to five chart parameter values. setParam sets the title, shows one input
 * row per value and records how many values there are. getParam later reads back that many values
 * from the same rows, so until setParam runs it returns an empty array. The OK and cancel buttons
 * both report to the one listener given to the constructor.
 */
package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.sout.R;

public class ChartParamDialog extends Dialog {

    /**
     * Number of values last passed to setParam; it sets the length of the array getParam returns.
     */
    private int totalParam = 0;

    public ChartParamDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Theme_CustomDialog);
        setContentView(R.layout.chart_param_dialog);
        View cancelButton = findViewById(R.id.param_cancel);
        cancelButton.setOnClickListener(onClickListener);
        View okButton = findViewById(R.id.param_ok);
        okButton.setOnClickListener(onClickListener);

    }

    /**
     * Returns the parameter
     * 
     * @return the parameter values
     */
    public String[] getParam() {
        // When setParam got more than five values, the array is longer than the five rows, and
        // entries past index 4 stay null.
        String[] _s = new String[totalParam];
        if (_s.length >= 1) {
            EditText _et1 = ((EditText) findViewById(R.id.edit_text_param1));
            _s[0] = _et1.getText().toString();
        }
        if (_s.length >= 2) {
            EditText _et1 = ((EditText) findViewById(R.id.edit_text_param2));
            _s[1] = _et1.getText().toString();
        }
        if (_s.length >= 3) {
            EditText _et1 = ((EditText) findViewById(R.id.edit_text_param3));
            _s[2] = _et1.getText().toString();
        }
        if (_s.length >= 4) {
            EditText _et1 = ((EditText) findViewById(R.id.edit_text_param4));
            _s[3] = _et1.getText().toString();
        }
        if (_s.length >= 5) {
            EditText _et1 = ((EditText) findViewById(R.id.edit_text_param5));
            _s[4] = _et1.getText().toString();
        }
        return _s;
    }

    /**
     * Set the parameter
     * 
     * @param name
     *            name
     * @param param
     *            parameter
     */
    public void setParam(String name, String[] param) {

        // All five rows are hidden first, so rows shown by an earlier, longer call do not stay
        // visible; then only the first param.length rows are shown and filled.
        TextView _textView = (TextView) findViewById(R.id.text_view_title);
        _textView.setText(name);
        View _layout1 = findViewById(R.id.layout_param1);
        _layout1.setVisibility(View.GONE);
        View _layout2 = findViewById(R.id.layout_param2);
        _layout2.setVisibility(View.GONE);
        View _layout3 = findViewById(R.id.layout_param3);
        _layout3.setVisibility(View.GONE);
        View _layout4 = findViewById(R.id.layout_param4);
        _layout4.setVisibility(View.GONE);
        View _layout5 = findViewById(R.id.layout_param5);
        _layout5.setVisibility(View.GONE);
        totalParam = param.length;
        // For three values, rows 1 to 3 show param[0] to param[2], and rows 4 and 5 stay hidden.
        if (param.length >= 1) {
            _layout1.setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param1)).setText(param[0]);
        }
        if (param.length >= 2) {
            _layout2.setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param2)).setText(param[1]);
        }
        if (param.length >= 3) {
            _layout3.setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param3)).setText(param[2]);
        }
        if (param.length >= 4) {
            _layout4.setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param4)).setText(param[3]);
        }
        if (param.length >= 5) {
            _layout5.setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edit_text_param5)).setText(param[4]);
        }

    }

}
