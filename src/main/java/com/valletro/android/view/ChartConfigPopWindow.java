/*
 * Popup that shows the current chart configuration and passes its clicks to one listener supplied
 * by the caller. The constructor finds each widget inside the content view, then reads one group
 * of ChartSetting values: the SH group if isSH, else the US group if isUS, else the default group.
 * It pushes those values into the period labels, display-type check views, volume toggle,
 * chart-type labels and parameter buttons. The update and enable methods can be called again later
 * to refresh the same widgets. The label methods read string arrays through the content view's
 * resources, so they depend on the view given to the constructor.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.ChartSetting;
import com.valletro.sout.R;

import java.util.HashMap;

public class ChartConfigPopWindow extends PopupWindow {
    public static final String TAG = "ChartConfigPopWindow";

    /**
     * Index 0 is OK, 1 is cancel, 2 is the main chart parameter button and 3 to 5 are the
     * parameter buttons of the three sub charts, which enableSubParamButton and
     * setSubParamBtnDisable address by index.
     */
    private Button[] mButton = new Button[6];
    /**
     * Slot 0 shows the main chart type and slots 1 to 3 show the three sub chart types;
     * getTextValues reads the same slots.
     */
    private View[] mChartTypeButton = new View[4];
    private CheckedTextView[] mDisplayTypeButton = new CheckedTextView[3];
    /**
     * Slot 0 shows the period type and slot 1 the period within that type.
     */
    private View[] mPeriodButton = new View[2];
    private ToggleButton mVolumeButton;
    /**
     * Maps a display type code to its slot in mDisplayTypeButton: 1 goes to OHLC, 5 to line and 2
     * to candle, matching the order in which the check views are found.
     */
    private HashMap<Integer, Integer> mTypeMap;

    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param v
     *            view
     * @param width
     *            the view width
     * @param height
     *            the view height
     * @param mSetting
     *            chart setting
     * @param isUS
     *            true to show the US settings
     * @param isSH
     *            true to show the SH settings
     */
    public ChartConfigPopWindow(Context context, View v, int width,
            int height, ChartSetting mSetting, boolean isUS, boolean isSH) {
        // Sets v as the content view, which the update methods below reach through
        // getContentView().
        super(v, width, height);
        mButton[0] = (Button) v.findViewById(R.id.button_ok);
        mButton[1] = (Button) v.findViewById(R.id.button_cancel);
        mButton[2] = (Button) v.findViewById(R.id.button_setting1);
        mButton[3] = (Button) v.findViewById(R.id.button_setting2);
        mButton[4] = (Button) v.findViewById(R.id.button_setting3);
        mButton[5] = (Button) v.findViewById(R.id.button_setting4);
        mChartTypeButton[0] = v.findViewById(R.id.button_type1);
        mChartTypeButton[1] = v.findViewById(R.id.button_type2);
        mChartTypeButton[2] = v.findViewById(R.id.button_type3);
        mChartTypeButton[3] = v.findViewById(R.id.button_type4);
        mDisplayTypeButton[0] = (CheckedTextView) v.findViewById(R.id.checkView_ohlc);
        mDisplayTypeButton[1] = (CheckedTextView) v.findViewById(R.id.checkView_line);
        mDisplayTypeButton[2] = (CheckedTextView) v.findViewById(R.id.checkView_candle);
        mPeriodButton[0] = v.findViewById(R.id.button_period_type);
        mPeriodButton[1] = v.findViewById(R.id.button_period);
        mVolumeButton = (ToggleButton) v.findViewById(R.id.toggleButton_volume);

        // display type -> index of the display type button
        mTypeMap = new HashMap<Integer, Integer>();
        mTypeMap.put(1, 0);
        mTypeMap.put(5, 1);
        mTypeMap.put(2, 2);

        // SH is tested first, so when both isSH and isUS are true the SH settings are shown.
        if (isSH) {
            this.updateSelectedPeriod(mSetting.getLandscapeSelectedPeriodTypeSh());
            this.updateSelectedType(mSetting.getLandscapeSelectedTypeSh());
            this.updateVolume(mSetting.isLandscapeVolumeSh());
            this.updateSelectedMainChartType(mSetting.getMainChartSelectedTypeSh());
            this.updateSelectedSubChartType(mSetting.getSubChart1SelectedTypeSh(), mSetting.getSubChart2SelectedTypeSh(),
                    mSetting.getSubChart3SelectedTypeSh());
            this.enableMainParamButton(mSetting.getMainChartSelectedTypeSh(), mSetting.getMainChartParaSh());
            this.enableSubParamButton(3, mSetting.getSubChart1SelectedTypeSh(), mSetting.getSubChart1ParaSh());
            this.enableSubParamButton(4, mSetting.getSubChart2SelectedTypeSh(), mSetting.getSubChart2ParaSh());
            this.enableSubParamButton(5, mSetting.getSubChart3SelectedTypeSh(), mSetting.getSubChart3ParaSh());
        } else if (isUS) {
            this.updateSelectedPeriod(mSetting.getLandscapeSelectedPeriodTypeUs());
            this.updateSelectedType(mSetting.getLandscapeSelectedTypeUs());
            this.updateVolume(mSetting.isLandscapeVolumeUs());
            this.updateSelectedMainChartType(mSetting.getMainChartSelectedTypeUs());
            this.updateSelectedSubChartType(mSetting.getSubChart1SelectedTypeUs(), mSetting.getSubChart2SelectedTypeUs(),
                    mSetting.getSubChart3SelectedTypeUs());
            this.enableMainParamButton(mSetting.getMainChartSelectedTypeUs(), mSetting.getMainChartParaUs());
            this.enableSubParamButton(3, mSetting.getSubChart1SelectedTypeUs(), mSetting.getSubChart1ParaUs());
            this.enableSubParamButton(4, mSetting.getSubChart2SelectedTypeUs(), mSetting.getSubChart2ParaUs());
            this.enableSubParamButton(5, mSetting.getSubChart3SelectedTypeUs(), mSetting.getSubChart3ParaUs());
        } else {
            this.updateSelectedPeriod(mSetting.getLandscapeSelectedPeriodType());
            this.updateSelectedType(mSetting.getLandscapeSelectedType());
            this.updateVolume(mSetting.isLandscapeVolume());
            this.updateSelectedMainChartType(mSetting.getMainChartSelectedType());
            this.updateSelectedSubChartType(mSetting.getSubChart1SelectedType(), mSetting.getSubChart2SelectedType(),
                    mSetting.getSubChart3SelectedType());
            this.enableMainParamButton(mSetting.getMainChartSelectedType(), mSetting.getMainChartPara());
            this.enableSubParamButton(3, mSetting.getSubChart1SelectedType(), mSetting.getSubChart1Para());
            this.enableSubParamButton(4, mSetting.getSubChart2SelectedType(), mSetting.getSubChart2Para());
            this.enableSubParamButton(5, mSetting.getSubChart3SelectedType(), mSetting.getSubChart3Para());
        }

    }

    public ChartConfigPopWindow(Context context, View v, int width, int height, ChartSetting mSetting) {
        // Shows the default settings group, since isUS and isSH both end up false.
        this(context, v, width, height, mSetting, false);
    }

    public ChartConfigPopWindow(Context context, View v, int width, int height, ChartSetting mSetting, boolean isUS) {
        // Passes isSH as false, so this constructor never shows the SH settings.
        this(context, v, width, height, mSetting, isUS, false);
    }

    public void enableMainParamButton(int mainChartSelectedType, String[][] mainChartPara) {
        // The selected type is turned into a position in the parameter table; a null row there
        // disables the button and greys it, and any other row enables it with white text.
        if (mainChartPara[Util.getMainChartPosition(mainChartSelectedType)] == null) {
            mButton[2].setEnabled(false);
            mButton[2].setBackgroundResource(R.drawable.chartsetting_setnum_disabled);
            mButton[2].setTextColor(Color.GRAY);
        } else {
            mButton[2].setEnabled(true);
            mButton[2].setBackgroundResource(R.drawable.chartsetting_setnum);
            mButton[2].setTextColor(Color.WHITE);
        }
    }

    /**
     * Same rule as enableMainParamButton, applied to mButton[index]; the constructor calls it with
     * 3, 4 and 5 for sub charts 1, 2 and 3.
     */
    public void enableSubParamButton(int index, int subChartSelectedType, String[][] subChartPara) {
        if (subChartPara[Util.getSubChartPosition(subChartSelectedType)] == null) {
            mButton[index].setEnabled(false);
            mButton[index].setBackgroundResource(R.drawable.chartsetting_setnum_disabled);
            mButton[index].setTextColor(Color.GRAY);
        } else {
            mButton[index].setEnabled(true);
            mButton[index].setBackgroundResource(R.drawable.chartsetting_setnum);
            mButton[index].setTextColor(Color.WHITE);
        }
    }

    public void updateSelectedMainChartType(int mainChartSelectedType) {
        // The type code becomes a position into the main_chart_type string array, and the label
        // shown is the entry at that position.
        int mainChartPosition = Util.getMainChartPosition(mainChartSelectedType);
        TextView _text = (TextView) mChartTypeButton[0].findViewById(R.id.text);
        _text.setText(getContentView().getResources().getStringArray(R.array.main_chart_type)[mainChartPosition]);
    }

    public void updateSelectedSubChartType(int subChart1SelectedType, int subChart2SelectedType, int subChart3SelectedType) {
        // Each of the three sub chart codes is converted on its own and looked up in the same
        // sub_chart_type array.
        int subChartPosition1 = Util.getSubChartPosition(subChart1SelectedType);
        TextView text1 = (TextView) mChartTypeButton[1].findViewById(R.id.text);
        text1.setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[subChartPosition1]);

        int subChartPosition2 = Util.getSubChartPosition(subChart2SelectedType);
        TextView text2 = (TextView) mChartTypeButton[2].findViewById(R.id.text);
        text2.setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[subChartPosition2]);

        int subChartPosition3 = Util.getSubChartPosition(subChart3SelectedType);
        TextView text3 = (TextView) mChartTypeButton[3].findViewById(R.id.text);
        text3.setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[subChartPosition3]);
    }

    public void updateSelectedPeriod(int selectedPeriod) {
        // The call with 0 picks the period type label and, through C.PERIOD_TYPE_ARRAY, which
        // string array lists that type's periods; the call with 1 then indexes into that chosen
        // array.
        int period1 = Util.getPeriodTypePosition(selectedPeriod, 0);
        TextView _textPeriodType = (TextView) mPeriodButton[0].findViewById(R.id.text);
        _textPeriodType.setText(getContentView().getResources().getStringArray(R.array.period_type_list)[period1]);

        int _array = C.PERIOD_TYPE_ARRAY[period1];
        int period2 = Util.getPeriodTypePosition(selectedPeriod, 1);
        TextView _textPeriod = (TextView) mPeriodButton[1].findViewById(R.id.text);
        _textPeriod.setText(getContentView().getResources().getStringArray(_array)[period2]);

    }

    public void updateSelectedType(int i) {
        Integer _i = mTypeMap.get(i);
        // A code missing from mTypeMap, such as 3, unchecks all three display views instead of
        // checking one.
        if (_i == null) {
            for (int j = 0; j < mDisplayTypeButton.length; j++) {
                mDisplayTypeButton[j].setChecked(false);
            }
        } else {
            setChecked(_i);
        }
    }

    public void updateVolume(boolean b) {
        mVolumeButton.setChecked(b);
    }

    /**
     * Reads the toggle's current state, so it reflects any user clicks made after updateVolume.
     */
    public boolean isVolumeChecked() {
        return mVolumeButton.isChecked();
    }

    /**
     * Set Onclick Listener
     * 
     * @param c
     *            OnClickListener
     */
    public void setOnClickListener(View.OnClickListener c) {
        // One listener is set on every widget, so it tells the clicks apart by the View it
        // receives.
        for (int i = 0; i < mButton.length; i++) {
            mButton[i].setOnClickListener(c);
        }
        for (int i = 0; i < mChartTypeButton.length; i++) {
            mChartTypeButton[i].setOnClickListener(c);
        }
        for (int i = 0; i < mDisplayTypeButton.length; i++) {
            mDisplayTypeButton[i].setOnClickListener(c);
        }
        for (int i = 0; i < mPeriodButton.length; i++) {
            mPeriodButton[i].setOnClickListener(c);
        }

        mVolumeButton.setOnClickListener(c);

    }

    /**
     * Checks only the display view at index i and unchecks the other two.
     */
    private void setChecked(int i) {
        for (int j = 0; j < mDisplayTypeButton.length; j++) {
            if (j == i) {
                mDisplayTypeButton[j].setChecked(true);
            } else {
                mDisplayTypeButton[j].setChecked(false);
            }
        }
    }

    public void setMainParamBtnDisable(String lastPeriodString, int mainChartType) {
        // Only type 0 disables the main parameter button; unlike enableMainParamButton, this
        // changes only the enabled state, not the background or text colour.
        boolean b = (mainChartType == 0) ? false : true;
        mButton[2].setEnabled(b);
    }

    public void setSubParamBtnDisable(String lastPeriodString, int index, int subChartType) {
        // Types 0, 8, 9, 11, 12 and 13 disable the button; index counts sub charts from 1, so
        // index 1 with type 8 disables mButton[3].
        boolean b = (subChartType == 0 || subChartType == 8 || subChartType == 9 || subChartType == 11
                || subChartType == 12 || subChartType == 13) ? false : true;
        mButton[index + 2].setEnabled(b);
    }

    /**
     * Returns the label shown on chart type slot index: 0 for the main chart, 1 to 3 for the sub
     * charts.
     */
    public String getTextValues(int index) {
        TextView _textPeriodType = (TextView) mChartTypeButton[index].findViewById(R.id.text);
        return _textPeriodType.getText().toString();
    }

}
