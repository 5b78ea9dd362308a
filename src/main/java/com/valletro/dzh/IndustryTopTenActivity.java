package com.valletro.dzh;

/**
 * The industry top 10 screen.
 */
public class IndustryTopTenActivity extends BaseActivity {
}
