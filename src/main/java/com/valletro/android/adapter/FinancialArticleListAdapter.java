/*
 * Binds News items to article rows that show the headline, the content text and the date-time
 * string, each exactly as the item returns it. A recycled row is reused when one is given;
 * otherwise the article layout is inflated.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.News;
import com.valletro.sout.R;

import java.util.List;

public class FinancialArticleListAdapter extends ArrayAdapter<News> {
    public static final String TAG = "FinancialArticleListAdapter";

    private LayoutInflater inflater;

    public FinancialArticleListAdapter(Context context, List<News> values) {
        super(context, 0 , values);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_item_financial_article, parent, false);
        }

        // All three text fields are written on every bind, so a recycled row always shows the
        // article at this position.
        News financialArticle = getItem(position);

        TextView textViewTitle = (TextView)itemView.findViewById(R.id.text_view_title);
        textViewTitle.setText(financialArticle.getHeadline());

        TextView textViewContent = (TextView)itemView.findViewById(R.id.text_view_content);
        textViewContent.setText(financialArticle.getContent());

        TextView textViewTimeStamp = (TextView)itemView.findViewById(R.id.text_view_time_stamp);
        textViewTimeStamp.setText(financialArticle.getDateTime());

        return itemView;
    }
}
