/*
 * Shows a list of push notices in a non-cancelable dialog and reports user actions through
 * BulletinCallback. The static show methods put the notices and a callback code into the
 * arguments, and onCreate reads them. onCreateView builds the list with a BulletinListAdapter in
 * single mode, and onViewCreated hands the notices to it. When the adapter binds a lone notice
 * that has a link, it calls onPopupBind, which records the notice and swaps the close icon for the
 * ok and cancel buttons. onClick then uses that selection to choose between onOkClicked and
 * onDialogClosed.
 */
package cn.com.ralvilix.trade.view.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class BulletinDialogFragment extends BaseBulletinFragment implements View.OnClickListener, BulletinListAdapter.OnItemActionListener {
    private BulletinListAdapter adapter;
    private ArrayList<PushNotice> bulletinItems;
    private Button cancelButton;
    private int callbackCode;
    private ImageView closeButton;
    private TextView dialogTitleView;
    private Button okButton;
    private ViewGroup okButtonRoot;
    private RecyclerView recyclerView;
    /**
     * Set only by onPopupBind; while it is null, the ok button closes the dialog instead of
     * confirming a notice.
     */
    private PushNotice selectedItem;

    /**
     * Forwards a row tap from the adapter; nothing happens when neither the target fragment nor
     * the activity implements BulletinCallback.
     */
    @Override
    public final void onItemClick(PushNotice item) {
        BulletinCallback callback = getCallback();
        if (null != callback) {
            callback.onBulletinClick(item);
        }
    }

    @Override
    public final void onPopupBind(PushNotice item) {
        selectedItem = item;

        // Switches the footer from the single close icon to the ok row plus the cancel button.
        okButtonRoot.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        String buttonTitle = item.buttonTitle;
        // A null or empty button title falls back to a fixed default label.
        if (null != buttonTitle && !buttonTitle.isEmpty()) {
            okButton.setText(item.buttonTitle);
        } else {
            okButton.setText("去看看");
        }
    }

    /**
     * The callback code is both the target request code and an argument, and onDialogClosed echoes
     * it back. Without a fragment manager the dialog is silently not shown, and
     * commitAllowingStateLoss lets it be added even after the host has saved its state.
     */
    public static void show(final Fragment invoker, final ArrayList<PushNotice> notices, final int callbackCode) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList("bulletinData", notices);
        args.putInt("callbackCode", callbackCode);
        final BulletinDialogFragment fragment = new BulletinDialogFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        fragment.setTargetFragment(invoker, callbackCode);
        if (null != invoker.getFragmentManager()) {
            invoker.getFragmentManager()
                    .beginTransaction()
                    .add(fragment, null)
                    .commitAllowingStateLoss();
        }
    }
    /**
     * No target fragment is set here, so getCallback can only reach the activity, and
     * onDialogClosed always reports 0.
     */
    public static void showStandalone(final FragmentActivity act, final ArrayList<PushNotice> notices) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList("bulletinData", notices);
        args.putInt("callbackCode", 0);
        final BulletinDialogFragment fragment = new BulletinDialogFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        if (null != act.getSupportFragmentManager()) {
            act.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
        // Without arguments, bulletinItems stays null and the list shows no rows.
        if (args != null) {
            bulletinItems = args.getParcelableArrayList("bulletinData");
            callbackCode = args.getInt("callbackCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.bulletin_dialog, container, false);
        setupMainRoot(contentView.findViewById(R.id.mainRoot));
        dialogTitleView = contentView.findViewById(R.id.dialogTitleTv);
        recyclerView = contentView.findViewById(R.id.rcvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // Single mode lets the adapter show a lone notice in full and call onPopupBind for it.
        adapter = new BulletinListAdapter(this, true);
        recyclerView.setAdapter(adapter);
        okButton = contentView.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new ThrottledClickListener(this));
        cancelButton = contentView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new ThrottledClickListener(this));
        closeButton = contentView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new ThrottledClickListener(this));
        okButtonRoot = contentView.findViewById(R.id.okBtnRoot);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setupDialog runs here, after onCreateView has assigned every view field.
        setupDialog();
        if (bulletinItems != null && bulletinItems.size() == 1) {
            PushNotice notice = bulletinItems.get(0);
            // Only an empty id hides the title; a null id keeps it, and so does any list with more
            // or fewer than one notice.
            if (notice.id != null && notice.id.isEmpty()) {
                dialogTitleView.setVisibility(View.GONE);
            }
        }
        // Setting the items once the views exist and then notifying makes the adapter bind, which
        // may call onPopupBind and change the buttons.
        adapter.items = bulletinItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            try {
                // The dialog is dismissed only when no notice was selected; after a selection, the
                // ok button reports onOkClicked and leaves closing to the callback.
                if (selectedItem == null) {
                    dismiss();
                }
                BulletinCallback callback = getCallback();
                if (callback != null) {
                    if (selectedItem != null) {
                        callback.onOkClicked(selectedItem);
                    } else {
                        callback.onDialogClosed(callbackCode);
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (v == cancelButton) {
            try {
                // Cancel and close both dismiss first and then report onDialogClosed with the
                // stored code; exceptions from either step are swallowed.
                dismiss();
                BulletinCallback callback = getCallback();
                if (callback != null) {
                    callback.onDialogClosed(callbackCode);
                }
            } catch (Exception ignored) {
            }
        } else if (v == closeButton) {
            try {
                dismiss();
                BulletinCallback callback = getCallback();
                if (callback != null) {
                    callback.onDialogClosed(callbackCode);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Prefers the target fragment over the activity and returns null when neither implements the
     * interface.
     */
    private BulletinCallback getCallback() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BulletinCallback) {
            return (BulletinCallback) getTargetFragment();
        }
        if (getActivity() != null && getActivity() instanceof BulletinCallback) {
            return (BulletinCallback) getActivity();
        }
        return null;
    }

    /**
     * Implemented by the target fragment or the host activity; onDialogClosed receives the code
     * passed to show, or 0 from showStandalone.
     */
    public interface BulletinCallback {
        void onDialogClosed(int callbackCode);

        void onBulletinClick(PushNotice notice);

        void onOkClicked(PushNotice notice);
    }
}
