/*
 * Guide screen in which four layouts are inflated into a ViewPager, with one indicator dot per
 * page in a row. Each page change moves the highlighted dot, and the last page swaps the dot row
 * for a start button whose click calls finishGuide. The pages list, the indicators array and
 * layoutIds share one index, so adding a page needs only a new layout id.
 */
package com.sytenia.stock;

import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ShowCenter extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	private Button startButton;
	private ArrayList<View> pages;
	private int[] layoutIds;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	@Override
	public void onClick(View view) {
		finishGuide();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_center_activity);
		layoutIds = new int[]{R.layout.show_1, R.layout.show_2, R.layout.show_3, R.layout.show_4};
		pager = (ViewPager) findViewById(R.id.viewpager);
		startButton = (Button) findViewById(R.id.startBtn);
		startButton.setOnClickListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		pages = new ArrayList();
		// Sized from layoutIds, so indicator index i always matches page index i, which
		// onPageSelected relies on.
		indicators = new ImageView[layoutIds.length];
		// Every dot shares this one LayoutParams object, and its 10-pixel right margin spaces the
		// dots apart.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 10;
		for (int i = 0; i < layoutIds.length; i++) {
			pages.add(getLayoutInflater().inflate(layoutIds[i], null));
			indicators[i] = new ImageView(this);
			// The first page shows first, so dot 0 starts highlighted before any page change
			// fires.
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.indicators_now);
			} else {
				indicators[i].setBackgroundResource(R.drawable.indicators);
			}
			indicatorLayout.addView(indicators[i], layoutParams);
		}

		pagerAdapter = new PageAdapter(pages);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Shows the start button on the last page and highlights the current page's indicator
	@Override
	public final void onPageSelected(int position) {
		// Example: with four pages, position 3 is the last, so the start button appears and the
		// dots are hidden.
		if (position == indicators.length - 1) {
			startButton.setVisibility(View.VISIBLE);
			indicatorLayout.setVisibility(View.INVISIBLE);
		} else {
			startButton.setVisibility(View.INVISIBLE);
			indicatorLayout.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < indicators.length; i++) {
			if (i == position) {
				indicators[i].setBackgroundResource(R.drawable.indicators_now);
			} else {
				indicators[i].setBackgroundResource(R.drawable.indicators);
			}
		}
	}

	@Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override public final void onPageScrollStateChanged(int state) {}

	/**
	 * Serves the prebuilt page views. Each view is added to the pager on demand and returned as
	 * its own key, so isViewFromObject only has to compare identity.
	 */
	public final class PageAdapter extends PagerAdapter {
		/**
		 * The constructor replaces this empty list with its argument, keeping the activity's pages
		 * list itself rather than a copy.
		 */
		private List<View> views = new ArrayList();

		public PageAdapter(List<View> pages) {
			views = pages;
		}

		@Override
		public final Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public final void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(views.get(position));
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final int getCount() {
			return views.size();
		}
	}
}
