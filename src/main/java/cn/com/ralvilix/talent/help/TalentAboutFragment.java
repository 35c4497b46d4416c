/*
 * Shows an about page filled by a TalentAboutRequest, with one main text and two sub texts with
 * their labels. onCreate builds the request and the page-status helper, and onViewCreated notifies
 * the host and calls reloadData. The request replies through onAboutLoaded, onError or onNetError,
 * and each of these returns early once the activity is gone or finishing. Of the three, only
 * onAboutLoaded makes mainLayout visible.
 */
package cn.com.ralvilix.talent.help;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentAboutRequest;
import cn.com.ralvilix.talent.consult.TalentTextItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class TalentAboutFragment extends Fragment implements TalentAboutRequest.AboutCallback {

    public interface TalentAboutListener {
        void onViewReady();
    }

    private TalentAboutListener listener;
    private LinearLayout rootLayout;
    private LinearLayout mainLayout;
    private TextView mainContentView;
    private TextView subContent1View;
    private TextView subContent2View;
    private TextView yggdView;
    private TextView ygzhView;

    private TalentAboutRequest aboutPresenter;
    private InteractivePageHost pageStatus = null;
    /**
     * Limits when onError's message appears, because a message is displayed only when tryAcquire
     * returns true.
     */
    private ThrottleGate accountChecker = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement TalentAboutListener, or attaching throws a
            // ClassCastException that names the context.
            listener = (TalentAboutListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TalentAboutListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageStatus = Interactives.forFragment(TalentAboutFragment.this);
        aboutPresenter = new TalentAboutRequest(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.talent_about_fragment, container, false);
        rootLayout = view.findViewById(R.id.rootView);
        mainLayout = view.findViewById(R.id.mainLL);
        mainContentView = (TextView) view.findViewById(R.id.mainContentTv);
        subContent1View = (TextView) view.findViewById(R.id.subContent1Tv);
        subContent2View = (TextView) view.findViewById(R.id.subContent2Tv);
        yggdView = (TextView) view.findViewById(R.id.yggdTv);
        ygzhView = (TextView) view.findViewById(R.id.ygzhTv);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewReady();
        }
        // The first load runs only after the host has been told the view is ready.
        reloadData();
    }

    @Override
    public final void onNetError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageStatus.hideRetry();
        mainLayout.setVisibility(View.GONE);

        // The retry view sits on rootLayout, and its click arrives through
        // ThrottledClickListener's dispatchClick and runs reloadData again.
        pageStatus.showRetry(rootLayout, null, new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                reloadData();
            }
        });
    }

    @Override
    public final void onError(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageStatus.hideRetry();
        // The content section is hidden on every error, but the gate may hold back the message
        // itself.
        mainLayout.setVisibility(View.GONE);
        if (accountChecker.tryAcquire()) {
            pageStatus.showError(message);
        }
    }

    @Override
    public final void onAboutLoaded(TalentTextItem mainItem, TalentTextItem subItem1, TalentTextItem subItem2) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageStatus.hideRetry();
        mainLayout.setVisibility(View.VISIBLE);
        // All three items are read without a null check, so the request must deliver non-null
        // items. Each sub item's label goes to its own view, yggdView for the first and ygzhView
        // for the second.
        mainContentView.setText(mainItem.content);
        subContent1View.setText(subItem1.content);
        subContent2View.setText(subItem2.content);
        yggdView.setText(subItem1.label);
        ygzhView.setText(subItem2.label);
    }

    private void reloadData() {
        pageStatus.hideNoData();
        pageStatus.hideLoading();
        // The old no-data and loading views are cleared, the request is started, and then the
        // placeholder text is put on rootLayout.
        aboutPresenter.load();
        pageStatus.showNoDataText(rootLayout, null);
    }
}
