package com.valletro.dzh;

/**
 * The US stock chart screen.
 */
public class USStockChartActivity extends BaseActivity {
}
