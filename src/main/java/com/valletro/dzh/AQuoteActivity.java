package com.valletro.dzh;

/**
 * The A-share quote screen (Shanghai, or Shenzhen with page id 58).
 */
public class AQuoteActivity extends BaseActivity {
}
