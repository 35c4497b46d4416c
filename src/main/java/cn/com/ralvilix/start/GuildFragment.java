/*
 * Shows a five-page image guide in a ViewPager with a page indicator, and advances it
 * automatically every two seconds until the last page. onCreateView may narrow the pages with side
 * padding so the scaled image fits the screen height, passing that width to GuildPagerAdapter.
 * Each page selection schedules the next step. A user drag cancels pending steps, and the idle
 * state restarts them only if the drag stayed on the same page. Clicking the adapter's enter
 * button reports completion to the host, which must implement GuildListener.
 */
package cn.com.ralvilix.start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.indicator.ExCirclePageIndicator;

public class GuildFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ExCirclePageIndicator pageIndicator;
    private GuildPagerAdapter adapter;
    private GuildListener listener;

    private Handler handler;

    public interface GuildListener {
        void onGuideFinished();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity is the only completion receiver; any host lacking GuildListener
            // fails here with a ClassCastException naming the context.
            listener = (GuildListener)context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implements GuildListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guid_fragment, container, false);

        viewPager = v.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(50);

        //计算输出，如果超过屏幕，则动态调整 viewpager padding
        int padding = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.guild_1);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Scales the first guide image to screen width and takes 0.7 of its height. For a
        // 1000x2000 bitmap on a 1080-wide screen, that gives 1080*2000/1000*0.7 = 1512.
        int imageWidth = (int)(screenWidth * bitmapHeight / bitmapWidth * 0.7f);
        if (imageWidth > screenHeight) {
            // Solves for the page width whose scaled 0.7 height equals the screen height. With a
            // 1400 screen height, 1400/0.7*1000/2000 = 1000, so the padding is (1080-1000)/2 = 40
            // on each side.
            int targetImageWidth = (int)((((float)screenHeight / 0.7f) * bitmapWidth) / bitmapHeight);
            padding = (screenWidth - targetImageWidth) / 2;
            viewPager.setPadding(padding,0,padding,0);
            // itemWidth is set only when the image would overflow; otherwise it stays -1 and the
            // adapter leaves the page layout unchanged.
            itemWidth = targetImageWidth;
        }

        pageIndicator = v.findViewById(R.id.pageIndicator);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int dotRadius = getResources().getDimensionPixelSize(R.dimen.guild_raduis);
        // Reserves room below the pages for the indicator's bottom padding plus one dot diameter,
        // so the adapter can keep the enter button clear of the dots.
        int bottomMargin = pageIndicator.getPaddingBottom() + dotRadius * 2;

        adapter = new GuildPagerAdapter(getContext(), this, bottomMargin, itemWidth);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        pageIndicator.setViewPager(viewPager);

        // The handler is created here before the first startAutoScroll, and onDestroyView removes
        // every posted step so none runs against a torn-down view.
        handler = new Handler();
        startAutoScroll();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        listener.onGuideFinished();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Programmatic and user page changes both land here, so each automatic advance schedules
        // the following one.
        startAutoScroll();
    }

    private int item = -1;
    private int itemWidth = -1;
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 0: // idle
            {
                // A drag that returns to the page it started on fires no onPageSelected, so
                // auto-scroll is resumed here instead; the settling state (2) is ignored.
                if (item == viewPager.getCurrentItem()){
                    startAutoScroll();
                }
                item=-1;
            }
            break;
            case 1: // dragging
            {
                handler.removeCallbacksAndMessages(null);
                item=viewPager.getCurrentItem();
            }
            break;
        }
    }

    private void startAutoScroll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops advancing at index 4 of the adapter's five pages, which ends the chain of
                // posted steps.
                if (viewPager.getCurrentItem() + 1 < adapter.getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        }, 2000);
    }
}
