/*
 * Screen for fixed-term wealth products whose behaviour is chosen by an integer function extra
 * read in onCreate. Functions 0 to 3 each get a title. The container holds a FixedTermFragment for
 * 0 or an RRTBProductFragment for 3. Selections from a hosted fragment either open other screens
 * or start this activity again with another function. Product picks from the RRTB list open a
 * section screen or a stock detail screen. The search button opens product search.
 */
package cn.com.ralvilix.supermarket;

import android.content.res.Configuration;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermFragment;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermFunctionListener;
import cn.com.ralvilix.trade.rrtb.RRTBProductFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class FixedTermWmpActivity extends BaseActivity implements View.OnClickListener,
    FixedTermFunctionListener,
    RRTBProductFragment.ProductSelectListener {

  /**
   * Read once in onCreate and used both for the title and for the choice of fragment.
   */
  private int function;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_search_activity);
    // Stays 0 when the intent or the extra is missing.
    function = 0;
    Intent intent;
    if ((intent = getIntent()) != null) {
      function = intent.getIntExtra("FixedTermWmpFunction", 0);
    }
    // Values outside 0 to 3 leave the title text from the layout unchanged.
    switch (function) {
      case 0:
        ((TextView) findViewById(R.id.title)).setText("定期");
        break;
      case 1:
        ((TextView) findViewById(R.id.title)).setText("天天利");
        break;
      case 2:
        ((TextView) findViewById(R.id.title)).setText("金自来");
        break;
      case 3:
        ((TextView) findViewById(R.id.title)).setText("国债逆回购");
        break;
    }
    findViewById(R.id.backBtn).setOnClickListener(backListener);
    // The throttled listener is given this activity, whose onClick opens search.
    findViewById(R.id.search).setOnClickListener(new ThrottledClickListener(this));
    FragmentManager fm = getSupportFragmentManager();
    if (fm.findFragmentById(R.id.container) == null) {
      // Functions 1 and 2 set a title but add no fragment, so the container stays empty for them.
      Fragment fragment = null;
      switch (function) {
        case 0:
          fragment = new FixedTermFragment();
          break;
        case 3:
          fragment = new RRTBProductFragment();
          break;
      }
      if (fragment != null) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment).commit();
      }
    }
  }

  @Override
  public final void onFunctionSelected(int id, Bundle data) {
    // Ids 1, 2 and 4 open other screens and 3 starts this activity again. Ids 11 and 12 read code,
    // name and display class from the bundle, so data must be non-null for them. Any other id is
    // ignored.
    switch (id) {
      case 1:
        ActivityLauncher.startTtl(this, LoginType.LOGIN_TYPE_COMMON, "main");
        break;
      case 3:
        // reopen this screen for the selected function
        Intent intent = new Intent(this, getClass());
        // With id 3 the new instance shows the RRTB product list.
        intent.putExtra("FixedTermWmpFunction", id);
        startActivity(intent);
        break;
      case 2:
        ActivityLauncher.startJzl(this, LoginType.LOGIN_TYPE_COMMON, "main");
        break;
      case 4:
        startActivityForResult(new Intent(this, RevenueProofIntroActivity.class), 0);
        break;
      case 11:
        ProductRouter.openProductDetail(
            this,
            data.getString("code"),
            data.getString("name"),
            data.getString("dispClass"),
            null,
            null,
            data.getBoolean("needTradeLogin"),
            null
        );
        break;
      case 12:
        // Opens the purchase flow directly with only the code and display class.
        ProductRouter.openPurchase(this, data.getString("code"), data.getString("dispClass"));
        break;
    }
  }

  @Override
  public void onClick(View v) {
    ProductRouter.openSearch(this, 3);
  }

  @Override
  public final void onProductSelected(ArrayList<StockItem> list, int index) {
    // Indexes outside the list and null entries are ignored, so index 5 of a five-item list does
    // nothing.
    if (!(index >= 0 && index < list.size())) {
      return;
    } else {
      StockItem stockItem = list.get(index);
      if (stockItem == null) {
        return;
      } else {
        Exchange exchange = Exchange.findById(stockItem.exchangeId);
        // SECTION items open the section stock screen with the item itself. Any other exchange, or
        // an unknown one, opens a stock detail screen.
        if (exchange != null && exchange == Exchange.SECTION) {
          List<StockItem> sectionlist = list;
          if (index <= sectionlist.size()) {
            StockItem sectionItem = sectionlist.get(index);
            Intent intent = new Intent();
            intent.setClassName(this, "cn.com.ralvilix.hq.SectionStockActivity");
            intent.putExtra("sectionItem", (Parcelable) sectionItem);
            // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
            // copy. The stock detail intent below uses the same flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
          }
        } else {
          Intent intent = new Intent();
          Resources resources = getResources();
          // landscape opens the landscape detail screen
          if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClassName(this, "cn.com.ralvilix.hq.StockDetailLandActivity");
          } else {
            intent.setClassName(this, "cn.com.ralvilix.hq.StockDetailActivity");
          }

          // The detail screen gets the whole list plus the selected position, for example position
          // 2 of a five-item list.
          intent.putExtra("position", index);
          intent.putParcelableArrayListExtra("list", list);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          startActivity(intent);
        }
      }
    }
  }

}
