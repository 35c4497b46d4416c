/*
 * Supplies the fund home tabs: one title per category, and for each page a new fund list fragment
 * given that category's key and name as arguments.
 */
package cn.com.ralvilix.talent.fund;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.talent.fund.data.FundHomeData;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.ArrayList;
import java.util.List;

public final class FundPagerAdapter extends TabFragmentAdapter2 {
    private List<FundHomeData.FundCategory> categories;

    public FundPagerAdapter(FragmentManager fm, Context context, List<FundHomeData.FundCategory> data) {
        super(fm, context);

        categories = data;
        List<String> titlesList = new ArrayList<>();
        // Null entries get no title. A category with name A and count 12 is titled A(12), and an
        // empty count leaves just A.
        if (categories != null && categories.size() > 0) {
            for (FundHomeData.FundCategory model : categories) {
                if (model == null) {
                    continue;
                }

                if (TextUtils.isEmpty(model.count)) {
                    titlesList.add(model.name);
                } else {
                    titlesList.add(model.name + "(" + model.count + ")");
                }
            }
        }

        // Titles are set only when at least one was built; otherwise titles is left unchanged.
        if (titlesList.size() > 0) {
            titles = titlesList.toArray(new String[titlesList.size()]);
        }
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment fragment = new FundHomeViewListFragment();
        // Without categories the fragment gets no arguments and so loads nothing.
        if (categories != null) {
            Bundle bundle = new Bundle();
            bundle.putString("viewKey", categories.get(position).key);
            bundle.putString("viewTabName", categories.get(position).name);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
