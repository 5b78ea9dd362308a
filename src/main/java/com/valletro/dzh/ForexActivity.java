package com.valletro.dzh;

/**
 * The forex and commodities screen.
 */
public class ForexActivity extends BaseActivity {
}
