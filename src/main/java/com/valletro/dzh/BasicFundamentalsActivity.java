package com.valletro.dzh;

/**
 * The basic fundamentals screen.
 */
public class BasicFundamentalsActivity extends BaseActivity {
}
