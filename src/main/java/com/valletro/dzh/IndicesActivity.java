package com.valletro.dzh;

/**
 * The indices screen.
 */
public class IndicesActivity extends BaseActivity {
}
