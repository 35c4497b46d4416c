/*
 * Wraps a SeekBar so it reports values in a configurable min to max range, with plus and minus
 * buttons stepping the value and a row showing the limits. The inner SeekBar runs from 0 to max
 * minus min, and every getter and setter adds or subtracts minValue to translate, so limits must
 * be changed through setMin and setMax to keep both in step. A ProgressListener hears live values
 * on every change and a committed value when a drag ends.
 */
package cn.com.ralvilix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

public class CommonSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

	private SeekBar seekBar;
	private TextView minText,maxText;
	private View minusButton,plusButton,minMaxRow;
	/**
	 * Defaults give a SeekBar range of 0 to 100, matching the max set in init.
	 */
	private int minValue=0,maxValue=100;
	private int step = 1;
	
	private ProgressListener progressListener;

	public CommonSeekBar(Context context) {
		super(context);
		init(context);
	}

	public CommonSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonSeekBar(Context context, AttributeSet attrs,int defStyle)  {
		super(context, attrs,defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CommonSeekBar(Context context, AttributeSet attrs,int defStyleAttr,int defStyleRes)  {
		super(context, attrs,defStyleAttr,defStyleRes);
		init(context);
	}
	
	public int getCurrent() {
		// Progress 0 maps to minValue: with min 10, progress 5 reads as 15.
		return seekBar.getProgress() + minValue;
	}
	
	public int getMin() {
		return minValue;
	}
	
	public int getMax() {
		return maxValue;
	}
	
	public void setCurrent(int value) {
		// Out-of-range values are clamped: with min 10 and max 50, setCurrent(60) stores progress
		// 40.
		if(value<minValue) {
			value = minValue;
		}else if(value>maxValue) {
			value = maxValue;
		}
		seekBar.setProgress(value - minValue);
	}
	
	public void setStep(int step) {
		this.step = step;
	}
	
	public int getStep() {
		return this.step;
	}
	
	public void setMinMaxVisible(boolean visible) {
		if(visible) {
			minMaxRow.setVisibility(View.VISIBLE);
		}else {
			minMaxRow.setVisibility(View.GONE);
		}
	}
		
	public void setOnProgressChangedListener(ProgressListener listener) {
		progressListener = listener;
	}
	
	public void setMin(int value) {
		// A minimum above the current maximum is ignored.
		if(value>maxValue) {
			return;
		}
		// Read before minValue changes because getCurrent depends on it, which keeps the value
		// steady: current 30 stays 30 when min goes from 0 to 20, by moving progress from 30 to
		// 10.
		int currentValue = getCurrent();
		minValue = value;
		minText.setText(String.valueOf(minValue));
		seekBar.setMax(getSeekSize());
		if(currentValue<minValue) {
			setCurrent(minValue);
		}else {
			setCurrent(currentValue);
		}
	}
	
	public void setMax(int value) {
		if(value<minValue) {
			return;
		}
		// The offset does not change here, so the value is only reset when it exceeds the new
		// maximum.
		int currentValue = getCurrent();
		maxValue = value;
		maxText.setText(String.valueOf(maxValue));	
		seekBar.setMax(getSeekSize());
		if(currentValue>maxValue) {
			setCurrent(maxValue);
		}
	}
	
	public void setPlusMinusVisible(boolean visible) {
		if(visible) {
			minusButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
		}else {
			minusButton.setVisibility(View.GONE);
			plusButton.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * The inflated layout must contain every id looked up here, as these views are used later
	 * without null checks.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.common_seek_bar, this);
		
		seekBar = (SeekBar) findViewById(R.id.commonseek);
		seekBar.setMax(maxValue);		

		minText = (TextView) findViewById(R.id.commonmin);
		maxText = (TextView) findViewById(R.id.commonmax);
		minMaxRow = findViewById(R.id.back);

		minusButton = findViewById(R.id.minusBtn);
		plusButton = findViewById(R.id.plusBtn);
		
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		
		seekBar.setOnSeekBarChangeListener(this);
	}
	
	
	private int getSeekSize() {
		return maxValue - minValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if (progressListener != null) {
			progressListener.onValueChanged(progress + minValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (progressListener != null) {
			progressListener.onValueCommitted(seekBar.getProgress() + minValue);
		}
	}

	@Override
	public void onClick(View v) {
		// Steps go through setCurrent and are clamped, so plus at the maximum leaves the value
		// there.
		if(v.equals(minusButton)) {
			setCurrent(getCurrent()-step);
		}else if (v.equals(plusButton)){
			setCurrent(getCurrent()+step);
		}
		
	}

	public interface ProgressListener {
		void onValueChanged(int progress);

		void onValueCommitted(int progress);
	}
}
