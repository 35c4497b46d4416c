/*
 * Shows a ranked list of hot positions for one portfolio type, taken from the "portfoliotype"
 * argument or "8" by default. Data is requested only when the page is both resumed and visible to
 * the user and the account is signed; otherwise a layout with a sign link is shown, and that link
 * asks the host to attach this fragment. hasSigned is set by the signed-info callback and read by
 * refreshVisibility and the request checks. Loader callbacks return early once the activity is
 * gone or finishing, then swap between the list, the retry view and status messages.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentFragmentCallback;
import cn.com.ralvilix.talent.consult.RankItem;
import cn.com.ralvilix.talent.consult.HotPositionLoader;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 热点持仓
 */
public class PortfolioHotPositionFragment extends BaseGetSignedAccFragment
    implements HotPositionLoader.HotPositionCallback {
  private HotPositionLoader presenter;
  private RecyclerView recyclerView;
  private HotPositionAdapter adapter;
  private HotPositionAdapter.PositionClickListener hotPositionListener;
  /**
   * Stays null until onCreate, so anything touching it earlier would fail.
   */
  private InteractivePageHost interactive = null;
  private LinearLayout unSignedLayout;
  /**
   * False until onLoaded(SignedInfo) reports a non-empty custId.
   */
  private boolean hasSigned;  // 是否已绑账号
  private TalentFragmentCallback checkSignListener;
  private String mType;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      hotPositionListener = (HotPositionAdapter.PositionClickListener) context;
      checkSignListener = (TalentFragmentCallback) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString()
              + " must implement PortfolioHotPositionAdapter.PortfolioHotPositionListener, CheckSignListener");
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
      mType = "8";
    }
    presenter = new HotPositionLoader(this);
    interactive = Interactives.forFragment(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.portfolio_hotposition_fragment, container, false);
    unSignedLayout = root.findViewById(R.id.unSignedLL);
    TextView signLinkTv = root.findViewById(R.id.signLinkTv);
    // Tapping the sign link hands this fragment to the host's attachFragment.
    signLinkTv.setOnClickListener(
        new ThrottledClickListener() {
          @Override
          public final void dispatchClick(View v) {
            if (checkSignListener != null) {
              checkSignListener.attachFragment(PortfolioHotPositionFragment.this);
            }
          }
        });
    recyclerView = root.findViewById(R.id.rcvView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new HotPositionAdapter(hotPositionListener);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getUserVisibleHint()) {
      refreshVisibility();
      if (hasSigned && presenter != null) {
        requestData();
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisible) {
    super.setUserVisibleHint(isVisible);
    if (isVisible && presenter != null && isResumed()) {
      refreshVisibility();
      if (hasSigned) {
        requestData();
      }
    }
  }

  @Override
  public final void onLoaded(SignedInfo signedInfo) {
    hasSigned =
        signedInfo != null
            && signedInfo.custId != null
            && signedInfo.custId.length() > 0;
  }

  @Override
  public final void onRequestError() {
      if (getActivity() == null || getActivity().isFinishing()) {
          return;
      }

      interactive.hideRetry();
      recyclerView.setVisibility(View.GONE);
      interactive.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              requestData();
          }
      });
  }

  /**
   * Throttles error messages through tryAcquire, so repeated parse errors do not each show a
   * message.
   */
  private ThrottleGate signChecker = new ThrottleGate();

  @Override
  public final void onParseError(String err) {
      if (getActivity() == null || getActivity().isFinishing()) {
          return;
      }

      interactive.hideRetry();
      if (signChecker.tryAcquire()){
          interactive.showError(err);
      }
  }

  @Override
  public final void onLoaded(ArrayList<RankItem> positions) {
      if (getActivity() == null || getActivity().isFinishing()) {
          return;
      }

      interactive.hideRetry();
      if (positions.size() == 0) {
        recyclerView.setVisibility(View.GONE);
        interactive.showLoadingText((ViewGroup) getView(), null);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
      }

      adapter.positions = positions;
      adapter.notifyDataSetChanged();
  }

  /**
   * Clears earlier status views, sends the request for the current type, and hides the list with
   * the no-data text shown until a callback replaces it.
   */
  private void requestData() {
    interactive.hideNoData();
    interactive.hideLoading();
    presenter.requestHotPosition(mType);
    recyclerView.setVisibility(View.GONE);
    interactive.showNoDataText((ViewGroup) getView(), null);
  }

  /**
   * Shows exactly one of the list and the unsigned layout, depending on hasSigned.
   */
  private void refreshVisibility() {
    if (hasSigned) {
      recyclerView.setVisibility(View.VISIBLE);
      unSignedLayout.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      unSignedLayout.setVisibility(View.VISIBLE);
    }
  }
}
