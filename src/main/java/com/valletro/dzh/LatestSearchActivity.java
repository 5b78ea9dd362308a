package com.valletro.dzh;

/**
 * The latest-search watch list.
 */
public class LatestSearchActivity extends BaseActivity {
}
