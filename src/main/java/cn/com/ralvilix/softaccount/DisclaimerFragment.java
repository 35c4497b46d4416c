/*
 * Shows a disclaimer notice fetched from the network and, when the host implements
 * OnAgreeListener, lets the user accept it. onCreate builds the DisclaimerFetcher and state view,
 * and onViewCreated starts refresh, which shows a loading hint and asks the fetcher for the
 * notice. A received notice goes to the inherited content loader, while a failure shows an error
 * with a retry that runs refresh again. The checkbox stays hidden and disabled until
 * onContentReady, and the OK button is enabled only while the box is ticked; its click calls
 * onAgreed.
 */
package cn.com.ralvilix.softaccount;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.com.ralvilix.common.ContentFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.softaccount.account.DisclaimerFetcher;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/**
 * The fetcher is built with this fragment as its callback, so its results come back into the show
 * methods below.
 */
public class DisclaimerFragment extends ContentFragment implements View.OnClickListener, DisclaimerFetcher.DisclaimerCallback {

    public interface OnAgreeListener {
        void onAgreed();
    }

    private CheckBox acceptedCheckBox;
    private Button okButton;

    private InteractivePageHost stateView;

    private DisclaimerFragment.OnAgreeListener agreeListener;
    private DisclaimerFetcher presenter;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host that does not implement the listener leaves agreeListener null, and the fragment
        // then only displays the text.
        if (context instanceof DisclaimerFragment.OnAgreeListener) {
            agreeListener = (DisclaimerFragment.OnAgreeListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.showTitle = false;

        this.presenter = new DisclaimerFetcher(this);
        this.stateView = Interactives.forFragment(this);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.register_disclaimer_fragment, container, false);
        this.container = (ViewGroup) view.findViewById(R.id.content);
        final View agreeBar = view.findViewById(R.id.agreeBar);
        // Hiding the bar keeps the OK button out of reach when there is no listener, since its
        // click calls agreeListener directly.
        if (agreeListener == null) {
            agreeBar.setVisibility(View.GONE);
        }

        acceptedCheckBox = (CheckBox) view.findViewById(R.id.acceptedCb);
        acceptedCheckBox.setOnClickListener(this);
        acceptedCheckBox.setEnabled(false);//数据加载完成时置为true
        acceptedCheckBox.setVisibility(View.GONE);//数据加载完成时置为true

        okButton = (Button) view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // agreeListener cannot be null here in practice, because the bar holding this
                // button is hidden when no listener was attached.
                DisclaimerFragment.this.agreeListener.onAgreed();
            }
        });
        okButton.setEnabled(false); //checkbox未选中时不可用

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    @Override
    public final void showError(final String message) {
        // Removing any earlier retry view first keeps repeated failures from stacking them; the
        // new retry tap calls refresh.
        stateView.hideRetry();
        stateView.showRetry(container, null, retryListener);
        stateView.showError(message);
    }

    @Override
    public final void showNetError(final ErrorKind errorKind) {
        stateView.hideRetry();
        stateView.showRetry(container, null, retryListener);
        stateView.showNetError(errorKind);
    }

    @Override
    public final void showDisclaimer(final TradeNotice notice) {
        // A notice that arrives after the fragment has detached is dropped rather than applied to
        // views.
        if (getContext() == null) {
            return;
        }
        stateView.hideRetry();
        // contentInfo and loadContent belong to ContentFragment, which renders the notice into the
        // container set in onCreateView.
        this.contentInfo = notice;
        loadContent();
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            refresh();
        }
    };

    /**
     * Runs on first view creation and on every retry tap: it clears the no-data view, shows the
     * loading text, then fires the request whose answer lands in one of the show methods.
     */
    private void refresh() {
        stateView.hideNoData();
        stateView.showNoDataText(container, null);//启动显示数据加载中的提示
        presenter.requestDisclaimer();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(acceptedCheckBox)) {
            // Each checkbox tap copies its checked state onto the OK button, so the button is
            // usable only while the box is ticked.
            okButton.setEnabled(acceptedCheckBox.isChecked());
        }
    }

    @Override
    public final void onContentReady() {
        acceptedCheckBox.setEnabled(true);
        if (acceptedCheckBox != null) {
            acceptedCheckBox.setVisibility(View.VISIBLE);
        }
        okButton.setEnabled(acceptedCheckBox.isChecked());
    }
}
