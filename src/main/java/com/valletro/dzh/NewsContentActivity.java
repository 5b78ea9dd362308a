/*
 * Shows one news article in a web view and lets the reader step to the previous or next headline
 * in a list handed over by the caller, loading more headlines when the last one is reached.
 * onCreate reads the article id, source, category, position, page number and headline list from
 * the intent's "bundle" extra and starts a tag "11" request. onDataLoaded renders each "11" reply
 * through loadNewsHtml and appends each tag "9" reply to the list. Taps on the page flip
 * barsHidden, and animateBarsTask, reposting itself on animHandler, moves the title and menu bars
 * one step per run; autoHideTask hides them once after a delay. The share button and the callback
 * a(Bundle) save the values read from shareClient and then call publishShareStory.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.News;
import com.valletro.sout.R;

import java.util.List;

public class NewsContentActivity extends BaseActivity implements View.OnTouchListener, com.b.a.b.a {

	/**
	 * Only ever runs autoHideTask; a tap on the page or onDestroy cancels the pending run.
	 */
	private Handler delayHandler;
	private Runnable autoHideTask;

	private RelativeLayout headlineBar;
	private TextView prevHeadline;
	private TextView nextHeadline;
	private WebView webView;

	private News currentNews;

	private String newsId;
	private String sourceId;
	private int categoryId;
	/**
	 * Index in headlineList of the article on screen; the prev/next buttons move it by one.
	 */
	private int position;
	/**
	 * Last page of headlines loaded so far; the caller may pass -1, which the back button checks
	 * in the intent bundle, not in this field.
	 */
	private int pageNo;
	private List<News> headlineList;

	private View titleBar;
	private View mainMenuBar;

	private Handler animHandler;
	private Runnable animateBarsTask;
	private com.b.a.b shareClient;
	/**
	 * Y position of the last ACTION_DOWN, used to tell a scroll from a tap.
	 */
	private int touchStartY;
	private boolean scrolling;

	private boolean barsHidden;
	/**
	 * MIN_VALUE means not yet measured; both heights are read on the first hide step, before any
	 * shrinking, and later serve as the targets when the bars are restored.
	 */
	private int titleBarHeight = Integer.MIN_VALUE;
	private int mainMenuBarHeight = Integer.MIN_VALUE;

	public NewsContentActivity() {
		delayHandler = new Handler();
		shareClient = new com.b.a.b("YOUR_FACEBOOK_APP_ID");
		// Hides the bars once, unless they are already hidden.
		autoHideTask = new Runnable() {
			public void run() {
				if (!barsHidden) {
					barsHidden = true;
					animHandler.removeCallbacks(animateBarsTask);
					animHandler.post(animateBarsTask);
				}
			}
		};
		animHandler = new Handler();
		// Shrinks or grows the title and menu bars by 10 pixels per step until they are fully hidden or restored.
		animateBarsTask = new Runnable() {
			public void run() {
				if (barsHidden) {
					// Measuring before the first shrink makes the saved value the bar's full
					// height, not a shrunken one.
					if (mainMenuBarHeight == Integer.MIN_VALUE) {
						mainMenuBarHeight = mainMenuBar.getHeight();
					}
					if (titleBarHeight == Integer.MIN_VALUE) {
						titleBarHeight = titleBar.getHeight();
					}
					if (mainMenuBar.getVisibility() != View.GONE) {
						int h = mainMenuBar.getHeight();
						// For example, a 45 px bar goes 35, 25, 15, 5 and then clamps to 0; a
						// height already at 0 stays there.
						h = h > 0 ? h - 10 : h;
						h = h < 0 ? 0 : h;
						ViewGroup.LayoutParams llp = mainMenuBar.getLayoutParams();
						llp.height = h;
						mainMenuBar.setLayoutParams(llp);
					}
					int h = titleBar.getHeight();
					h = h > 0 ? h - 10 : h;
					h = h < 0 ? 0 : h;
					ViewGroup.LayoutParams llp = titleBar.getLayoutParams();
					llp.height = h;
					titleBar.setLayoutParams(llp);
					// Only the title bar decides when to stop, so the menu bar shrinks in the same
					// steps without its own repost.
					if (h != 0) {
						animHandler.post(animateBarsTask);
					}
					footerView.setVisibility(View.GONE);
				} else {
					if (mainMenuBar.getVisibility() != View.GONE) {
						int h = mainMenuBar.getHeight();
						// Grows by 10 px per run and clamps to the saved height, e.g. 0, 10, 20,
						// 30, 40, then 48 when the saved height is 48.
						h = h < mainMenuBarHeight ? h + 10 : h;
						h = h > mainMenuBarHeight ? mainMenuBarHeight : h;
						ViewGroup.LayoutParams llp = mainMenuBar.getLayoutParams();
						llp.height = h;
						mainMenuBar.setLayoutParams(llp);
					}
					int h = titleBar.getHeight();
					h = h < titleBarHeight ? h + 10 : h;
					h = h > titleBarHeight ? titleBarHeight : h;
					ViewGroup.LayoutParams llp = titleBar.getLayoutParams();
					llp.height = h;
					titleBar.setLayoutParams(llp);
					if (h != titleBarHeight) {
						animHandler.post(animateBarsTask);
					}
					footerView.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Without a session token the page is replaced by page 101 and none of the views below are
		// set up.
		if (((MWinner) getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {
			setContentView(R.layout.news_content);
			super.setupToolbar();
			((MWinner) getApplication()).resetIdleTimer();
			super.setupMenuBar();
			barsHidden = false;
			// With no "bundle" extra there is no article to show, so the activity closes itself.
			Bundle data = getIntent().getBundleExtra("bundle");
			if (data != null) {
				newsId = data.getString("news_id");
				sourceId = data.getString("source_id");
				categoryId = data.getInt("category_id");
				position = data.getInt("position");
				pageNo = data.getInt("page_no");
				headlineList = (List<News>) data.getSerializable("headline_list");
				headlineBar = (RelativeLayout) findViewById(R.id.relative_layout_news_content_headline);
				// The prev/next bar stays hidden until the first article has loaded.
				headlineBar.setVisibility(View.GONE);
				prevHeadline = (TextView) findViewById(R.id.text_view_headline_prev);
				nextHeadline = (TextView) findViewById(R.id.text_view_headline_next);
				updateHeadlineButtons();
				webView = (WebView) findViewById(R.id.web_view);
				// The theme setting is the index into the background colour table.
				webView.setBackgroundColor(getResources().getColor(C.THEME_BACKGROUND_COLORS[settings.getTheme()]));
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.setOnTouchListener(this);
				titleBar = findViewById(R.id.layout_title_bar_container);
				mainMenuBar = findViewById(R.id.layout_main_menu_bar_container);
				String link = DataFeed.getNewsContentUrl((MWinner) super.getApplication(), sourceId, newsId, settings.getLanguage(), 0);
				progressDialog.show();
				requestTask = new RequestTask();
				requestTask.start(new String[] { "11", link });
				String appendix = "aafn0";
				// The tracking suffix depends on which source the article comes from; any other
				// source keeps the first suffix.
				if (sourceId.equals(C.NEWS_SOURCE_IDS[0])) {
					appendix = "aafn0";
				} else if (sourceId.equals(C.NEWS_SOURCE_IDS[1])) {
					appendix = "aamm0";
				}
				String id = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, false, true);
				Util.trackPageView(NewsContentActivity.this, id + appendix);
				super.setTrackingPageId(id + appendix);
				// Bars hide on their own three seconds after opening unless a tap cancels this
				// first.
				delayHandler.postDelayed(autoHideTask, 3000);
			} else {
				finish();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops pending runs so neither task touches the views after the activity is gone.
		animHandler.removeCallbacks(animateBarsTask);
		delayHandler.removeCallbacks(autoHideTask);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_share:
			// Copies any saved token and expiry value into shareClient; a zero expiry or null
			// token is not copied.
			String site = DataStorage.getFacebookAccessToken(NewsContentActivity.this);
			long account = DataStorage.getFacebookAccessExpires(NewsContentActivity.this);
			if (site != null) {
				shareClient.a(site);
			}
			if (account != 0L) {
				shareClient.a(account);
			}
			// If shareClient.a() reports false, shareClient.a(this, this) is called with this
			// activity as the listener, and sharing continues in a(Bundle); otherwise the story is
			// published at once.
			if (!shareClient.a()) {
				shareClient.a(NewsContentActivity.this, NewsContentActivity.this);
			} else {
				publishShareStory();
			}
			break;

		case R.id.button_text_l:
			// Font size stays within 1 to 6; a step outside the range returns without saving or
			// reloading.
			int i = settings.getNewsFontSize() + 1;
			if (i > 6) {
				return;
			}
			settings.setNewsFontSize(i);
			DataStorage.setNewsFontSize(NewsContentActivity.this, settings);
			loadNewsHtml();
			break;

		case R.id.button_text_s:
			i = settings.getNewsFontSize() - 1;
			if (i < 1) {
				return;
			}
			settings.setNewsFontSize(i);
			DataStorage.setNewsFontSize(NewsContentActivity.this, settings);
			loadNewsHtml();
			break;

		case R.id.button_title_bar_back:
			Bundle bundle = getIntent().getBundleExtra("bundle");
			// The caller marks this screen with page_no -1 to have back open NewsActivity instead
			// of the default back behaviour.
			if (bundle.getInt("page_no") == -1) {
				Util.openActivity(NewsContentActivity.this, NewsActivity.class, false);
			} else {
				super.onClick(view);
			}
			break;

		case R.id.text_view_headline_next:
			// This listener is only set when a next headline exists, so position+1 is in range
			// here.
			position++;
			newsId = headlineList.get(position).getNewsId();
			updateHeadlineButtons();
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { "11", DataFeed.getNewsContentUrl((MWinner) super.getApplication(), sourceId, newsId, settings.getLanguage(), 0) });
			// Repeats the saved page id for the new article and refreshes the ad like a new page
			// view.
			Util.trackPageView(NewsContentActivity.this, super.getTrackingPageId());
			super.refreshAd(2, false);
			break;

		case R.id.text_view_headline_prev:
			position--;
			newsId = headlineList.get(position).getNewsId();
			updateHeadlineButtons();
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { "11", DataFeed.getNewsContentUrl((MWinner) super.getApplication(), sourceId, newsId, settings.getLanguage(), 0) });
			Util.trackPageView(NewsContentActivity.this, super.getTrackingPageId());
			super.refreshAd(2, false);
			break;

		default:
			super.onClick(view);
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Returning false at the end lets the web view still handle the touch, so scrolling works.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap on the page (not a scroll) toggles the bars.
			if (!scrolling) {
				if (view.getId() == R.id.web_view) {
					barsHidden = !barsHidden;
					delayHandler.removeCallbacks(autoHideTask);
					animHandler.removeCallbacks(animateBarsTask);
					animHandler.post(animateBarsTask);
				}
			}
			scrolling = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Movement counts as scrolling only while the bars are hidden, so with bars shown any
			// release on the page hides them.
			if (barsHidden) {
				if (Math.abs(touchStartY - event.getY()) > 10) {
					scrolling = true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		shareClient.a(requestCode, responseCode, intent);
	}

	/**
	 * Callback from shareClient: saves its current values so the next share can reuse them, then
	 * publishes if shareClient.a() now reports true.
	 */
	public void a(Bundle values) {
		DataStorage.setFacebookAccessToken(this, shareClient.b());
		DataStorage.setFacebookAccessExpires(this, shareClient.c());
		if (shareClient.a()) {
			publishShareStory();
		}
	}

	public void publishShareStory() {
		Bundle bundle = new Bundle();
		bundle.putString("picture", "http://images.example/apps/data/iphone/images/Facebook_Icon.png");
		String url = DataFeed.getNewsRedirectUrl((MWinner) super.getApplication(), sourceId, newsId, settings.getLanguage());
		bundle.putString("link", url);
		// The headline comes from the list entry at position when a list was passed, otherwise
		// from the loaded article.
		bundle.putString("name", headlineList != null ? headlineList.get(position).getHeadline() : currentNews.getHeadline());
		String msg = currentNews.getContent();
		// The description is cut to the first 100 characters of the article body.
		bundle.putString("description", msg.length() > 100 ? msg.substring(0, 100) : msg);
		shareClient.a(this, "stream.publish", bundle, null);
	}

	public void b() {
	}

	public void a(com.b.a.a error) {
	}

	public void a(com.b.a.c exception) {
	}

	@Override
	public void onDataLoaded(String tag, List<?> data) {
		// Tag "11" carries the article; only the first element of the reply is used, and an empty
		// reply leaves the page as it was.
		if (tag.equals("11")) {
			if (data != null && data.size() > 0) {
				currentNews = (News) data.get(0);
				loadNewsHtml();
				if (headlineList != null) {
					headlineBar.setVisibility(View.VISIBLE);
					// On the last loaded headline, fetch the next page of headlines if there is one.
					if (headlineList.size() > 0 && position == headlineList.size() - 1) {
						// For example, with 25 headlines, position 24, pageNo 1 and a total of 3
						// pages, pageNo becomes 2 and 25 more headlines are requested.
						if (headlineList.get(0).getTotalPages() > pageNo) {
							pageNo++;
							progressDialog.show();
							requestTask = new RequestTask();
							requestTask.start(new String[] { "9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), null, 0) });
						}
					}
				}
			}
		} else if (tag.equals("9")) {
			headlineBar.setVisibility(View.VISIBLE);
			// Appends the new page and recomputes prev/next so the next button becomes active
			// again.
			headlineList.addAll((List<News>) data);
			updateHeadlineButtons();
		}
	}

	public void loadNewsHtml() {
		String content;
		// Theme 1 gets light text on black; in both themes the headline is one size above the
		// body, so sizes 1 to 6 give headlines 2 to 7.
		if (settings.getTheme() == 1) {
			content = "<html><body bgcolor=\"#000000\">" + "<font color=\"#AAAAAA\" size=\"2\">" + currentNews.getDateTime() + "</font><br>" + "<b><font color=\"#99ffff\" size=\"" + (settings.getNewsFontSize() + 1) + "\">" + currentNews.getHeadline() + "</font></b><br/><br/>" + "<font color=\"#ffffff\" size=\"" + settings.getNewsFontSize() + "\">" + currentNews.getContent() + "</font></body></html>";
		} else {
			content = "<html><body>" + "<font size=\"2\">" + currentNews.getDateTime() + "</font><br>" + "<b><font size=\"" + (settings.getNewsFontSize() + 1) + "\">" + currentNews.getHeadline() + "</font></b><br/><br/>" + "<font size=\"" + settings.getNewsFontSize() + "\">" + currentNews.getContent() + "</font></body></html>";
		}
		// With a null base URL the HTML is loaded as a string, with no page address behind it.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	/**
	 * Relies on the exception from get when a neighbour is missing, such as position 0 for prev,
	 * the last index for next, or no list at all, to show "----" and remove the click listener.
	 */
	private void updateHeadlineButtons() {
		News item;
		try {
			item = headlineList.get(position - 1);
			prevHeadline.setText(item.getHeadline());
			prevHeadline.setOnClickListener(this);
		} catch (Exception e) {
			prevHeadline.setText("----");
			prevHeadline.setOnClickListener(null);
		}
		try {
			item = headlineList.get(position + 1);
			nextHeadline.setText(item.getHeadline());
			nextHeadline.setOnClickListener(this);
		} catch (Exception e) {
			nextHeadline.setText("----");
			nextHeadline.setOnClickListener(null);
		}
	}
}
