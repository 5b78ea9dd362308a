package com.valletro.enterprise;

import com.valletro.dzh.BaseActivity;

/**
 * The trading history screen.
 */
public class EnterpriseTradingHistoryActivity extends BaseActivity {
}
