/*
 * Supplies the two pages of a tabbed pager for one security: position 0 builds an
 * InvestmentHolderListFragment and position 1 an InvestmentRelationFragment, both receiving the
 * entry as "stock". Tab headers are custom: each inflates its own layout, shows the title at the
 * same index, and takes a color state list from two theme attributes, the primary text size and
 * centered gravity.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class InvestmentStockPagerAdapter extends TabFragmentAdapter2 {

    private StockParser.SecurityEntry stock;

    public InvestmentStockPagerAdapter(FragmentManager fm, Context c, StockParser.SecurityEntry entry) {
        super(fm, c);
        stock = entry;

        titles = new String[]{"投资股东", "关联投资"};
    }

    @Override
    public View getTabView(int position) {
        View tabView = createTabView();
        TextView textView = tabView.findViewById(R.id.titlev);
        textView.setText(titles[position]);
        // Resolved in this order, so arr[0] is the secondary text color and arr[1] the warn color.
        int colorAttrs[] = {R.attr.global_text_color_secondary, R.attr.global_text_color_warn};
        int arr[] = ThemeUtils.resolveColors(context, colorAttrs);
        // The first two of the four slots get the secondary color and the last two get the warn
        // color.
        textView.setTextColor(ThemeUtils.createColorStateList(arr[0], arr[0], arr[1], arr[1]));
        // getDimensionPixelSize already returns pixels, so the size is set in PX to avoid scaling
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                tabView.getContext().getResources().getDimensionPixelSize(R.dimen.global_textsize_primary));
        textView.setGravity(Gravity.CENTER);
        return tabView;
    }

    @Override
    public View createTabView() {
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied
        // here.
        return LayoutInflater.from(context).inflate(R.layout.tablayout_item_investment, null);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: fragment = new InvestmentHolderListFragment(); break;
            case 1: fragment = new InvestmentRelationFragment(); break;
            default:break;
        }
        if (fragment != null) {
            Bundle b = new Bundle();
            // Both pages read the same "stock" key; InvestmentRelationFragment takes its security
            // from it in onCreate.
            b.putSerializable("stock", stock);
            fragment.setArguments(b);
        }
        return fragment;
    }
}
