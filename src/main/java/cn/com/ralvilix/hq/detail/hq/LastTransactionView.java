/*
 * A LinearLayout that inflates its own layout into itself and keeps references to the four
 * TextViews it contains. Code in the same package can set their text directly, and setCountVisible
 * shows or hides the count.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;

public class LastTransactionView extends LinearLayout
{
  TextView countView;
  TextView fbTimeView;
  TextView lastPriceView;
  TextView volumeView;

  public LastTransactionView(Context context)
  {
    super(context);
    initView(context);
  }

  public LastTransactionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context);
  }

  @TargetApi(11)
  public LastTransactionView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Every constructor ends here. The layout is inflated with this view as its root, so the
   * inflated views become its children and findViewById can find them straight away.
   */
  private void initView(Context context)
  {
    LayoutInflater.from(context).inflate(R.layout.last_transaction_view, this);
    this.fbTimeView = ((TextView)findViewById(R.id.tvFbTime));
    this.lastPriceView = ((TextView)findViewById(R.id.tvZjcj));
    this.volumeView = ((TextView)findViewById(R.id.tvCjsl));
    this.countView = ((TextView)findViewById(R.id.tvCount));
  }

  public void setCountVisible(boolean visible)
  {
    // A hidden count is GONE, so it takes no space in the row.
    if (visible)
    {
      this.countView.setVisibility(View.VISIBLE);
      return;
    }
    this.countView.setVisibility(View.GONE);
  }
}
