/*
 * Pages through a list of market warnings, starting at a given position; each page is an
 * IcsMarketWaringDetailFragment built from one NewsItem. launch puts the list under "data" and the
 * index under "position" in the intent. The adapter forwards font changes to each detail page's
 * setTextSize.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import cn.com.ralvilix.ics.notice.NewsItem;
import cn.com.ralvilix.widget.PagerDetailBase;
import cn.com.ralvilix.widget.TabFragmentAdapter;

public class IcsMarketWarningActivity extends PagerDetailBase<NewsItem> {
    public static void launch(Context context, ArrayList<NewsItem> data, int pos){
        Intent intent = new Intent(context, IcsMarketWarningActivity.class);
        intent.putParcelableArrayListExtra("data",data);
        intent.putExtra("position",pos);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar comes from the base class and is only titled when it is present.
        if (toolbar != null) {
            toolbar.setTitle("市场预警正文");
        }
    }

    @Override
    public TabFragmentAdapter createAdapter() {
        return new TabFragmentAdapter(getSupportFragmentManager(), this) {
            @Override
            public Fragment createFragment(Object item) {
                NewsItem nt = (NewsItem) item;
                IcsMarketWaringDetailFragment ct = new IcsMarketWaringDetailFragment();
                Bundle args = new Bundle();
                // The key "data" matches what the detail fragment reads in onCreate.
                args.putParcelable("data", nt);
                ct.setArguments(args);
                return ct;
            }

            @Override
            public void applyFontScale(Fragment fragment, float fontScale) {
                // The font scale is passed on as the pixel size for setTextSize, and other
                // fragment types are ignored.
                if (fragment instanceof IcsMarketWaringDetailFragment) {
                    ((IcsMarketWaringDetailFragment) fragment).setTextSize(fontScale);
                }
            }
        };
    }
}
