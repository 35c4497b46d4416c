/*
 * A Toolbar that inflates its own layout with a title area, a back button, a left text menu and
 * two right-hand menu slots, and offers setters that fill them. Each right slot is a LinearLayout
 * kept in menuLayouts and shows one text or icon button at a time, because adding a button empties
 * the slot first. The title area can also host one custom title view and one custom subtitle view,
 * each swapped in place. The back button and the left menu share the left side, and showing one
 * hides the other.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

@Deprecated
public class CommonToolBar extends Toolbar {

	private TextView titleText, subTitleText, leftMenuText;

	private ImageView backButton;

	private View customTitleView, subTitleView;
	
	private ViewGroup titleContainer;

	/**
	 * Filled by the constructor for both slots; a slot with no layout is silently skipped by the
	 * menu methods.
	 */
	public EnumMap<MenuSlot, LinearLayout> menuLayouts = new EnumMap<MenuSlot, LinearLayout>(MenuSlot.class);

	public enum MenuSlot {
		RIGHT1,RIGHT2
	}

	/**
	 * The slots under the name the activities use; each stands for the MenuSlot of its name.
	 */
	public enum ToolBarButton {
		RIGHT1,RIGHT2
	}

	public final void setButton(ToolBarButton button, String text, OnClickListener listener) {
		// Converts by constant name, so every ToolBarButton needs a MenuSlot of the same name, or
		// valueOf throws IllegalArgumentException.
		addMenuText(MenuSlot.valueOf(button.name()), text, listener);
	}

	public final void setIconButton(ToolBarButton button, int drawable, OnClickListener listener) {
		addMenuIcon(MenuSlot.valueOf(button.name()), drawable, listener);
	}

	public CommonToolBar(Context context) {
		this(context, null);
	}

	public CommonToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's views directly to the toolbar.
		final View view = inflater.inflate(R.layout.toolbar, this);
		
		titleText = (TextView) view.findViewById(R.id.titleTv);
		subTitleText = (TextView) view.findViewById(R.id.subTitleTv);
		backButton = (ImageView) view.findViewById(R.id.backBtn);
		leftMenuText = (TextView) view.findViewById(R.id.leftMenu);
		
		LinearLayout rightLayout1 = (LinearLayout) view.findViewById(R.id.right1LL);
		LinearLayout rightLayout2= (LinearLayout) view.findViewById(R.id.right2LL);
		titleContainer = (ViewGroup) view.findViewById(R.id.title);

		menuLayouts.put(MenuSlot.RIGHT1, rightLayout1);
		menuLayouts.put(MenuSlot.RIGHT2, rightLayout2);
	}
	
	public void setSubTitleView(View view) {
		// Passing the current view again does nothing; null removes the current view without
		// adding another.
		if (subTitleView == view) {
			return;
		}
		if (subTitleView != null) {
			titleContainer.removeView(subTitleView);
		}

		subTitleView = view;
		if (subTitleView != null) {
			titleContainer.addView(subTitleView);
		}
	}
	
	public void setTitleView(View view) {
		// Same pattern for the title view; it is appended after the title container's existing
		// children.
		if (customTitleView == view) {
			return;
		}
		if (customTitleView != null) {
			titleContainer.removeView(customTitleView);
		}

		customTitleView = view;
		if (customTitleView != null) {
			titleContainer.addView(customTitleView);
		}
	}
	public void setTitle(String title) {
		titleText.setText(title);
		// A null or empty title hides the text view instead of leaving an empty gap.
		if (title != null && title.length() > 0) {
			titleText.setVisibility(View.VISIBLE);
		} else {
			titleText.setVisibility(View.GONE);
		}
	}
	
	public void setTitleTextSize(float textSize){
		// The size is taken in pixels, not scaled by density or font scale.
		if(titleText != null)
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setSubTitle(String title) {
		subTitleText.setText(title);
		if (title != null && title.length() > 0) {
			subTitleText.setVisibility(View.VISIBLE);
		} else {
			subTitleText.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding the back button does not bring the left menu back; that takes setLeftMenu.
	 */
	public final void showBackButton(final boolean visible, final OnClickListener listener) {
		if (visible) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(listener);
			leftMenuText.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}

	public final void setLeftMenu(final String menuText, final OnClickListener listener) {
		// Null text hides the left menu; other text shows it and hides the back button.
		if (menuText != null) {
			leftMenuText.setText(menuText);
			leftMenuText.setOnClickListener(listener);
			leftMenuText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		} else {
			leftMenuText.setVisibility(View.GONE);
		}
	}

	public final void addMenuText(MenuSlot slot, String text, OnClickListener listener) {
		LinearLayout layout = menuLayouts.get(slot);
		if (layout != null) {
			TextView btn = new TextView(getContext());
			btn.setText(text);
			btn.setGravity(Gravity.CENTER);
			// Text buttons use the same height as icon buttons so both kinds line up.
			int height = this.getResources().getDimensionPixelSize(R.dimen.toolbar_imagebutton_size);
			LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					height);
			int padding = this.getResources().getDimensionPixelSize(R.dimen.toolbar_menu_padding);
			btn.setPadding(padding, 0, padding, 0);
			btn.setLayoutParams(param);
			// The text color is resolved from the theme's toolbarTextColor attribute when the
			// button is created, not updated later.
			int color = ThemeUtils.resolveColors(getContext(), new int[]{R.attr.toolbarTextColor})[0];
			btn.setTextColor(color);
			// getDimension already returns pixels, so the size is applied in pixel units.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.global_textsize_primary_dp));
			btn.setOnClickListener(listener);
			// Any earlier text or icon button in this slot is replaced.
			layout.removeAllViews();
			layout.addView(btn);
		}
	}
	
	public final void addMenuIcon(MenuSlot slot, int drawable, OnClickListener listener) {
		LinearLayout layout = menuLayouts.get(slot);
		if (layout != null) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(drawable);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setOnClickListener(listener);
			layout.removeAllViews();
			// Icons get a square box of the toolbar button size and are centred without scaling.
			int size = this.getResources().getDimensionPixelSize(R.dimen.toolbar_imagebutton_size);
	        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);        
			layout.addView(imageView, layoutParams);
		}
	}

	public final void clearMenu(MenuSlot slot) {
		LinearLayout layout = menuLayouts.get(slot);
		if (layout != null) {
			layout.removeAllViews();
		}
	}
}
