package com.valletro.dzh;

/**
 * The real-time teletext quote screen.
 */
public class TeletextActivity extends BaseActivity {
}
