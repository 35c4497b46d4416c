/*
 * Draws a fund's history chart and lets the user pick its time range from a row of tabs. Picking a
 * tab passes that range's key to FundChartRequest, which calls back onChartLoaded. onChartLoaded
 * hands the columns to the chart view and rebuilds a legend in the title from up to three
 * key/value entries. The hosting activity must implement OpenFundChartListener, which onAttach
 * checks. onCreate reads the fund's id, type and name and builds the request before the view
 * exists, so the first tab selection in onViewCreated can start loading at once.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundChartRequest;
import cn.com.ralvilix.supermarket.fund.FundColumns;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;
import cn.com.ralvilix.widget.drawable.CircleDrawable;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class OpenFundChartFragment extends OpenFundBaseFragment implements View.OnClickListener, FundChartRequest.Callback {
    private String fundId;
    private String fundType;
    private String fundName;

    /**
     * Index into the inherited periods array for the current tab. It starts at 0 and only
     * selectTab changes it.
     */
    private int selectedIndex = 0;

    private OpenFundDailyIncreaseView dailyIncreaseView;
    private TextView titleTv;
    private TextView chartTipView;
    private TabLayout tabLayout;
    private ViewGroup historyNavView;

    /**
     * Two theme colours loaded in onViewCreated. Index 0 colours the second legend entry's dot and
     * index 1 the third's; both are also passed to FundChartAdapter, so onChartLoaded needs the
     * view to have been created.
     */
    private int[] lineColors;

    private FundChartRequest chartPresenter;

    /**
     * Refreshed by onChartLoaded when the loaded columns are null or empty.
     */
    Refreshable tipHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here with the context's name stops a host that lacks the listener at attach
        // time, not on the first title tap.
        try {
            chartListener = (OpenFundChartListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OpenFundChartListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle must be set by whoever creates the fragment; a missing key only
        // gives a null value, which is passed on to the request.
        fundId = getArguments().getString("fundid");
        fundType = getArguments().getString("fundtype");
        fundName = getArguments().getString("fundname");
        // Built with this fragment as its callback, so it exists before onViewCreated starts the
        // first load.
        chartPresenter = new FundChartRequest(this, fundId, fundType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_chart_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        dailyIncreaseView = root.findViewById(R.id.dateValueView);
        chartTipView = root.findViewById(R.id.chartTipView);
        tabLayout = root.findViewById(R.id.navTab);
        historyNavView = root.findViewById(R.id.historyNav);
        titleTv = root.findViewById(R.id.titleTv);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab labels come from each period's mName in array order, so a tab's position indexes
        // periods directly.
        String[] ranges = new String[periods.length];
        int counter = 0;
        for (HistoryRange val:periods) {
            ranges[counter++] = val.mName;
        }
        TradeTypeTabView.setupTabs(tabLayout, getResources().getDimensionPixelSize(R.dimen.global_textsize_primary), ranges);

        // Calls selectTab directly to load the first range, because the listener below only reacts
        // to later selections.
        selectTab(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does not reload.
            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The history nav area is the only view routed to onClick, which forwards the fund's id,
        // name and type to the host.
        historyNavView.setOnClickListener(this);

        lineColors = new int[2];
        lineColors[0] = getResources().getColor(R.color.minutes_view_crossLinePaint);
        lineColors[1] = getResources().getColor(R.color.minutes_view_avgLinePaint);
    }

    /**
     * Stores the position, then asks the request for that period's key; the null check covers a
     * call made before onCreate has built the request.
     */
    private void selectTab(int position) {
        selectedIndex = position;
        if (chartPresenter!=null)
            chartPresenter.loadPattern(periods[selectedIndex].key);
    }
    @Override
    public void onClick(View view) {
        chartListener.onTitleClick(fundId, fundName, fundType);
    }

    @Override
    public final void onChartLoaded(FundColumns columns, final ArrayList<KeyValue> values, final String warning, String tip) {
        // Results can arrive after the activity is gone or closing; they are then dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Even with no columns, the adapter below is still replaced, so the previous range's chart
        // does not stay on screen.
        if (columns == null || columns.size() == 0) {
            tipHelper.refresh();
        }
        dailyIncreaseView.setAdapter(new FundChartAdapter(columns, lineColors));

        // Clearing the text and the click handler first stops a legend or warning tap from an
        // earlier range from carrying over, since every branch below only appends.
        titleTv.setText(null);
        titleTv.setOnClickListener(null);
        // Up to three entries are used. Entry 0 gives its desc in the primary colour and its value
        // in the secondary colour. Entry 1 gives a dot in lineColors[0] plus rich text. Entry 2
        // gives a dot in lineColors[1] plus desc and value. With two values, only the first two
        // parts appear.
        if (values != null) {
            KeyValue keyValue = values.size() > 0 ? values.get(0) : null;
            if (keyValue != null) {
                SpannableString span = new SpannableString(keyValue.desc);
                span.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.append(span);

                span = new SpannableString(keyValue.value);
                span.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_secondary)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.append(span);
            }
            keyValue = values.size() > 1 ? values.get(1) : null;
            if (keyValue!=null) {
                // A full-width space followed by a placeholder character. The ImageSpan over range
                // 1 to 2 draws the circle in place of that placeholder, and the space separates it
                // from the text before.
                SpannableString span = new SpannableString("　图");
                CircleDrawable drawable = new CircleDrawable();
                drawable.setCircleColor(lineColors[0]);
                // An ImageSpan draws its drawable within the bounds set here, so they are sized to
                // the drawable's intrinsic width and height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleTv.append(span);

                // Desc and value go through RichText.parse rather than a plain span; the leading
                // space keeps them apart from the dot.
                span = RichText.parse(titleTv.getContext(), " " + keyValue.desc + keyValue.value).toSpannableString();
                titleTv.append(span);
            }
            keyValue = values.size() > 2 ? values.get(2) : null;
            if (keyValue!=null) {
                // A null value is shown as nothing, not as the text "null".
                SpannableString span = new SpannableString("　图 " + keyValue.desc + (keyValue.value!=null?keyValue.value:""));
                CircleDrawable drawable = new CircleDrawable();
                drawable.setCircleColor(lineColors[1]);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleTv.append(span);

                // The warning icon and tap handler are added only when a third entry exists and
                // the warning text is non-empty.
                if (warning!=null && warning.length()>0) {
                    span = new SpannableString(" 图");
                    Drawable warnIcon = getResources().getDrawable(R.drawable.icon_warn);
                    warnIcon.setBounds(0, 0, warnIcon.getIntrinsicWidth(), warnIcon.getIntrinsicHeight());
                    span.setSpan(new ImageSpan(warnIcon, ImageSpan.ALIGN_BASELINE), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleTv.append(span);
                    // The throttled listener shows the warning text as a short toast through the
                    // inherited stateHelper.
                    titleTv.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View view) {
                            stateHelper.showToastWithTitle(null, warning, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
        // A missing or empty tip hides the view with GONE, so it takes no space.
        if (tip!=null && tip.length()>0) {
            chartTipView.setText(tip);
            chartTipView.setVisibility(View.VISIBLE);
        } else {
            chartTipView.setVisibility(View.GONE);
        }
    }


    /**
     * Set in onAttach and used by onClick.
     */
    private OpenFundChartListener chartListener;

    public interface OpenFundChartListener
    {
        void onTitleClick(String fundid, String fundName, String fundType);
    }
}
