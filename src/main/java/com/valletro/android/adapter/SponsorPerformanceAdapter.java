/*
 * Binds each SponsorPerformance to a list row: sponsor name, IPO count, initial raise and drop
 * counts, average and accumulated percent changes, and the best and worst company with their
 * percent changes. Theme and up/down color choice are read once from the Setting in the
 * constructor. Later changes to that Setting therefore reach rows only through a new adapter. The
 * two values index the C color tables. Up colors mark gains and the best-company section, down
 * colors mark losses and the worst-company section, and a zero average change uses the theme's
 * black.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.Setting;
import com.valletro.android.model.SponsorPerformance;
import com.valletro.sout.R;

import java.util.List;

public class SponsorPerformanceAdapter extends ArrayAdapter<SponsorPerformance> {

    public static final String TAG = SponsorPerformanceAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<SponsorPerformance> mSPList;
    private int mLanguageId;
    private int mThemeId;
    /**
     * Second index into C.COLOR_UP and C.COLOR_DOWN, after the theme id; both are copied out of
     * Setting at construction.
     */
    private int mUpDownColor;

    public SponsorPerformanceAdapter(Context context, List<SponsorPerformance> SPList, Setting setting) {
        super(context, 0, SPList);
        this.inflater = LayoutInflater.from(context);
        mLanguageId = setting.getLanguage();
        mThemeId = setting.getTheme();
        mUpDownColor = setting.getUpDownColor();
        mSPList = SPList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled view is reused only when its root carries the sponsor-row id; any other view,
        // or none, is replaced by a fresh row so the lookups below find their TextViews.
        if (view == null || view.getId() != R.id.layout_list_item_sponsor_performance) {
            view = inflater.inflate(R.layout.list_item_sponsor_performance, parent, false);
        }

        final SponsorPerformance sp = getItem(position);

        TextView tvBestText = (TextView) view.findViewById(R.id.text_view_sponsor_performance_best_text);
        // The best and worst labels and colons are colored by section, not by value: every best
        // label takes the up color and every worst label the down color.
        tvBestText.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvBestColon = (TextView) view.findViewById(R.id.text_view_sponsor_performance_best_colon); 
        tvBestColon.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvBestPerChangeText = (TextView) view.findViewById(R.id.text_view_sponsor_performance_best_per_change_text);
        tvBestPerChangeText.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvBestPerChangeColon = (TextView) view.findViewById(R.id.text_view_sponsor_performance_best_per_change_colon);
        tvBestPerChangeColon.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvWorstText = (TextView) view.findViewById(R.id.text_view_sponsor_performance_worst_text);
        tvWorstText.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        TextView tvWorstColon = (TextView) view.findViewById(R.id.text_view_sponsor_performance_worst_colon);
        tvWorstColon.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        TextView tvWorstPerChangeText = (TextView) view.findViewById(R.id.text_view_sponsor_performance_worst_per_change_text);
        tvWorstPerChangeText.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        TextView tvWorstPerChangeColon = (TextView) view.findViewById(R.id.text_view_sponsor_performance_worst_per_change_colon);
        tvWorstPerChangeColon.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        ((TextView) view.findViewById(R.id.text_view_sponsor_performance_name)).setText(sp.getSponsorName());
        ((TextView) view.findViewById(R.id.text_view_sponsor_performance_ipo_count)).setText(sp.getiPOCount());

        TextView tvInitialRaises = (TextView) view.findViewById(R.id.text_view_sponsor_performance_initial_raises);
        tvInitialRaises.setText(sp.getInitialRaise());
        tvInitialRaises.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvInitialDrops = (TextView) view.findViewById(R.id.text_view_sponsor_performance_initial_drops);
        tvInitialDrops.setText(sp.getInitialDrop());
        tvInitialDrops.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        TextView tvAvgPerChange = (TextView) view.findViewById(R.id.text_view_sponsor_performance_avg_per_change);
        // The plain text is set first because the negative and zero branches below only change the
        // color; only the positive branch overwrites the text with a leading "+".
        tvAvgPerChange.setText(sp.getAveragePercentChange());

        // Takes the text before the first "%" as the number. "12.5%" gives 12.5, so the row shows
        // "+12.5%" in the up color; "-3.2%" gives -3.2 and keeps its text in the down color; "0%"
        // gives 0 and is shown unchanged in the theme's black. The string must begin with a number
        // Float.parseFloat accepts, or getView throws NumberFormatException.
        if (Float.parseFloat(sp.getAveragePercentChange().split("%")[0]) > 0)  {
            tvAvgPerChange.setText("+" + sp.getAveragePercentChange());
            tvAvgPerChange.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (Float.parseFloat(sp.getAveragePercentChange().split("%")[0]) < 0)  {
            tvAvgPerChange.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            tvAvgPerChange.setTextColor(view.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }

        TextView tvAvgAccPerChange = (TextView) view.findViewById(R.id.text_view_sponsor_performance_avg_acc_per_change);
        tvAvgAccPerChange.setText(sp.getAverageAccumulatePercentChange());

        // Same sign rule as the average change above, applied to the accumulated average, so "4%"
        // shows "+4%" in the up color.
        if (Float.parseFloat(sp.getAverageAccumulatePercentChange().split("%")[0]) > 0)  {
            tvAvgAccPerChange.setText("+" + sp.getAverageAccumulatePercentChange());
            tvAvgAccPerChange.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));
        } else if (Float.parseFloat(sp.getAverageAccumulatePercentChange().split("%")[0]) < 0)  {
            tvAvgAccPerChange.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));
        } else {
            tvAvgAccPerChange.setTextColor(view.getResources().getColor(C.COLOR_BLACK[mThemeId]));
        }

        TextView tvBest = (TextView) view.findViewById(R.id.text_view_sponsor_performance_best);
        tvBest.setText(sp.getBestPerformanceCompany());
        tvBest.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvBestPerChange = (TextView) view.findViewById(R.id.text_view_sponsor_performance_best_per_change);
        // Here only the text follows the sign: a positive value gets "+". The color set below is
        // always the up color, so a best company at "-1.0%" still shows in the up color.
        if (Float.parseFloat(sp.getBestPerformanceCompanyPercentChange().split("%")[0]) > 0) {
            tvBestPerChange.setText("+" + sp.getBestPerformanceCompanyPercentChange());
        } else {
            tvBestPerChange.setText(sp.getBestPerformanceCompanyPercentChange());
        }
        tvBestPerChange.setTextColor(view.getResources().getColor(C.COLOR_UP[mThemeId][mUpDownColor]));

        TextView tvWorst = (TextView) view.findViewById(R.id.text_view_sponsor_performance_worst);
        tvWorst.setText(sp.getWorstPerformanceCompany());
        tvWorst.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        TextView tvWorstPerChange = (TextView) view.findViewById(R.id.text_view_sponsor_performance_worst_per_change);
        // Mirror of the best case: a positive worst change gets a "+", while the color stays the
        // down color whatever the sign.
        if (Float.parseFloat(sp.getWorstPerformanceCompanyPercentChange().split("%")[0]) > 0) {
            tvWorstPerChange.setText("+" + sp.getWorstPerformanceCompanyPercentChange());
        } else {
            tvWorstPerChange.setText(sp.getWorstPerformanceCompanyPercentChange());
        }
        tvWorstPerChange.setTextColor(view.getResources().getColor(C.COLOR_DOWN[mThemeId][mUpDownColor]));

        return view;
    }
}
