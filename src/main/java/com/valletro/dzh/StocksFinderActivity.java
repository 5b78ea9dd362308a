package com.valletro.dzh;

/**
 * The stocks finder.
 */
public class StocksFinderActivity extends BaseActivity {
}
