package com.valletro.dzh;

/**
 * The dividend history screen.
 */
public class DividendHistoryActivity extends BaseActivity {
}
