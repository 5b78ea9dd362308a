package com.valletro.dzh;

/**
 * The HK top 20 screen.
 */
public class HKTopActivity extends BaseActivity {
}
