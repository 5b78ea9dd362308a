package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.ChartSetting;
import com.valletro.android.view.ChartConfigPopWindow;
import com.valletro.android.view.ChartParamDialog;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.ParamConfigPopWindow;
import com.valletro.sout.R;

import java.io.IOException;
import java.util.Arrays;

/**
 * The HK stock chart screen: the chart image of a typed symbol from DataFeed's chart URL, with the
 * chart settings pop-up (period, display type, volume, main and sub charts and their parameters in
 * ParamConfigPopWindow) and the main chart's parameters in ChartParamDialog. The choices and the
 * symbol are kept with DataStorage. USStockChartActivity and AStockChartActivity change the market.
 */
public class StockChartActivity extends BaseActivity {
	/** The chart settings of the screen, and while the settings pop-up is open the copy it edits. */
	protected ChartSetting chartSetting;
	private ChartSetting mEdit;
	/** The edited period, display type, main chart type and sub chart 1..3 types. */
	private int[] mSelection;
	private ChartConfigPopWindow mConfigPopWindow;
	private ParamConfigPopWindow mParamPopWindow;
	private ChartParamDialog mParamDialog;
	private ImageView mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_chart);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_chart_title)).setText(getTitleId());
		findViewById(R.id.button_chart_symbol).setOnClickListener(this);
		findViewById(R.id.button_chart_setting).setOnClickListener(this);
		findViewById(R.id.button_chart_param).setOnClickListener(this);
		mChart = (ImageView) findViewById(R.id.image_view_chart);
		chartSetting = DataStorage.getChartSetting(this);
		loadChart();
	}

	protected int getTitleId() {
		return R.string.home_menu_stock_chart;
	}

	protected boolean isUS() {
		return false;
	}

	protected boolean isSH() {
		return false;
	}

	/** The stock id of the chart shown, e.g. "00005.HK". */
	protected String getStockId() {
		return chartSetting.getSelectedStockId();
	}

	/** Keeps the stock id of the chart with DataStorage. */
	protected void saveStockId(String stockId) {
		chartSetting.setSelectedStockId(stockId);
		DataStorage.setChartStockId(this, chartSetting);
	}

	/** The stock id of a typed symbol. */
	protected String toStockId(String symbol) {
		return String.format("%05d.HK", Integer.parseInt(symbol));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_chart_symbol) {
			showSymbolInput();
		} else if (id == R.id.button_chart_setting) {
			showConfigPopWindow();
		} else if (id == R.id.button_chart_param) {
			showParamDialog();
		} else {
			super.onClick(v);
		}
	}

	/** Asks for a symbol on the number pad (six digits for A-shares); empty input is refused there. */
	protected void showSymbolInput() {
		NumPadDialog dialog = new NumPadDialog(this, isSH());
		dialog.setOnEditListener(new NumPadDialog.OnEditListener() {
			public boolean onEdit(int num) {
				showChart(String.valueOf(num));
				return true;
			}
		});
		dialog.show();
	}

	/** Shows and keeps the chart of a typed symbol. */
	protected void showChart(String symbol) {
		saveStockId(toStockId(symbol));
		loadChart();
	}

	/** Requests the chart of the stock with the chart settings, sized to the screen's width. */
	protected void loadChart() {
		int width = getResources().getDisplayMetrics().widthPixels;
		final String url = DataFeed.getStockChartUrl((MWinner) getApplication(), width, width * 3 / 4,
				settings.getLanguage(), getStockId(), chartSetting, isUS(), isSH());
		int period = getSelection(chartSetting)[0];
		((TextView) findViewById(R.id.text_view_chart_symbol)).setText(getStockId() + "  "
				+ getResources().getStringArray(C.PERIOD_TYPE_ARRAY[Util.getPeriodTypePosition(period, 0)])[Util
						.getPeriodTypePosition(period, 1)]);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				boolean failed = false;
				try {
					bitmap = fetchImage(url);
				} catch (IOException e) {
					failed = true;
				}
				final Bitmap chart = bitmap;
				final boolean fetchFailed = failed;
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						mChart.setImageBitmap(chart);
						if (fetchFailed) {
							showAlert(getString(R.string.network_error));
						} else if (chart == null) {
							showAlert(getString(R.string.chart_no_data));
						}
					}
				});
			}
		}).start();
	}

	/** The chart image at url, or null when the body is no image (the chart server's "no data"). */
	private Bitmap fetchImage(String url) throws IOException {
		byte[] body = fetchBytes(url);
		return BitmapFactory.decodeByteArray(body, 0, body.length);
	}

	/** The period, display type, main chart type and sub chart 1..3 types of this screen's market. */
	private int[] getSelection(ChartSetting s) {
		if (isSH()) {
			return new int[] { s.getLandscapeSelectedPeriodTypeSh(), s.getLandscapeSelectedTypeSh(), s.getMainChartSelectedTypeSh(),
					s.getSubChart1SelectedTypeSh(), s.getSubChart2SelectedTypeSh(), s.getSubChart3SelectedTypeSh() };
		} else if (isUS()) {
			return new int[] { s.getLandscapeSelectedPeriodTypeUs(), s.getLandscapeSelectedTypeUs(), s.getMainChartSelectedTypeUs(),
					s.getSubChart1SelectedTypeUs(), s.getSubChart2SelectedTypeUs(), s.getSubChart3SelectedTypeUs() };
		}
		return new int[] { s.getLandscapeSelectedPeriodType(), s.getLandscapeSelectedType(), s.getMainChartSelectedType(),
				s.getSubChart1SelectedType(), s.getSubChart2SelectedType(), s.getSubChart3SelectedType() };
	}

	private void setSelection(ChartSetting s, int[] sel, boolean volume) {
		if (isSH()) {
			s.setLandscapeSelectedPeriodTypeSh(sel[0]);
			s.setLandscapeSelectedTypeSh(sel[1]);
			s.setMainChartSelectedTypeSh(sel[2]);
			s.setSubChart1SelectedTypeSh(sel[3]);
			s.setSubChart2SelectedTypeSh(sel[4]);
			s.setSubChart3SelectedTypeSh(sel[5]);
			s.setLandscapeVolumeSh(volume);
		} else if (isUS()) {
			s.setLandscapeSelectedPeriodTypeUs(sel[0]);
			s.setLandscapeSelectedTypeUs(sel[1]);
			s.setMainChartSelectedTypeUs(sel[2]);
			s.setSubChart1SelectedTypeUs(sel[3]);
			s.setSubChart2SelectedTypeUs(sel[4]);
			s.setSubChart3SelectedTypeUs(sel[5]);
			s.setLandscapeVolumeUs(volume);
		} else {
			s.setLandscapeSelectedPeriodType(sel[0]);
			s.setLandscapeSelectedType(sel[1]);
			s.setMainChartSelectedType(sel[2]);
			s.setSubChart1SelectedType(sel[3]);
			s.setSubChart2SelectedType(sel[4]);
			s.setSubChart3SelectedType(sel[5]);
			s.setLandscapeVolume(volume);
		}
	}

	/** The parameter table of the main chart (tab 0) or of sub chart 1..3 of this screen's market. */
	private String[][] getPara(ChartSetting s, int tab) {
		switch (tab) {
		case 0:
			return isSH() ? s.getMainChartParaSh() : isUS() ? s.getMainChartParaUs() : s.getMainChartPara();
		case 1:
			return isSH() ? s.getSubChart1ParaSh() : isUS() ? s.getSubChart1ParaUs() : s.getSubChart1Para();
		case 2:
			return isSH() ? s.getSubChart2ParaSh() : isUS() ? s.getSubChart2ParaUs() : s.getSubChart2Para();
		default:
			return isSH() ? s.getSubChart3ParaSh() : isUS() ? s.getSubChart3ParaUs() : s.getSubChart3Para();
		}
	}

	/** The position in its tables of the chart type of tab 0 (main) or 1..3 (sub charts). */
	private int getPosition(int[] sel, int tab) {
		return tab == 0 ? Util.getMainChartPosition(sel[2]) : Util.getSubChartPosition(sel[2 + tab]);
	}

	/** Opens the chart settings on a copy of the saved settings; OK saves and reloads, Cancel drops it. */
	private void showConfigPopWindow() {
		mEdit = DataStorage.getChartSetting(this);
		mSelection = getSelection(mEdit);
		View view = getLayoutInflater().inflate(R.layout.chart_config_pop_window, null);
		mConfigPopWindow = new ChartConfigPopWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mEdit, isUS(), isSH());
		mConfigPopWindow.setOnClickListener(mConfigListener);
		mConfigPopWindow.showAtLocation(mChart, Gravity.CENTER, 0, 0);
	}

	private final View.OnClickListener mConfigListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.button_ok) {
				setSelection(mEdit, mSelection, mConfigPopWindow.isVolumeChecked());
				chartSetting = mEdit;
				DataStorage.setChartSetting(StockChartActivity.this, chartSetting);
				mConfigPopWindow.dismiss();
				loadChart();
			} else if (id == R.id.button_cancel) {
				mConfigPopWindow.dismiss();
			} else if (id == R.id.button_type1) {
				chooseChartType(0, R.array.main_chart_type);
			} else if (id == R.id.button_type2) {
				chooseChartType(1, R.array.sub_chart_type);
			} else if (id == R.id.button_type3) {
				chooseChartType(2, R.array.sub_chart_type);
			} else if (id == R.id.button_type4) {
				chooseChartType(3, R.array.sub_chart_type);
			} else if (id == R.id.button_setting1) {
				showParamPopWindow(0);
			} else if (id == R.id.button_setting2) {
				showParamPopWindow(1);
			} else if (id == R.id.button_setting3) {
				showParamPopWindow(2);
			} else if (id == R.id.button_setting4) {
				showParamPopWindow(3);
			} else if (id == R.id.checkView_ohlc) {
				setDisplayType(1);
			} else if (id == R.id.checkView_line) {
				setDisplayType(5);
			} else if (id == R.id.checkView_candle) {
				setDisplayType(2);
			} else if (id == R.id.button_period_type) {
				choosePeriod(-1, R.array.period_type_list);
			} else if (id == R.id.button_period) {
				int type = Util.getPeriodTypePosition(mSelection[0], 0);
				choosePeriod(type, C.PERIOD_TYPE_ARRAY[type]);
			}
		}
	};

	private void setDisplayType(int type) {
		mSelection[1] = type;
		mConfigPopWindow.updateSelectedType(type);
	}

	/** Picks the chart type of tab 0 (main chart) or 1..3 (sub charts) from the labels in array. */
	private void chooseChartType(final int tab, int array) {
		choiceDialog = new AlertDialog.Builder(this).setItems(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSelection[2 + tab] = which;
				if (tab == 0) {
					mConfigPopWindow.updateSelectedMainChartType(which);
					mConfigPopWindow.enableMainParamButton(which, getPara(mEdit, 0));
				} else {
					mConfigPopWindow.updateSelectedSubChartType(mSelection[3], mSelection[4], mSelection[5]);
					mConfigPopWindow.enableSubParamButton(2 + tab, which, getPara(mEdit, tab));
				}
			}
		}).show();
	}

	/** Picks a period type (type -1: its first period) or a period of the given type. */
	private void choosePeriod(final int type, int array) {
		choiceDialog = new AlertDialog.Builder(this).setItems(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSelection[0] = type < 0 ? C.PERIOD_TYPE[which][0] : C.PERIOD_TYPE[type][which];
				mConfigPopWindow.updateSelectedPeriod(mSelection[0]);
			}
		}).show();
	}

	/** Edits the parameters of the chart type chosen for tab 0 (main chart) or 1..3 (sub charts). */
	private void showParamPopWindow(final int tab) {
		View view = getLayoutInflater().inflate(R.layout.param_config_pop_window, null);
		mParamPopWindow = new ParamConfigPopWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int position = getPosition(mSelection, tab);
		mParamPopWindow.setEditTextEnabled(position, tab);
		((TextView) view.findViewById(R.id.textView_title)).setText(mConfigPopWindow.getTextValues(tab));
		String[] para = getPara(mEdit, tab)[position];
		int[] fields = { R.id.editText_param1, R.id.editText_param2, R.id.editText_param3, R.id.editText_param4,
				R.id.editText_param5 };
		for (int i = 0; i < para.length; i++) {
			((EditText) view.findViewById(fields[i])).setText(para[i]);
		}
		mParamPopWindow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.param_ok) {
					String[][] table = getPara(mEdit, tab);
					int position = getPosition(mSelection, tab);
					String[] values = Arrays.copyOf(mParamPopWindow.getTextValues(), table[position].length);
					if (setParams(table, position, values)) {
						mParamPopWindow.dismiss();
					}
				} else if (v.getId() == R.id.param_cancel) {
					mParamPopWindow.dismiss();
				}
			}
		});
		mParamPopWindow.showAtLocation(mChart, Gravity.CENTER, 0, 0);
	}

	/** Edits the parameters of the main chart shown; OK saves them and reloads the chart. */
	private void showParamDialog() {
		final int position = getPosition(getSelection(chartSetting), 0);
		String[] para = getPara(chartSetting, 0)[position];
		if (para == null) {
			showAlert(getString(R.string.chart_no_param));
			return;
		}
		mParamDialog = new ChartParamDialog(this, new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.param_ok) {
					if (setParams(getPara(chartSetting, 0), position, mParamDialog.getParam())) {
						DataStorage.setChartSetting(StockChartActivity.this, chartSetting);
						mParamDialog.dismiss();
						loadChart();
					}
				} else {
					mParamDialog.dismiss();
				}
			}
		});
		mParamDialog.setParam(getResources().getStringArray(R.array.main_chart_type)[position], para);
		mParamDialog.show();
	}

	/** Puts the values into the table's row; refused (false) when one is empty. */
	private boolean setParams(String[][] table, int position, String[] values) {
		for (String value : values) {
			if (value.trim().length() == 0) {
				showAlert(getString(R.string.chart_param_empty));
				return false;
			}
		}
		table[position] = values;
		return true;
	}
}
