/*
 * Lets the user pick a stock from tabbed lists or by typing into a code box, and returns the
 * choice to the caller as the "stockItem" extra with RESULT_OK. The tab fragment lives in
 * container and a search fragment in searchContainer. A text watcher on the box decides which of
 * the two is visible and feeds the text to the search. A StockBridge created in the constructor
 * handles refresh requests. Activity results with request codes 1 and 2 either start the trade
 * login or call StockBridge.reset().
 */
package cn.com.ralvilix;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.com.ralvilix.data.stock.StockItem;
import cn.com.ralvilix.data.settings.AppSettings;
import cn.com.ralvilix.data.login.LoginType;
import cn.com.ralvilix.selectstock.PositionStockFragment;
import cn.com.ralvilix.selectstock.SearchStockFragment;
import cn.com.ralvilix.selectstock.SelectStockTabFragment;
import cn.com.ralvilix.selectstock.StockSelectCallback;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import cn.com.ralvilix.trade.TradeStatusManager;
import com.sytenia.stock.R;

public class SelectMultiTypeStockActivity extends BaseActivity
  implements PositionStockFragment.PositionCallback, StockSelectCallback {
  private SoftKeyboardManager mSoftKeyboardHelper;
  EditText stockCodeEdit;
  FrameLayout searchContainer;
  FrameLayout contentContainer;
  private StockBridge stockBridge;

  public SelectMultiTypeStockActivity() {
    // Built in the constructor, before onCreate runs, with the arguments 1 and 2.
    stockBridge = new StockBridge(this, 1, 2);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The login type is read fresh from AppSettings on each result rather than kept in a field.
    LoginType loginType = AppSettings.getLoginType();
    switch (requestCode) {
      case 1:
        boolean bindSucc = (resultCode == RESULT_OK);
        if (bindSucc) {
          TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType );
        }
        break;
      case 2:
        // Result code 4 is treated the same as RESULT_OK.
        boolean readyToType = (resultCode == 4) || (resultCode == RESULT_OK);
        if (readyToType) {
          StockBridge.reset();
        }
        break;
      default: break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.selectstock_activity);
    findViewById(R.id.backBtn).setOnClickListener(new OnSafeClickListener() {
      public final void onSafeClick(View view) {
        goBack();
      }
    });

    this.stockCodeEdit = (EditText) findViewById(R.id.stockCodeEt);
    this.contentContainer = (FrameLayout) findViewById(R.id.container);
    this.searchContainer = (FrameLayout) findViewById(R.id.searchContainer);

    final EditText stockCodeEdit = this.stockCodeEdit;
    // Codes are capped at six characters.
    InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(6)};
    stockCodeEdit.setFilters(filters);
    stockCodeEdit.addTextChangedListener(new TextWatcher() {
      public final void afterTextChanged(Editable s) {
        String value = stockCodeEdit.getText().toString();
        // Trace: "6" changes nothing, and "60" (two digits) keeps the lists. "ab" or "600" shows
        // the search with that text, and clearing the box shows the lists and clears the search.
        // Going back from "600" to "60" or "6" leaves the search visible with its last results,
        // since neither branch runs.
        if (value.length() > 1) {
          if (value.matches("^[0-9]*$") == false || value.length() > 2) {
            searchContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.INVISIBLE);
            // The search fragment is looked up each time, so this also works with the one the
            // fragment manager restored.
            Fragment fragment = SelectMultiTypeStockActivity.this.getSupportFragmentManager().findFragmentById(R.id.searchContainer);
            if (fragment instanceof SearchStockFragment) {
              String stockCode = stockCodeEdit.getText().toString();
              ((SearchStockFragment) fragment).cZ(stockCode);
            }
          }
        } else if (value.length() == 0) {
          searchContainer.setVisibility(View.INVISIBLE);
          contentContainer.setVisibility(View.VISIBLE);
          Fragment fragment = SelectMultiTypeStockActivity.this.getSupportFragmentManager().findFragmentById(R.id.searchContainer);
          if (fragment instanceof SearchStockFragment) {
            ((SearchStockFragment) fragment).clear();
          }
        }

      }

      public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

      }

      public final void onTextChanged(CharSequence sequence, int start, int before, int count) {

      }
    });
    this.mSoftKeyboardHelper = new SoftKeyboardManager(this);
    this.mSoftKeyboardHelper.attach(this, this.stockCodeEdit, KeyboardMode.MODE_4, null, null, true);
    // After recreation the fragment manager restores both fragments, so adding them again would
    // stack duplicates.
    if (savedInstanceState == null) {
      SelectStockTabFragment tabFragment = new SelectStockTabFragment();
      this.getSupportFragmentManager().beginTransaction().add(R.id.container, tabFragment).commit();
      SearchStockFragment searchFragment = new SearchStockFragment();
      this.getSupportFragmentManager().beginTransaction().add(R.id.searchContainer, searchFragment).commit();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Relies on onCreate having created the keyboard manager.
    this.mSoftKeyboardHelper.destroy();
  }

  @Override
  public void onRefresh() {
    this.stockBridge.refresh();
  }

  @Override
  public void onStockSelected(StockItem stockItem) {
    Intent intent = new Intent();
    intent.putExtra("stockItem", stockItem);
    setResult(RESULT_OK, intent);
    finish();
  }
}
