package com.valletro.dzh;

/**
 * The constituents screen (index 8, industry 9, ETFs 10 by page id).
 */
public class ConstituentsActivity extends BaseActivity {
}
