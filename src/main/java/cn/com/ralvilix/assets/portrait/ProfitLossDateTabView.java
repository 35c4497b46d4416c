/*
 * Draws one date tab as a label in a CheckBox and an arrow ImageView, both inflated from the tab
 * item layout. ProfitLossDateTabLayout and its click listener update the label and arrow as
 * choices change and popups open and close.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.ralvilix.assets.R;

public class ProfitLossDateTabView extends RelativeLayout {

	private ImageView popIcon;
	CheckBox nameCheckBox;

	public ProfitLossDateTabView(Context context) {
		this(context, (AttributeSet)null);
	}

	/**
	 * Reached only through the one-argument constructor, so inflation always runs with null
	 * attributes.
	 */
	private ProfitLossDateTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.portrait_profitloss_tab_item, this);
		nameCheckBox = findViewById(R.id.nameCb);
		popIcon = findViewById(R.id.popIcon);

	}

	public void setName(String text) {
		nameCheckBox.setText(text);
	}

	public void setPopIcon(int resId) {
		// The icon is made visible on the first call, and nothing here hides it again.
		popIcon.setImageResource(resId);
		popIcon.setVisibility(View.VISIBLE);
	}

}
