/*
 * Shows and stores a power-saving checkbox; turning it on or off also stores the matching data
 * update mode.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.sout.R;

import java.util.List;

public class PowerSavingModeActivity extends BaseActivity {

	private View powerSavingLayout;
	private CheckBox powerSavingCheckBox;
	
	public PowerSavingModeActivity() {
		
	}

	@Override
	public void onDataLoaded(String requestId, List<?> list) {
		
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		// Settings are read fresh from storage on each click, so values saved elsewhere are kept.
		Setting op = DataStorage
				.getSetting(this);
		int id = view.getId();

		switch (id) {
		case R.id.layout_power_saving_mode:
			// A tap on the row clicks the checkbox, which toggles it and comes back here with the
			// checkbox id.
			powerSavingCheckBox.performClick();
			break;
		case R.id.check_box_power_saving_mode:
			op.setPowerSavingMode(powerSavingCheckBox.isChecked());
			DataStorage.setPowerSavingMode(this, op);
			// Power saving on stores update mode 0 and off stores 1; the two values are saved by
			// separate calls.
			op.setDataUpdateMode(op.isPowerSavingMode() ? 0 : 1);
			DataStorage.setDataUpdateMode(this,
					op);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) super.getApplication();
		
		if (app.getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {
			super.setContentView(R.layout.power_saving_mode);
			super.setupToolbar();
			Setting op = DataStorage
					.getSetting(this);
			powerSavingLayout = super
					.findViewById(R.id.layout_power_saving_mode);
			powerSavingLayout.setOnClickListener(this);
			powerSavingCheckBox = (CheckBox) super
					.findViewById(R.id.check_box_power_saving_mode);
			powerSavingCheckBox.setOnClickListener(this);
			// The checkbox starts from the stored setting.
			powerSavingCheckBox.setChecked(op.isPowerSavingMode());
		}
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
	}	
}
