package com.valletro.dzh;

/**
 * The my-portfolio watch list.
 */
public class MyPortfolioActivity extends BaseActivity {
}
