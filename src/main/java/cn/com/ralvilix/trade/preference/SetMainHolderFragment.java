/*
 * Lists the account's stock holders and lets the user set one as the main holder after a
 * confirmation dialog. PreferencePresenter loads the list and applies the change. It calls back
 * into the PreferenceView methods here, which close the progress dialog and then either refresh
 * the RecyclerView adapter or show a toast. Each resume notifies the host, starts a reload and
 * opens a progress dialog that the next presenter callback dismisses. A tapped holder is kept in
 * pendingStock from the confirmation prompt until onConfirm. The host context must implement
 * MainHolderListener.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class SetMainHolderFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        PreferenceListAdapter.OnItemClickListener, PreferencePresenter.PreferenceView {

    public interface MainHolderListener {
        void onMainHolderReady();
    }

    private RecyclerView recyclerView;
    private MainHolderListener listener;
    private PreferencePresenter presenter;
    private LegacyInteractiveView dialogHelper;
    private StockHolder pendingStock;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainHolderListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SetMainHolderListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginType comes from BaseTradeFragment and must already be set when onCreate runs,
        // because the presenter receives it here.
        presenter = new PreferencePresenter(this, loginType);
        // Every progress, message and toast call below goes through this one helper.
        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pref_set_main_holder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.list);
        // The adapter starts empty, and rows appear only when the presenter calls showItems or
        // showCachedItems.
        recyclerView.setAdapter(new PreferenceListAdapter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onMainHolderReady();
        // The list reloads on every resume, so it is refreshed each time the user returns to this
        // screen.
        presenter.loadItems();
        dialogHelper.showProgressDialog(getActivity(), null);
    }

    @Override
    public final void onItemClick(StockHolder item) {
        // A disabled item only gets a message showing its secuid. Any other item gets a yes/no
        // prompt with request code 0, and the answer arrives in onConfirm or onCancel.
        if (item.isDisabled()) {
            dialogHelper.showMessageDialog(null, String.format("[%s]已是主股东", item.secuid), null, getActivity(), 0);
        } else {
            dialogHelper.showConfirmForResult(null, String.format("是否将[%s]设置为主股东", item.secuid), null, null, this, 0);
            // onConfirm reads this field, so the tapped holder must be stored here before the user
            // can answer.
            pendingStock = item;
        }
    }

    @Override
    public final void onConfirm(int requestCode) {
        dialogHelper.showProgressDialog(getActivity(), null);
        // Acts on the holder stored by the latest onItemClick. The presenter's reply arrives
        // through one of the show methods, which close this progress dialog.
        presenter.onItemSelected(pendingStock);
    }

    /**
     * Expects the PreferenceListAdapter set in onViewCreated to still be attached.
     */
    private void updateHolders(ArrayList<StockHolder> items) {
        ((PreferenceListAdapter) recyclerView.getAdapter()).setItems(items);
    }

    @Override
    public final void showItems(ArrayList<StockHolder> items) {
        dialogHelper.dismissProgress();
        updateHolders(items);
    }

    @Override
    public final void showCachedItems(ArrayList<StockHolder> items) {
        dialogHelper.dismissProgress();
        updateHolders(items);
    }

    @Override
    public final void showError(ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void showMessage(String message) {
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), message);
    }

    @Override
    public final void showNotice(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.showToast(getContext(), msg);
    }

    @Override
    public final void showNetError(ErrorKind e) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), e);
    }

    /**
     * Declining leaves pendingStock unchanged, and the next tap replaces it.
     */
    @Override
    public final void onCancel(int requestCode) {
        // nothing
    }
}
