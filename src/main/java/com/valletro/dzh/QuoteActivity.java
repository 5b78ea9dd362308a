package com.valletro.dzh;

/**
 * The HK quote screen.
 */
public class QuoteActivity extends BaseActivity {
}
