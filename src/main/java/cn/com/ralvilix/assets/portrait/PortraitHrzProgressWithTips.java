/*
 * Vertical compound view that inflates a title, a tip, a rate label and a horizontal progress bar,
 * then fills all four from a single update call.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;

public class PortraitHrzProgressWithTips extends LinearLayout {

  private TextView titleView, tipView, rateView;
  private ProgressBar progressBar;

  public PortraitHrzProgressWithTips(Context context) {
    this(context, null);
  }

  public PortraitHrzProgressWithTips(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PortraitHrzProgressWithTips(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.widget_horizontalprogress_layout, this);
    titleView = (TextView) findViewById(R.id.titleTv);
    tipView = (TextView) findViewById(R.id.tipTv);
    rateView = (TextView) findViewById(R.id.rateTv);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
  }

  public final void update(String title, String tip, String rate) {
    int _rate;
    try {
      // The rate is parsed as a double and truncated, so "87.6" gives progress 87. A null or
      // non-numeric rate throws, and the method returns before any view changes, leaving the old
      // contents visible.
      _rate = Double.valueOf(Double.parseDouble(rate)).intValue();
    } catch (Exception e) {
      return;// 无效数字字符串
    }

    titleView.setText(title);
    tipView.setText(tip);
    progressBar.setProgress(_rate);
    // The label shows the original string ("87.6"), not the truncated progress value.
    rateView.setText("战胜" + rate + "%的客户");
  }

}
