package com.valletro.dzh;

/**
 * The A-share stock chart screen (Shenzhen with page id 59).
 */
public class AStockChartActivity extends BaseActivity {
}
