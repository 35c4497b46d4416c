/*
 * Hosts a StockSearchFragment and serves as its listener. A cancel ends the activity with
 * RESULT_OK. A selection opens the stock detail at the chosen position within the result list and
 * then finishes, so the search screen is not returned to.
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.hq.stocksearch.StockSearchFragment;
import cn.com.ralvilix.navigation.StockNavigator;

import java.util.ArrayList;

public class StockSearchActivity extends BaseActivity
  implements StockItemClickListener, StockSearchFragment.OnStockSearchListener
{
  @Override
  public final void onCancel()
  {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public final void onStockSelected(int position, ArrayList<StockItem> stocks)
  {
    StockNavigator.openStockDetailAt(this, position, stocks);
    finish();
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The fragment is added only on a fresh start; after recreation the fragment manager restores
    // the existing one, so adding again would stack a second copy.
    if (bundle == null)
    {
      StockSearchFragment fragment = new StockSearchFragment();
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
  }
}
