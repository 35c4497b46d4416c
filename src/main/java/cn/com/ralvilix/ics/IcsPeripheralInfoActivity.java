/*
 * Shows a swipeable list of peripheral-info articles, one IcsPeripheralInfoDetailFragment per
 * SignedNewsItem, on top of PagerDetailBase. launch packs the list under "data" and the starting
 * index under "position". The adapter built in createAdapter turns each item into a detail
 * fragment and passes font-scale changes on to it.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.ics.notice.SignedNewsItem;
import cn.com.ralvilix.widget.PagerDetailBase;
import cn.com.ralvilix.widget.TabFragmentAdapter;

import java.util.ArrayList;

public class IcsPeripheralInfoActivity extends PagerDetailBase<SignedNewsItem> {

    /**
     * The items are Parcelable, so the whole list travels in the Intent; the caller's context must
     * be able to start an activity.
     */
    public static void launch(Context context, ArrayList<SignedNewsItem> events,
                              int currentPosition) {
        Intent intent = new Intent(context, IcsPeripheralInfoActivity.class);
        intent.putParcelableArrayListExtra("data", events);
        intent.putExtra("position", currentPosition);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar may be null, so the title is only set when the base layout has one.
        if (toolbar != null)
            toolbar.setTitle("周边资讯正文");
    }

    @Override
    public final TabFragmentAdapter createAdapter() {

        return new TabFragmentAdapter(getSupportFragmentManager(), this) {

            @Override
            public final Fragment createFragment(Object o) {
                SignedNewsItem data = (SignedNewsItem) o;
                IcsPeripheralInfoDetailFragment fragment= new IcsPeripheralInfoDetailFragment();

                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public final void applyFontScale(Fragment f, float size) {
                if (f instanceof IcsPeripheralInfoDetailFragment)
                 ((IcsPeripheralInfoDetailFragment)f).setTextSize(size);
            }
        };
    }
}
