/*
 * Builds the title bar shown above the soft keyboard by inflating a fixed layout into this
 * RelativeLayout and caching its child views. Appearance comes from keyboardTitleView attributes,
 * read either from the XML that declares the view or from a style resource via setStyle, and both
 * paths go through applyStyle. setActionListener stores a listener and wires the previous, next
 * and done views so each click reports the bound EditText to it.
 */
package com.ralvilix.softkeyboard.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilix.softkeyboard.R;

/**
 * 键盘标题栏，包含上一个/下一个按钮、logo、标题、完成按钮和分割线，可以自定义样式
 */
public class KeyboardTitleView extends RelativeLayout {
	private ImageButton previousButton;//上一个
	private ImageView nextButton;//下一个
	private TextView finishButton;//完成键
	private LinearLayout logoLayout;//图标所在的布局
	private ImageView logoImage;//图标
	private TextView titleText;//标题text
	private View dividerView;//分割线

	/**
	 * Read at click time by the handlers, so it is null until setActionListener runs, and clicks
	 * are then ignored.
	 */
	private SoftKeyboardController.EditFieldActionListener actionListener;//绑定一个输入框动作监听

	/**
	 * 布局
	 * @param context
	 * @param attrs
	 */
	public KeyboardTitleView(Context context, AttributeSet attrs) {
		// Passes 0 as defStyleAttr, so no default style attribute is looked up from the theme.
		this(context, attrs, 0);
	}
	/**
	 * 初始化布局，及获取xml下的样式custom:keyboardTitleView,设置给上面控件
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public KeyboardTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.keyboard_title, this, true);//先给把整个头部填充进来
		//找到各个控件
		previousButton = (ImageButton) findViewById(R.id.previousIv);
		nextButton = (ImageView) findViewById(R.id.nextIv);
		finishButton = (TextView) findViewById(R.id.finishTv);
		logoLayout = (LinearLayout) findViewById(R.id.logoLL);
		logoImage = (ImageView) findViewById(R.id.logoIv);
		titleText = (TextView) findViewById(R.id.titleTv);
		dividerView = findViewById(R.id.dividerView);
		//得到一个样式的集合~ 
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.keyboardTitleView, defStyleAttr, 0);
		applyStyle(ta);//应用样式
		// recycle returns the TypedArray to the framework, so it must come after applyStyle has
		// read every value.
		ta.recycle();
	}

	/**
	 * 应用一个布局样式资源
	 * @param style
	 */
	public void setStyle(int style) {
		// Reads attributes only from the given style resource id; any attribute the style omits
		// falls back to applyStyle's defaults, such as a hidden logo and divider.
		TypedArray ta = getContext().obtainStyledAttributes(style, R.styleable.keyboardTitleView);
		applyStyle(ta);
		ta.recycle();
	}

	/**
	 * 设置动作监听，softkeyboardmanager的EditFieldActionListener接口
	 * @param l
	 * @param editText
	 */
	public final void setActionListener(SoftKeyboardController.EditFieldActionListener l, EditText editText) {
		actionListener = l;
		// Rebinding replaces the old click handlers, so later clicks report the newly given
		// EditText.
		setClickListener(editText);
	}

	/**
	 * 设置前后switch按钮能否点击
	 * @param hasPrevious
	 * @param hasNext
	 */
	public final void setNavigationEnabled(boolean hasPrevious, boolean hasNext) {
		if (previousButton != null) {
			previousButton.setEnabled(hasPrevious);
		}
		if (nextButton != null) {
			nextButton.setEnabled(hasNext);
		}
	}

	/**
	 * 设置是否显示分割线
	 * @param show
	 */
	public void setShowDivider(boolean show) {
		if (dividerView != null) {
			dividerView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 应用样式到上面控件
	 * @param ta
	 * custom:中的设置
	 */
	private void applyStyle(TypedArray ta) {
		// 背景
		int color = ta.getColor(R.styleable.keyboardTitleView_android_background, -1);
		// -1 marks an unset background, so an opaque white value, whose int is also -1, leaves the
		// current background unchanged.
		if (color != -1) {
			setBackgroundColor(color);
		}
		// 上一个按钮的图标
		Drawable drawable = ta.getDrawable(R.styleable.keyboardTitleView_previousBtnBackground);
		if (drawable != null && previousButton != null) {
			previousButton.setImageDrawable(drawable);
		}
		// 下一个按钮的图标
		drawable = ta.getDrawable(R.styleable.keyboardTitleView_nextBtnBackground);
		if (drawable != null && nextButton != null) {
			nextButton.setImageDrawable(drawable);
		}
		// 是否显示logolayout
		if (logoLayout != null) {
			// INVISIBLE rather than GONE keeps the logo's space in the layout when it is hidden.
			if (ta.getBoolean(R.styleable.keyboardTitleView_showLogo, false)) {
				logoLayout.setVisibility(View.VISIBLE);
			} else {
				logoLayout.setVisibility(View.INVISIBLE);
			}
		}

		//标题字体颜色
		color = ta.getColor(R.styleable.keyboardTitleView_keyboardTitleTextColor, 0);
		// Applied even when the attribute is absent, so the default 0 makes the title text fully
		// transparent.
		if (titleText != null) {
			titleText.setTextColor(color);
		}
		//标题字体大小
		int textSize = ta.getDimensionPixelSize(R.styleable.keyboardTitleView_logoTextSize, -1);
		if (textSize != -1 && titleText != null) {
			// getDimensionPixelSize already converts to pixels, so the size is set in PX to avoid
			// a second scaling.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		//完成按钮字体大小
		textSize = ta.getDimensionPixelSize(R.styleable.keyboardTitleView_finishBtnTextSize, -1);
		if (textSize != -1 && finishButton != null) {
			finishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// 完成按钮字颜色
		color = ta.getColor(R.styleable.keyboardTitleView_finishBtnColor, 0);
		if (finishButton != null) {
			finishButton.setTextColor(color);
		}

		// 图标
		drawable = ta.getDrawable(R.styleable.keyboardTitleView_logoDrawable);
		if (drawable != null && logoImage != null) {
			logoImage.setImageDrawable(drawable);
		}

		// 标题title
		String string = ta.getString(R.styleable.keyboardTitleView_logoText);
		if (string != null && titleText != null) {
			titleText.setText(string);
		}
		//分隔线是否显示
		boolean booleanValue = ta.getBoolean(R.styleable.keyboardTitleView_showDivider, false);
		if (dividerView != null) {
			// Uses GONE, unlike the logo, so a hidden divider takes no space.
			dividerView.setVisibility(booleanValue ? View.VISIBLE : View.GONE);
		}

		// 分隔线的颜色
		color = ta.getColor(R.styleable.keyboardTitleView_dividerColor, 0);
		if (dividerView != null) {
			dividerView.setBackgroundColor(color);
		}
	}

	/**
	 * 初始化上一个、下一个、完成按钮的监听
	 * @param editText
	 */
	private void setClickListener(final EditText editText) {
		// Each handler captures the same EditText and reads actionListener when clicked, passing
		// that field to the matching callback.
		if (previousButton != null) {
			previousButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onPreviousRequested(editText);
					}
				}
			});
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onNextRequested(editText);
					}
				}
			});
		}
		if (finishButton != null) {
			finishButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onDoneRequested(editText);
					}
				}
			});
		}
	}
}
