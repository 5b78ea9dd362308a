/*
 * Shows a trading menu of eight fixed entries followed by one entry per link that the application
 * object supplies, and opens the chosen entry's route when it is tapped. onCreate checks the
 * session token first. Only when a token exists does it inflate the layout, build the menu with
 * buildMenu and attach the adapter, with this activity as the click listener. onItemClick maps a
 * tapped position back to menuItems, and for link entries back to the application's link list by
 * subtracting the fixed count.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valletro.android.Routes;
import com.valletro.android.Util;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

public class EnterpriseTradeActivity extends BaseActivity implements OnItemClickListener {

    private List<HomeMenuItem> menuItems;

    private HomeMenuAdapter menuAdapter;

    private ListView menuList;

    /**
     * Build Menu
     */
    private void buildMenu() {
        // The order of the eight fixed entries below fixes positions 0 to 7. onItemClick relies on
        // that count to map link positions, so adding or removing a fixed entry means changing the
        // offset there too.
        this.menuItems = new Vector<HomeMenuItem>();
        this.menuItems.add(new HomeMenuItem(R.string.home_menu_enterprise_trading, R.drawable.ic_trade, false, Routes.ENTERPRISE_TRADING));
        this.menuItems.add(new HomeMenuItem(R.string.home_menu_enterprise_order_status, R.drawable.ic_order_status, false, Routes.ENTERPRISE_ORDER_STATUS));
        this.menuItems.add(new HomeMenuItem(R.string.home_menu_enterprise_portfolio, R.drawable.ic_portfolio, false, Routes.ENTERPRISE_PORTFOLIO));
        this.menuItems.add(new HomeMenuItem(R.string.enterprise_trading_deposit, R.drawable.ic_information, false, Routes.DEPOSIT));
        this.menuItems.add(new HomeMenuItem(R.string.enterprise_trading_withdraw, R.drawable.ic_information, false, Routes.WITHDRAW));
        this.menuItems.add(new HomeMenuItem(R.string.enterprise_trading_history, R.drawable.ic_information, false, Routes.TRADING_HISTORY));
        this.menuItems.add(new HomeMenuItem(R.string.enterprise_trading_eipo, R.drawable.ic_information, false, Routes.EIPO));
        this.menuItems.add(new HomeMenuItem(R.string.enterprise_trading_eipo_application_history, R.drawable.ic_information, false, Routes.EIPO_HISTORY));

        // Add News Link
        List<EnterpriseMenu> news = ((MWinner) getApplication()).getEnterpriseMenu();
        // A null link list adds no link entries, which leaves only the fixed menu.
        if (news != null) {
            for (EnterpriseMenu li : news) {
                // Every link entry targets Routes.WEB_PAGE. Its own link item is found later by its
                // position, not stored in the entry.
                menuItems.add(new HomeMenuItem(li.getTitle(), R.drawable.ic_information, false, Routes.WEB_PAGE));
            }
        }

        // The adapter is given the same list object that onItemClick indexes, so list positions
        // and menuItems indices line up.
        this.menuAdapter = new HomeMenuAdapter(this, menuItems, R.layout.list_item_news_menu);
        this.menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(String tag, List<?> lastReadTimestampArray) {
        // Left empty
    }



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // If user data is not set, open page 101 instead
        if (((MWinner) getApplication()).getSessionToken() == null) {
            // Without a session token, page 101 is launched and no layout, menu or listener is set
            // up, so those fields stay null.
            Util.launchPage(this, 101, false);
        } else {
            this.setContentView(R.layout.enterprise_trade);

            super.setupToolbar();
            super.setTitle(R.string.main_menu_trading);

            this.buildMenu();
            this.menuList = (ListView) this.findViewById(R.id.list_view_home_menu);
            this.menuList.setAdapter(this.menuAdapter);
            this.menuList.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeMenuItem menuItem = null;
        try {
            // A position outside menuItems throws, and the click is ignored.
            menuItem = this.menuItems.get(position);
        } catch (Exception e) {
            return;
        }

        if (menuItem.getActivityClass() != null) {
            MWinner app = (MWinner) getApplication();
            Bundle extras = new Bundle();
            // link items follow the 8 fixed menu entries
            if (menuItem.getActivityClass() == Routes.WEB_PAGE) {
                // Link positions follow the fixed entries, so position 10 reads link index 2. This
                // assumes getEnterpriseMenu still returns the list that was used when the menu was
                // built.
                EnterpriseMenu news = app.getEnterpriseMenu().get(position - 8);
                extras.putString("title", news.getTitle());
                extras.putString("url", news.getUrl());
            }

            // Fixed entries open with an empty extras bundle; only link entries carry a title and
            // url.
            Util.openActivity(this, menuItem.getActivityClass(), true, extras);
        }
    }
}
