package com.valletro.dzh;

/**
 * The US quote screen.
 */
public class USQuote2Activity extends BaseActivity {
}
