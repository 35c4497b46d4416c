/*
 * Hosts a ZxgZxTableFragment under a titled toolbar and, as its listener, opens
 * StockDetailListActivity for a tapped stock. The ZxType from the "zxtype" extra is passed on to
 * the fragment as an argument under the same key.
 */
package cn.com.ralvilix.hq;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.core.quote.model.QuoteItem;
import cn.com.ralvilix.hq.detail.ZxType;
import cn.com.ralvilix.hq.zxg.ZxgZxFragment;
import cn.com.ralvilix.hq.zxg.ZxgZxTableFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class ZxgZxActivity extends BaseActivity
  implements ZxgZxFragment.OnZxgZxListener
{
  @Override
  public final void onStockClick(int position, ZxType zxType, ArrayList<QuoteItem> stocks)
  {
    // The detail screen receives the tapped position, the ZxType and the full list as the extras
    // "position", "type" and "list", so it gets both the tapped index and every stock.
    Intent intent = new Intent(this, StockDetailListActivity.class);
    intent.putExtra("position", position);
    intent.putExtra("type", zxType);
    intent.putParcelableArrayListExtra("list", stocks);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.common_activity);
    ((CommonToolBar)findViewById(R.id.toolbar)).setTitle(getString(R.string.hq_zxg_zx));
    ((CommonToolBar)findViewById(R.id.toolbar)).showBackButton(true, backListener);
    ZxType zxType = (ZxType)getIntent().getSerializableExtra("zxtype");
    // Only on a fresh start; after recreation the restored fragment keeps its original arguments.
    if (bundle == null)
    {
      Fragment fragment = new ZxgZxTableFragment();
      Bundle args = new Bundle();
      args.putSerializable("zxtype", zxType);
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
  }
}
