package com.valletro.dzh;

/**
 * The 52-week high/low screen.
 */
public class WeekHighLowActivity extends BaseActivity {
}
