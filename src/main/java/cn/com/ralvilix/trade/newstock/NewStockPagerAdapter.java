/*
 * Supplies the four new-stock tab pages and their tab views to TabFragmentAdapter2. getItem
 * creates each page fragment on its first request and keeps it in a field, so later requests for
 * that position return the same instance. getTabView builds a tab label from titles, with text
 * colors resolved from the theme.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

/**
 * Four tabs; the order of titles must match the positions in getItem.
 */
public final class NewStockPagerAdapter extends TabFragmentAdapter2 {

    Fragment jjsgFragment;
    /**
     * Public, so other code can reach the page at position 0 once getItem has created it.
     */
    public Fragment sgFragment;
    Fragment fxdssFragment;
    Fragment ssbxFragment;

    public NewStockPagerAdapter(androidx.fragment.app.FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager, context);
        this.titles = new String[]{"申购中", "即将申购", "发行待上市", "上市表现"};
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Positions outside 0 to 3 match no case and return null.
        switch(position) {
            case 0:
                if (sgFragment == null)
                    sgFragment = new NewStockSgzFragment();
                fragment = sgFragment;
                break;
            case 1:
                if (jjsgFragment == null)
                    jjsgFragment = new NewStockJjsgFragment();
                fragment = jjsgFragment;
                break;
            case 2:
                if (fxdssFragment == null)
                    fxdssFragment = new NewStockFxdssFragment();
                fragment = fxdssFragment;
                break;
            case 3:
                if (ssbxFragment == null)
                    ssbxFragment = new NewStockSsbxFragment();
                fragment = ssbxFragment;
                break;
        }
        return fragment;
    }

    public View getTabView(int position) {
        // position must stay within 0 to 3, or titles[position] throws.
        View tabView = LayoutInflater.from(this.context).inflate(R.layout.tablayout_item, (ViewGroup)null);
        TextView v = (TextView)tabView.findViewById(R.id.titlev);
        v.setText(this.titles[position]);

        int[] resIds = { R.attr.commonTabTextColor, R.attr.commonTabSelectedTextColor };
        int[] array = ThemeUtils.resolveColors(this.context, resIds);

        // The first two colors come from commonTabTextColor and the last two from
        // commonTabSelectedTextColor.
        v.setTextColor(ThemeUtils.createColorStateList(array[0], array[0], array[1], array[1]));
        return tabView;
    }
}
