package com.valletro.dzh;

/**
 * The disclaimer screen.
 */
public class DisclaimerActivity extends BaseActivity {
}
