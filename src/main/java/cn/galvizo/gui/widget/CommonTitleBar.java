/*
 * A title bar that inflates the ctrade_title layout into itself at full width and exposes its
 * title, back and search TextViews, so that callers set their text and listeners.
 */
package cn.galvizo.gui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.ctrl.CTitleBar;
import com.sytenia.stock.R;

public class CommonTitleBar extends CTitleBar {
	private TextView titleText = null;
	private TextView backBtn = null;
	private TextView searchBtn = null;
	
	public CommonTitleBar(Context context) {
		this(context, null);
	}
	
	public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity to get its inflater, so this view can only be built with
        // an Activity context.
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        // The inflated view receives explicit layout params because it is inflated without a
        // parent.
        View v = inflater.inflate(R.layout.ctrade_title, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        searchBtn = (TextView)v.findViewById(R.id.yh_title_search);
        titleText = (TextView)v.findViewById(R.id.title_text);
        backBtn = (TextView)v.findViewById(R.id.title_btn_back);
        
        addView(v);
    }
	
	public TextView getBackBtn() {
		return backBtn;
	}

	public TextView getSearchBtn() {
		return searchBtn;
	}

	public TextView getTitleTV() {
		return titleText;
	}
}
