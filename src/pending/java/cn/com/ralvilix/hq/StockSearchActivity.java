package cn.com.ralvilix.hq;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.core.quote.StockInfo;
import cn.com.ralvilix.hq.stocksearch.StockSearchFragment;

import java.util.ArrayList;

public class StockSearchActivity extends BaseActivity
  implements StockItemClickListener, StockSearchFragment.OnStockSearchListener
{
  @Override
  public final void onSearchCancel()
  {
    finish();
    // -1 is Activity.RESULT_OK.
    setResult(-1);
  }

  @Override
  public final void onStockSelected(int position, ArrayList<StockInfo> stocks)
  {
    // The detail screen opens first, then search closes, so back does not return here.
    HqRouter.stockDetail.open(this, position, stocks);
    finish();
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // On recreation the search fragment is restored, so it is added only on the first create.
    if (bundle == null)
    {
      StockSearchFragment fragment = new StockSearchFragment();
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
  }
}
