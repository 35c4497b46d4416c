/*
 * Shows a dialog that cannot be cancelled, listing PushNotice items in a vertical RecyclerView,
 * and passes user actions to whichever host implements BulletinCallback. The two static entry
 * points put the list and a callback code into the arguments Bundle. onCreate reads them back,
 * onCreateView wires the adapter and buttons, and onViewCreated hands the list to the adapter.
 * Selecting an item stores it in selectedItem and shows the cancel button, which later reports
 * that stored item. Every callback checks the target fragment first and then the activity.
 */
package com.ralvilix.tradestatus.view;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.ralvilix.tradestatus.R;

import java.util.ArrayList;

/**
 * 公告弹窗
 */
public class BulletinDialogFragment extends DialogFragment {
    /**
     * Filled from the arguments in onCreate and given to the adapter in onViewCreated; it is null
     * if no arguments Bundle was set or the "bulletinData" key is missing.
     */
    private ArrayList<PushNotice> bulletinList;
    /**
     * Passed unchanged to onOkClicked: show always stores 0, while showWithCode stores its own
     * argument, which also becomes the target fragment's request code.
     */
    private int callbackCode;

    private RecyclerView recyclerView;
    private BulletinAdapter adapter;
    private Button okButton;
    private Button cancelButton;
    /**
     * Null until the adapter reports a selection; the cancel button passes whatever value it holds
     * at that moment, so a later selection replaces an earlier one.
     */
    private PushNotice selectedItem;

    public interface BulletinCallback {
        void onOkClicked(int callbackCode);
        void onItemClicked(PushNotice item);
        void onItemCancelled(PushNotice item);
    }

    /**
     * Variant for a host fragment: setting it as the target fragment makes it the first
     * BulletinCallback candidate, ahead of the activity.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    public static void showWithCode(Fragment fragmentActivity, ArrayList<PushNotice> bulletinItems, int callbackCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bulletinData", bulletinItems);
        bundle.putInt("callbackCode", callbackCode);
        BulletinDialogFragment bulletinDialogFragment = new BulletinDialogFragment();
        // With cancelling off, back press and outside touches do not close the dialog; in the code
        // shown, only the OK button calls dismiss().
        bulletinDialogFragment.setCancelable(false);
        bulletinDialogFragment.setArguments(bundle);
        bulletinDialogFragment.setTargetFragment(fragmentActivity, callbackCode);
        // If fragmentActivity or its fragment manager is null, the dialog is never shown and no error is raised.
        if (fragmentActivity == null || fragmentActivity.getFragmentManager() == null) {
            //Do nothing
        } else {
            try {
                // Any exception thrown by show() is printed and swallowed, so the caller gets no
                // sign that the dialog failed to appear.
                bulletinDialogFragment.show(fragmentActivity.getFragmentManager(), null);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * No target fragment is set here, so callbacks reach the host only if the activity itself
     * implements BulletinCallback; onOkClicked will receive 0.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    public static void show(FragmentActivity fragmentManager, ArrayList<PushNotice> bulletinItems) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bulletinData", bulletinItems);
        bundle.putInt("callbackCode", 0);
        BulletinDialogFragment bulletinDialogFragment = new BulletinDialogFragment();
        bulletinDialogFragment.setCancelable(false);
        bulletinDialogFragment.setArguments(bundle);

        if (fragmentManager == null || fragmentManager.getSupportFragmentManager() == null) {
            //Do nothing
        } else {
            try {
                // Uses the activity's support fragment manager, whereas showWithCode uses the
                // fragment's getFragmentManager().
                bulletinDialogFragment.show(fragmentManager.getSupportFragmentManager(), null);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getParcelableArrayList returns null when the key is absent, and the adapter then
            // receives that null.
            bulletinList = bundle.getParcelableArrayList("bulletinData");
            callbackCode = bundle.getInt("callbackCode");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.tradestatus_bulletin_dialog, container, false);
        //RecyclerView绑定
        recyclerView = layoutView.findViewById(R.id.rcvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Items stack top to bottom in a single column.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BulletinAdapter(new BulletinAdapter.ItemListener() {
            @Override
            public void onItemClick(PushNotice item) {
                //点击回调给activity或fragment
                BulletinCallback callback = null;
                // Callback lookup order is getTargetFragment() first, then getActivity(); if neither implements
                // BulletinCallback the click is dropped.
                if (getTargetFragment() != null && getTargetFragment() instanceof BulletinCallback)
                    callback = (BulletinCallback) getTargetFragment();
                else if (getActivity() != null && getActivity() instanceof BulletinCallback)
                    callback = (BulletinCallback) getActivity();
                if (callback != null)
                    callback.onItemClicked(item);
            }

            @Override
            public void onItemSelect(PushNotice item) {
                // Selecting only records the item and reveals the cancel button; the host is not
                // notified until cancel is pressed.
                selectedItem = item;
                cancelButton.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(adapter);
        //确定按钮
        okButton = layoutView.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // dismiss() runs before the callback lookup, and any exception from either is
                    // caught and its stack trace printed.
                    dismiss();
                    BulletinCallback callback = null;
                    if (getTargetFragment() != null && getTargetFragment() instanceof BulletinCallback)
                        callback = (BulletinCallback) getTargetFragment();
                    else if (getActivity() != null && getActivity() instanceof BulletinCallback)
                        callback = (BulletinCallback) getActivity();
                    if (callback != null)
                        callback.onOkClicked(callbackCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //取消按钮
        cancelButton = layoutView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Cancel does not dismiss the dialog, so the user can keep selecting and
                // cancelling items while it stays open.
                BulletinCallback callback = null;
                if (getTargetFragment() != null && getTargetFragment() instanceof BulletinCallback)
                    callback = (BulletinCallback) getTargetFragment();
                else if (getActivity() != null && getActivity() instanceof BulletinCallback)
                    callback = (BulletinCallback) getActivity();
                if (callback != null)
                    callback.onItemCancelled(selectedItem);
            }
        });
        //去除title
        Dialog dialog = getDialog();
        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns; that is why this is done here rather
        // than later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return layoutView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is assigned directly instead of through a constructor, because the list is
        // only available after onCreate; notifyDataSetChanged then makes the RecyclerView rebind
        // all rows.
        adapter.dataList = bulletinList;
        adapter.notifyDataSetChanged();
    }
}
