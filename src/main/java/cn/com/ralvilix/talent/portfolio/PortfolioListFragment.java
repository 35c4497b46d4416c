/*
 * Shows a paged list of portfolios for one type, taken from the "portfoliotype" argument or "2" by
 * default. Each time the page becomes both resumed and user-visible, the list is cleared and
 * refetched from the start. Scrolling near the end asks for the next page, using the last loaded
 * portfolioId as the cursor. pager.disabled is set while a request is in flight and reset by every
 * callback, so scroll events cannot stack duplicate requests. Signed account info only toggles the
 * adapter's hideCode flag.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.PageGate;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.PortfolioListLoader;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.TalentPostItem;
import cn.com.ralvilix.util.ThrottleGate;

import java.util.ArrayList;

/**
 * 投顾组合列表
 */
public class PortfolioListFragment extends BaseGetSignedAccFragment
    implements PortfolioListLoader.PortfolioCallback {

  private InteractivePageHost interactive = null;
  private PortfolioAdapter.PortfolioClickListener clickUpdateListener;
  private PortfolioListLoader presenter;
  private PortfolioAdapter adapter;
  private RecyclerView recyclerView;
  private String mType;
  /**
   * Accumulates every page loaded since the last clear; null means no page has arrived yet.
   */
  private ArrayList<TalentPostItem> portfolios;
  /**
   * Throttles error messages through tryAcquire.
   */
  private ThrottleGate signChecker = new ThrottleGate();
  private PageGate pager;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      clickUpdateListener = (PortfolioAdapter.PortfolioClickListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString()
              + " must implement PortfolioListAdapter.PortfolioClickUpdateListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      mType = args.getString("portfoliotype");
    }
    if (mType == null) {
      mType = "2";
    }
    presenter = new PortfolioListLoader(this);
    interactive = Interactives.forFragment(this);
    // The page gate is built with a size of 10, and each loaded page's size is later reported to
    // it through markIfBelow.
    pager = new PageGate(10);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.portfolio_list_fragment, container, false);
    recyclerView = root.findViewById(R.id.rcvView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
    recyclerView.addOnScrollListener(scrollListener);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new PortfolioAdapter(clickUpdateListener);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getUserVisibleHint() && presenter != null) {
      // Clears first so that fetchPortfolios starts over with an empty cursor.
      clear();
      fetchPortfolios(true);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisible) {
    super.setUserVisibleHint(isVisible);
    if (isVisible && presenter != null && isResumed()) {
      clear();
      fetchPortfolios(true);
    }
  }

  @Override
  public final void onLoaded(SignedInfo signedInfo) {
    adapter.hideCode =
      signedInfo != null
            && signedInfo.custId != null
            && signedInfo.custId.length() > 0;
  }

  @Override
  public final void onRequestError(ErrorKind err) {
      if (getActivity() == null || getActivity().isFinishing()) {
          return;
      }

      pager.disabled = false;
      interactive.hideRetry();
      if (adapter.getItemCount() == 0) {
          recyclerView.setVisibility(View.GONE);
          interactive.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  fetchPortfolios(true);
              }
          });
      } else if (signChecker.tryAcquire()) {
          interactive.showNetworkError(err);
      }
  }

  @Override
  public final void onParseError(String desc) {
      if (getActivity() == null || getActivity().isFinishing()) {
          return;
      }

      pager.disabled = false;
      interactive.hideRetry();
      if (signChecker.tryAcquire()) {
          interactive.showError(desc);
      }
  }

  @Override
  public final void onLoaded(ArrayList<TalentPostItem> portfolios) {
      if (getActivity() == null || getActivity().isFinishing()) {
          return;
      }

      pager.disabled = false;
      interactive.hideRetry();
      if (this.portfolios == null && portfolios.size() == 0) {
          recyclerView.setVisibility(View.GONE);
          interactive.showLoadingText((ViewGroup) getView(), null);
      } else {
          recyclerView.setVisibility(View.VISIBLE);
      }

      if (this.portfolios == null) {
          this.portfolios = new ArrayList<>();
      }
      this.portfolios.addAll(portfolios);
      pager.markIfBelow(portfolios.size());
      adapter.setItems(this.portfolios);
  }

  /**
   * Cursor for the next request: "" before any page has loaded, otherwise the portfolioId of the
   * last item, for example the id of item 14 when 14 are loaded.
   */
  private String getLastId() {
    return portfolios == null || portfolios.size() == 0
        ? ""
            : portfolios.get(portfolios.size() - 1).portfolioId;
  }

  /**
   * Sends a request only when the pager allows it, then disables the pager until a callback resets
   * it. Only the first-page load hides the list behind the no-data text; scroll-triggered loads
   * leave it visible.
   */
  private void fetchPortfolios(boolean showInteractive) {
    interactive.hideNoData();
    interactive.hideLoading();
    if (pager.canLoad()) {
      presenter.loadPortfolios(mType, getLastId());
      pager.disabled = true;
      if (showInteractive) {
        recyclerView.setVisibility(View.GONE);
        interactive.showNoDataText((ViewGroup) getView(), null);
      }
    }
  }

  /**
   * Initialized with the fragment object, so it already exists when onCreateView registers it.
   */
  private EndlessScrollListener scrollListener =
      new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
          fetchPortfolios(false);
        }
      };

  /**
   * Resets the adapter, the scroll listener and the pager, and nulls portfolios, so the next
   * onLoaded is treated as a first page and getLastId returns "".
   */
  private void clear() {
    adapter.setItems(null);
    scrollListener.clear();
    pager.clear();
    portfolios = null;
  }
}
