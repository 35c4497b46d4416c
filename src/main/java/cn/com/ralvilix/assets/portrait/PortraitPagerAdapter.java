/*
 * Supplies two tabs, industry top 3 and style top 3, each a new PortraitAbilityTop3Fragment that
 * receives its data through arguments. The matching JSON array is serialized to a string under
 * "paramtop3", and both tabs get the same description under "paramdesc".
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

import org.json.JSONArray;

public final class PortraitPagerAdapter extends TabFragmentAdapter2 {
    private JSONArray topIndustryData, topStyleData;
    private String desc;

    public PortraitPagerAdapter(FragmentManager fm, Context context, JSONArray indData,
                                JSONArray styleData, String paramdesc) {
        super(fm, context);
        // The title order matches the positions handled in getItem: 0 is industry and 1 is style.
        titles = new String[]{"行业TOP3", "风格TOP3"};
        topIndustryData = indData;
        topStyleData = styleData;
        desc = paramdesc;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment f = new PortraitAbilityTop3Fragment();
        Bundle b = new Bundle();
        b.putString("paramdesc", desc);
        // A null array, or a position other than 0 or 1, leaves "paramtop3" unset, so that
        // fragment gets only the description.
        switch (position) {
            case 0:
                if (topIndustryData != null)
                    b.putString("paramtop3", topIndustryData.toString());
                break;
            case 1:
                if (topStyleData != null)
                    b.putString("paramtop3", topStyleData.toString());
                break;
        }
        f.setArguments(b);
        return f;
    }
}
