/*
 * Base fragment for product detail screens. It reads the product code and source page name from
 * its arguments in onCreate and requires its host to implement the search listener. It builds a
 * toolbar whose back action calls the activity's back handling and whose search icon calls the
 * host's listener. Subclasses must call initToolBar with an inflated root before setToolBarTitle,
 * because the toolbar field is only set there. reportPurchaseEvent sends the code and source name
 * as one string event.
 */
package cn.com.ralvilix.supermarket;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.HashMap;

public class BasePrdtDetailFragment extends Fragment {

  public String productCode;
  protected String sourceName;
  /**
   * Set from the host context in onAttach.
   */
  private PrdtDetailListener listener;
  private CommonToolBar toolBar;
  private ThrottledClickListener searchClickListener = new ThrottledClickListener() {
    @Override
    public final void dispatchClick(View v) {
      if (listener != null) {
        listener.onSearchClick();
      }
    }
  };
  private ThrottledClickListener backClickListener = new ThrottledClickListener() {
    @Override
    public final void dispatchClick(View v) {
      getActivity().onBackPressed();
    }
  };

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The cast fails at attach time if the host lacks the interface, and the exception is
      // rethrown with the host's description in the message.
      listener = (PrdtDetailListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement PrdtDetailFragmentListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // Without arguments both fields stay null, so a later purchase event carries null values.
    if (bundle != null) {
      productCode = bundle.getString("code");
      sourceName = bundle.getString("srcPageName");
    }
  }

  protected final void initToolBar(View root) {
    toolBar = root.findViewById(R.id.toolbar);
    toolBar.showBackButton(true, backClickListener);
    toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchClickListener);
  }

  protected final void setToolBarTitle(String title) {
    toolBar.setTitle(title);
  }

  public interface PrdtDetailListener {
    void onSearchClick();
  }

  /**
   * Both map entries are filled from the fields set in onCreate, so this reports the code and
   * source of the current screen.
   */
  public final void reportPurchaseEvent() {
    HashMap<String, String> event = new HashMap<>();
    event.put("finance_purchase_product_product_code", productCode);
    event.put("finance_purchase_product_source_name", sourceName);
    getContext();
    UacReportKt.reportStringEvent("finance_purchase_product", event);
  }
}
