package com.valletro.dzh;

/**
 * The news menu.
 */
public class NewsActivity extends BaseActivity {
}
