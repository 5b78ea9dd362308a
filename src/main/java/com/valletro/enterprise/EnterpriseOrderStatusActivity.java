package com.valletro.enterprise;

import com.valletro.dzh.BaseActivity;

/**
 * The order status screen.
 */
public class EnterpriseOrderStatusActivity extends BaseActivity {
}
