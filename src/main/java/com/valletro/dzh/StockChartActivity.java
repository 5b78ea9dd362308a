package com.valletro.dzh;

/**
 * The HK stock chart screen.
 */
public class StockChartActivity extends BaseActivity {
}
