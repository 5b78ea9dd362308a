package com.valletro.dzh;

/**
 * The web page screen (bundle title and url).
 */
public class WebPageActivity extends BaseActivity {
}
