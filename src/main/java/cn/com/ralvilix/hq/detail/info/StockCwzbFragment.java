/*
 * Pages through a list of financial reports, one per page, with a season label and left and right
 * arrows. onViewCreated attaches a CwbgPagerAdapter and a page listener that keeps the label and
 * arrows in step with the current page. The arrows only move the pager, so label and arrow updates
 * all go through that listener.
 */
package cn.com.ralvilix.hq.detail.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailBundle;

import java.util.ArrayList;

/**
 * 财务指标
 */
public class StockCwzbFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;

    private ArrayList<DetailBundle> dataList;
    private boolean lrMode;

    private View leftButton, rightButton, barView;
    private TextView seasonText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = getArguments().getParcelableArrayList("data");
        lrMode = getArguments().getBoolean("lr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_cwzb_fragment, container, false);

        viewPager = root.findViewById(R.id.hqviewpager);
        TextView t = root.findViewById(R.id.qiye);
        // The company label shows the stock argument; a null value gives empty text.
        t.setText(getArguments().getString("stock"));

        leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(this);
        rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(this);
        barView = root.findViewById(R.id.bar);
        seasonText = root.findViewById(R.id.season);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(dataList != null && dataList.size() != 0) {
            seasonText.setText(dataList.get(0).getTitle());
            // Page 0 has no predecessor, so the left arrow starts hidden; the right arrow is
            // hidden too when there is just one report.
            leftButton.setVisibility(View.INVISIBLE);
            if(dataList.size() == 1) {
                rightButton.setVisibility(View.INVISIBLE);
            }

            CwbgPagerAdapter reportAdapter = new CwbgPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(reportAdapter);
            // ViewPager treats limits below 1 as 1, so the pages next to the current one are still
            // kept.
            viewPager.setOffscreenPageLimit(0);
            reportAdapter.reports = dataList;
            reportAdapter.lrMode = lrMode;
            reportAdapter.notifyDataSetChanged();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With three reports: page 0 hides left and shows right, page 1 shows both,
                    // page 2 shows left and hides right.
                    seasonText.setText(dataList.get(position).getTitle());

                    if(position > 0) {
                        leftButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        leftButton.setVisibility(View.INVISIBLE);
                    }

                    if(position < dataList.size() - 1) {
                        rightButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        rightButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The label and arrows were already set for page 0 above, so they are right whether or
            // not this call reports a page change.
            viewPager.setCurrentItem(0);
        }
        else {
            // Without reports the bar, label and both arrows are cleared and no adapter is
            // attached, so the pager stays empty.
            barView.setVisibility(View.INVISIBLE);
            seasonText.setText("");
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before onCreateView has set the pager are ignored.
        if(viewPager == null) {
            return;
        }
        int index = viewPager.getCurrentItem();
        if(v.equals(rightButton)) {
            // The arrow on an edge page is hidden, and ViewPager clamps an index past either end,
            // so a click cannot leave the valid range.
            index++;
            viewPager.setCurrentItem(index);
        }
        else if(v.equals(leftButton)) {
            index--;
            viewPager.setCurrentItem(index);
        }
    }
}
