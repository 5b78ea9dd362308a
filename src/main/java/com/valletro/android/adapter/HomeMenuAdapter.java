package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.model.HomeMenuItem;
import com.valletro.sout.R;

import java.util.List;

/**
 * The adapter for the main menu on the home screen.
 */
public class HomeMenuAdapter extends ArrayAdapter<HomeMenuItem> {
	public static final String TAG = "HomeMenuAdapter";

	private LayoutInflater inflater;
	private int mThemeId;
	/**
	 * The caller chooses the layout. It must contain the title, menu icon, new-news icon and
	 * free-real-time views, because their lookups are used without null checks.
	 */
	private int mLayoutId;

	/**
	 * Initializes the adapter with the context, data set and the item layout.
	 * 
	 * @param context
	 *            the context used by the adapter
	 * @param menuValues
	 *            the data set of the adapter
	 * @param layoutId
	 *            the layout used for each item
	 */
	public HomeMenuAdapter(Context context, List<HomeMenuItem> menuValues, int layoutId) {
		super(context, 0, menuValues);
		inflater = LayoutInflater.from(context);
		// -1 marks that no theme was given.
		mThemeId = -1; // No theme given
		mLayoutId = layoutId;
	}
	
	/**
	 * Initializes the adapter with the context, theme, data set and the item layout.
	 * 
	 * @param context
	 *            the context used by the adapter
	 * @param theme
	 *            the theme to be used by the adapter
	 * @param values
	 *            the data set of the adapter
	 * @param layoutId
	 *            the layout used for each item
	 */
	public HomeMenuAdapter(Context context, int theme, List<HomeMenuItem> values, int layoutId) {
		super(context, 0, values);
		inflater = LayoutInflater.from(context);
		mThemeId = theme;
		mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Inflate the layout if there is no view to reuse.
		if (itemView == null) {
			itemView = inflater.inflate(mLayoutId, parent, false);
		}

		// Get the home menu item at this position.
		HomeMenuItem menuItem = getItem(position);

		// Set the text for the menu item title.
		TextView textViewTitle = (TextView) itemView
				.findViewById(R.id.text_view_title);
		// A title resource id of -1 means the plain title string is used instead of a string
		// resource.
		if(menuItem.getTitleResId()==-1){
			textViewTitle.setText(menuItem.getTitle());
		}else{
			textViewTitle.setText(this.getContext().getString(menuItem.getTitleResId()));
		}

		// Set the image for the menu item icon.
		ImageView imageViewMenuIcon = (ImageView) itemView
				.findViewById(R.id.image_view_menu_icon);
		imageViewMenuIcon.setImageResource(menuItem.getIconResId());

		// hide new news icon in Home page
		View imageViewNewsIcon = itemView
				.findViewById(R.id.image_view_new_news_icon);
		// The new-news icon is always hidden on this screen.
		imageViewNewsIcon.setVisibility(View.INVISIBLE);

		// show free real time icon in Home page
		if(menuItem.isShowFreeIcon()) {
			View imageViewFreeRealTime = itemView
					.findViewById(R.id.image_view_free_real_time);
			imageViewFreeRealTime.setVisibility(View.VISIBLE);
		} else {
			View imageViewFreeRealTime = itemView
					.findViewById(R.id.image_view_free_real_time);
			imageViewFreeRealTime.setVisibility(View.INVISIBLE);
		}
			
		return itemView;
	}
}
