package com.valletro.enterprise;

import com.valletro.dzh.BaseActivity;

/**
 * The order entry screen.
 */
public class EnterpriseTradingActivity extends BaseActivity {
}
