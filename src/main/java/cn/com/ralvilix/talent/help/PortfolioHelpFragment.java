/*
 * Shows a help page loaded by a TalentHelpRequest. The main section takes its label and joined
 * text from the major list, and the sub section lists the minor list through HelpItemAdapter.
 * onCreate builds the request, the page-status helper and the adapter. onCreateView wires the
 * views with both sections hidden, and onViewCreated tells the host and calls reloadData. The
 * request answers through onLists, onError or onNetError, and each of these returns early once the
 * activity is gone or finishing.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentHelpRequest;
import cn.com.ralvilix.talent.consult.TalentTextItem;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import java.util.ArrayList;

public class PortfolioHelpFragment extends Fragment implements TalentHelpRequest.HelpCallback {

    public interface PortfolioHelpListener {
        void onViewReady2();
    }

    private PortfolioHelpListener listener;
    private HelpItemAdapter helpAdapter;
    private LinearLayout rootLayout;
    private LinearLayout mainLayout;
    private LinearLayout subLayout;
    private TextView mainContentView;
    private TextView mainLabelView;
    private TextView subLabelView;

    private TalentHelpRequest helpPresenter;
    private InteractivePageHost pageStatus = null;
    /**
     * Controls whether onError's message reaches the user, because the message is shown only when
     * tryAcquire returns true.
     */
    private ThrottleGate accountChecker = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement PortfolioHelpListener, or attaching fails here with
            // a ClassCastException that names the context.
            listener = (PortfolioHelpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PortfolioHelpListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageStatus = Interactives.forFragment(PortfolioHelpFragment.this);
        helpPresenter = new TalentHelpRequest(this);
        helpAdapter = new HelpItemAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_help_fragment, container, false);
        rootLayout = view.findViewById(R.id.rootViewLL);
        mainLayout = view.findViewById(R.id.mainLL);
        subLayout = view.findViewById(R.id.subLL);
        // Both sections stay hidden until a callback decides which of them has content.
        hideSections();

        mainContentView = (TextView) view.findViewById(R.id.mainContent);
        mainLabelView = (TextView) view.findViewById(R.id.mainLabel);
        subLabelView = (TextView) view.findViewById(R.id.subLabel);
        RecyclerViewIgnoreSizeHint rcvView = (RecyclerViewIgnoreSizeHint) view.findViewById(R.id.rcvView);
        rcvView.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvView.setAdapter(helpAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewReady2();
        }
        // This runs after the host is notified, so the first load starts only once every view
        // field is set.
        reloadData();
    }

    @Override
    public final void onNetError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Any earlier retry view is cleared before a new one is attached to rootLayout, and
        // clicking it starts reloadData again.
        pageStatus.hideRetry();
        hideSections();
        pageStatus.showRetry(rootLayout, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        hideSections();
        // The sections are hidden on every error, and only the message itself depends on the gate.
        if (accountChecker.tryAcquire()) {
            pageStatus.showError(message);
        }
    }

    @Override
    public final void onLists(ArrayList<TalentTextItem> majorList, ArrayList<TalentTextItem> minorList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageStatus.hideRetry();
        if (majorList.size() == 0) {
            mainLayout.setVisibility(View.GONE);
            // With no major items, the main section stays hidden and the loading text is placed
            // over it instead.
            pageStatus.showLoadingText(mainLayout, null);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            mainLabelView.setText(majorList.get(0).label);
            // Each pass appends to the text, so the view shows every item's content, while
            // the label comes from the first item.
            mainContentView.setText("");
            for (TalentTextItem item: majorList) {
                // The length check keeps out a leading newline, so items with content "A" and "B"
                // give "A\nB". An item with empty content adds nothing, so the item after it gets
                // no separator when nothing came before it.
                if (mainContentView.length() > 0) {
                    mainContentView.append("\n");
                }
                mainContentView.append(item.content);
            }
        }
        if (minorList.size() > 0) {
            subLayout.setVisibility(View.VISIBLE);
            subLabelView.setText(minorList.get(0).label);
            helpAdapter.items = minorList;
            helpAdapter.notifyDataSetChanged();
        } else {
            // When the minor list is empty, the adapter keeps its previous items and only the
            // section is hidden.
            subLayout.setVisibility(View.GONE);
        }
    }

    private void hideSections() {
        mainLayout.setVisibility(View.GONE);
        subLayout.setVisibility(View.GONE);
    }

    private void reloadData() {
        pageStatus.hideNoData();
        pageStatus.hideLoading();
        // The old no-data and loading views are cleared first, and the placeholder text is put on
        // rootLayout only after load() has been started.
        helpPresenter.load();
        pageStatus.showNoDataText(rootLayout, null);
    }
}
