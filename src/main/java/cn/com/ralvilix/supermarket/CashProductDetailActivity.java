/*
 * Shows a cash product's detail for the logged-in account. onCreate sets up the toolbar, a
 * two-column grid for holding values and a brief handler that calls this activity back. Each
 * refresh, run from onResume once login has started or from retry, queries the brief. The handler
 * answers with orders, a risk error, a failure message or a network error kind. Orders and risk
 * errors add the product detail fragment once and rebuild the bottom button row. Failures show an
 * error with a retry view only while no fragment is in the container.
 */
package cn.com.ralvilix.supermarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.trade.cash.CashProductBriefHandler;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.supermarket.cashproduct.ProductDetailFragment_M1;
import cn.com.ralvilix.supermarket.cashproduct.YieldChartView_M1;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermFunctionListener;
import cn.com.ralvilix.supermarket.fixedterm.MoreDetailLinkAdapter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThirdButton;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ValueDescAdapter;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class CashProductDetailActivity extends LoginRequiredActivity implements
    CashProductBriefHandler.CashProductBriefCallback,
    BasePrdtDetailFragment.PrdtDetailListener,
    YieldChartView_M1.OnHistoryClickListener,
    FixedTermFunctionListener,
    MoreDetailLinkAdapter.MoreDetailLinkListener {

  private CommonToolBar toolBar;
  /**
   * Retry reruns the whole brief query, which first hides any no-data view.
   */
  private View.OnClickListener retryListener = new ThrottledClickListener() {
    @Override
    public final void dispatchClick(View v) {
      refreshData();
    }
  };
  private ThrottledClickListener searchClickListener = new ThrottledClickListener() {
    @Override
    public final void dispatchClick(View v) {
      ProductRouter.openSearch(CashProductDetailActivity.this, 3);
    }
  };
  /**
   * Page host bound to this activity, used for errors, network errors, retry and the no-data view.
   */
  private InteractivePageHost interactor = Interactives.forActivity(this);
  private ViewGroup rootView;

  /**
   * Holding grid, filled from the first order row in onOrders and hidden when no rows come back.
   */
  private RecyclerViewIgnoreSizeHint positionList;
  private View positionDivider;
  /**
   * Emptied and refilled on every orders or risk response, so repeated refreshes do not stack
   * buttons.
   */
  private LinearLayout bottomBtnGroup;

  private CashProductBriefHandler briefHandler;

  private String productCode;
  /**
   * Taken from the intent and passed on to the history and more-detail routes.
   */
  private String name;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.supermarket_detail_m1_activity);

    toolBar = findViewById(R.id.toolbar);
    toolBar.showBackButton(true, backListener);
    // The title is a fixed literal, not the name extra.
    toolBar.setTitle("水星1号");
    toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchClickListener);

    rootView = findViewById(R.id.rootView);
    positionList = findViewById(R.id.positionRclView);
    ValueDescAdapter adapter = new ValueDescAdapter(R.dimen.global_textsize_number_primary);
    positionList.setAdapter(adapter);
    // Two columns, so the two holding entries built in onOrders sit side by side.
    positionList.setLayoutManager(new GridLayoutManager(this, 2));
    positionList.addItemDecoration(new GridDividerDecoration(this));
    positionDivider = findViewById(R.id.positionDivider);

    bottomBtnGroup = findViewById(R.id.bottomBtnGroup);

    Intent intent = getIntent();
    productCode = intent.getStringExtra("code");
    name = intent.getStringExtra("name");

    // The handler reports results back through this activity's callback methods.
    briefHandler = new CashProductBriefHandler(this);
  }

  private void refreshData() {
    interactor.hideNoData();
    // The queried account is chosen by the loginType inherited from the base activity.
    AccountInfo info = AccountManager.getLegacyPage(loginType);
    briefHandler.queryCashProductBrief(info);
  }

  @Override
  public void onResume() {
    super.onResume();
    // No query runs until the login flow has started.
    if (!loginStarted) return;
    refreshData();
  }

  @Override
  public final void onHistoryClick() {
    // Reuses the detail route with a type key for the historical yield view.
    ProductRouter.openProductDetailWithType(this, productCode, name, "historyYield_M1");
  }

  @Override
  public final void onFail(String error) {
    // A callback can arrive after the activity starts finishing, so all view and fragment work is
    // skipped then.
    if (isFinishing()) return;
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentById(R.id.container);
    // Once the detail fragment is shown, a later failed refresh keeps the existing content rather
    // than covering it with an error.
    if (fragment == null) {
      interactor.showError(error);
      interactor.showRetry(rootView, (String) null, retryListener);
    }
  }

  @Override
  public final void onResponse(ErrorKind kind) {
    if (isFinishing()) return;
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentById(R.id.container);
    if (fragment == null) {
      // Same rule as onFail, but the message comes from the error kind instead of a text.
      interactor.showNetError(kind);
      interactor.showRetry(rootView, (String) null, retryListener);
    }
  }

  @Override
  public final void onOrders(List<EnumMap<TradeField, Object>> data) {
    if (isFinishing()) return;
    // The fragment is added on the first successful response only, and later refreshes keep it.
    showProductFragment();
    // holding info
    if (data.size() > 0) {
      positionDivider.setVisibility(View.VISIBLE);
      positionList.setVisibility(View.VISIBLE);
      // Only the first row is used. With three rows, market value and share balance both come from
      // row 0.
      EnumMap<TradeField, Object> positionData = data.get(0);
      ArrayList<KeyValue> dataList = new ArrayList<>();
      KeyValue marketValue = new KeyValue();
      marketValue.desc = "参考市值(元)";
      marketValue.value = OrderDataParser.getValueString(positionData, TradeField.MARKETVALUE);
      dataList.add(marketValue);
      KeyValue shareBalance = new KeyValue();
      shareBalance.desc = "当前份额(份)";
      shareBalance.value = OrderDataParser.getValueString(positionData, TradeField.OF_BAL);
      dataList.add(shareBalance);
      ((ValueDescAdapter) positionList.getAdapter()).setData(dataList);
    } else {
      positionDivider.setVisibility(View.GONE);
      positionList.setVisibility(View.GONE);
    }
    // bottom buttons
    bottomBtnGroup.removeAllViews();
    // The theme's divider color is drawn between the buttons.
    int divider_color = ThemeUtils.getThemeColor(this, R.attr.global_divider_color);
    // Type 2 makes subscribe a third-level button and type 1 makes withdraw the primary one.
    // Buttons appear in call order, so subscribe is on the left.
    Button subscribeButton = addActionButton(getString(R.string.subscribeString), 2, divider_color);
    subscribeButton.setOnClickListener(new ThrottledClickListener() {
      @Override
      public final void dispatchClick(View v) {
        // The last argument is 1 for subscribe and 2 for withdraw; both use the current loginType.
        ActivityLauncher.startCashProduct(CashProductDetailActivity.this, loginType, 1);
      }
    });
    Button withdrawButton = addActionButton(getString(R.string.quickWithdraw), 1, divider_color);
    withdrawButton.setOnClickListener(new ThrottledClickListener() {
      @Override
      public final void dispatchClick(View v) {
        ActivityLauncher.startCashProduct(CashProductDetailActivity.this, loginType, 2);
      }
    });
  }

  @Override
  public final void onRiskError(String msg) {
    if (isFinishing()) return;
    // A risk error still shows the product detail, but the actions become one primary button that
    // starts the e-contract check for this product.
    showProductFragment();
    bottomBtnGroup.removeAllViews();
    int dividerColor = ThemeUtils.getThemeColor(this, R.attr.global_divider_color);
    Button b = addActionButton("签约开通", 1, dividerColor);
    b.setOnClickListener(new ThrottledClickListener() {
      @Override
      public final void dispatchClick(View v) {
        ActivityLauncher.startEContractCheck((Activity) v.getContext(), loginType,
            productCode, null);
      }
    });
  }

  /**
   * Only the product code is passed to the fragment. commitAllowingStateLoss lets the add go
   * through even when a callback arrives after the activity state was saved.
   */
  private void showProductFragment() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentById(R.id.container);
    if (fragment == null) {
      fragment = new ProductDetailFragment_M1();
      Bundle bundle = new Bundle();
      bundle.putString("code", productCode);
      fragment.setArguments(bundle);
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.add(R.id.container, fragment).commitAllowingStateLoss();
    }
  }

  // type 1 gives a primary button, anything else a third-level one
  private Button addActionButton(String text, int type, int divider_color) {
    Button button;
    if (type == 1) {
      button = new PrimaryButton(this);
    } else {
      button = new ThirdButton(this);
    }
    // Width MATCH_PARENT with weight 1 makes the buttons share the row equally, so two buttons
    // each get about half after the dividers.
    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    button.setText(text);
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_textsize_title));
    bottomBtnGroup.addView(button);
    View divider = new View(this);
    // Every button, the last included, is followed by a 1px divider with weight 0, so the divider
    // takes no extra space.
    divider.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, 0f));
    divider.setBackgroundColor(divider_color);
    bottomBtnGroup.addView(divider);
    // The row becomes visible as soon as any button is added.
    bottomBtnGroup.setVisibility(View.VISIBLE);
    return button;
  }

  @Override
  public final void onFunctionSelected(int type, Bundle extras) {
    // Only id 13 is handled here, opening the more-detail view; other ids do nothing.
    if (type == 13) {
      ProductRouter.openProductDetailWithType(this, productCode, name, "moreDetail");
    }
  }

  @Override
  public final void onSearchClick() {
    // Same search target as the toolbar icon, so both entry points behave alike.
    ProductRouter.openSearch(this, 3);
  }

  @Override
  public final void onLinkClicked(TitleTextLink link) {
    InfoViewLauncher.openLink(this, link);
  }
}
