package com.valletro.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valletro.android.Navigator;
import com.valletro.android.Pages;
import com.valletro.android.adapter.MenuAdapter;
import com.valletro.android.model.LinkItem;
import com.valletro.android.model.MenuEntry;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * Menu of eight fixed trading entries, followed by one entry per link item from the application.
 * onItemClick relies on that order to map a row back to its link item.
 */
public class EnterpriseTradeActivity extends BaseActivity implements OnItemClickListener {

    private List<MenuEntry> menuItems;

    private MenuAdapter menuAdapter;

    private ListView menuList;

    /**
     * Build Menu
     */
    private void buildMenu() {
        this.menuItems = new Vector<MenuEntry>();
        this.menuItems.add(new MenuEntry(R.string.home_menu_enterprise_trading, R.drawable.ic_trade, false, Pages.TRADING));
        this.menuItems.add(new MenuEntry(R.string.home_menu_enterprise_order_status, R.drawable.ic_order_status, false, Pages.ORDER_STATUS));
        this.menuItems.add(new MenuEntry(R.string.home_menu_enterprise_portfolio, R.drawable.ic_portfolio, false, Pages.PORTFOLIO));
        this.menuItems.add(new MenuEntry(R.string.enterprise_trading_deposit, R.drawable.ic_information, false, Pages.DEPOSIT));
        this.menuItems.add(new MenuEntry(R.string.enterprise_trading_withdraw, R.drawable.ic_information, false, Pages.WITHDRAW));
        this.menuItems.add(new MenuEntry(R.string.enterprise_trading_history, R.drawable.ic_information, false, Pages.HISTORY));
        this.menuItems.add(new MenuEntry(R.string.enterprise_trading_eipo, R.drawable.ic_information, false, Pages.EIPO));
        this.menuItems.add(new MenuEntry(R.string.enterprise_trading_eipo_application_history, R.drawable.ic_information, false, Pages.EIPO_HISTORY));

        // Add News Link
        List<LinkItem> news = ((MWinner) getApplication()).getLinkItems();
        // The adapter is created only inside this branch, so when getLinkItems() returns null,
        // menuAdapter stays unset.
        if (news != null) {
            for (LinkItem li : news) {
                // Every link entry targets Pages.LINK. Its own link item is found later by its
                // position, not stored in the entry.
                menuItems.add(new MenuEntry(li.getTitle(), R.drawable.ic_information, false, Pages.LINK));
            }

            this.menuAdapter = new MenuAdapter(this, menuItems, R.layout.list_item_news_menu);
            this.menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataReceived(String tag, List<? extends Object> lastReadTimestampArray) {
        // Left empty
    }



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // If user data is not set, open page 101 instead
        if (((MWinner) getApplication()).getUserInfo() == null) {
            // Without user info the menu is never built and no views are bound, so the list fields
            // stay null.
            Navigator.showPage(this, 101, false);
        } else {
            this.setContentView(R.layout.enterprise_trade);

            super.initHeader();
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
        MenuEntry menuItem = null;
        try {
            // An out-of-range position ends the click without navigating.
            menuItem = this.menuItems.get(position);
        } catch (Exception e) {
            return;
        }

        if (menuItem.getTarget() != null) {
            MWinner app = (MWinner) getApplication();
            Bundle extras = new Bundle();
            // link items follow the 8 fixed menu entries
            if (menuItem.getTarget() == Pages.LINK) {
                // Position 8 maps to link item 0. Adding or removing a fixed entry in buildMenu
                // must change this offset to match.
                LinkItem news = app.getLinkItems().get(position - 8);
                extras.putString("title", news.getTitle());
                extras.putString("url", news.getUrl());
            }

            Navigator.startPage(this, menuItem.getTarget(), true, extras);
        }
    }
}
