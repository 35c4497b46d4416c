/*
 * Shows the registered phone number masked, the registration date, the device id and the SIM id,
 * and offers to delete the registration. Deletion goes through DeleteRegistDialog. Confirming
 * clears the phone number, registration date and accounts, and broadcasts "DeleteAccount". With
 * the check box ticked it also broadcasts a purge event and empties the login, watchlist, message
 * and push stores, then closes the activity.
 */
package cn.com.ralvilix.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.db.BusinessMessageStore;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.eventbus.EventBus;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.bulletin.PortfolioMessages;
import cn.com.ralvilix.model.bulletin.PovMessages;
import cn.com.ralvilix.model.bulletin.PushManager;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class RegistInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regist_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView phoneText = view.findViewById(R.id.phone);
        TextView deviceText = view.findViewById(R.id.device);
        TextView regDateText = view.findViewById(R.id.time);
        TextView imsiText = view.findViewById(R.id.sim);
        View simBackView = view.findViewById(R.id.simBack);
        View delView = view.findViewById(R.id.delete);

        delView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // A new dialog is built for each click, and both listeners close over it so they
                // can dismiss it and read its check box.
                DeleteRegistDialog deleteDialog = new DeleteRegistDialog();
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // The check box field was set when the dialog's view was created, so it
                        // can still be read after dismiss.
                        boolean purgeStorage = deleteDialog.deleteAllCheckBox.isChecked();

                        PhoneHolder.clearPhoneNum();
                        String date = PhoneHolder.registTime;
                        // The registration date is cleared in memory and in preferences only when
                        // one is currently held.
                        if (date != null) {
                            PhoneHolder.registTime = null;
                            PrefStore.putString(PrefKey.REGIST_DATE, null);
                        }

                        if (AccountManager.hasAccounts()) {
                            AccountManager.clearAll();
                        }
                        // "DeleteAccount" is always sent; the purge event follows only when the
                        // box is ticked.
                        EventBus.INSTANCE.dispatch(getContext(), "DeleteAccount");
                        if (purgeStorage) {
                            EventBus.INSTANCE.dispatch(getContext(), "DeleteAccountPurgeStorage");
                            MsgService.requestDeletePushDevice(getContext());
                            LoginStore.clearAll();
                            FavoriteStore favStore = FavoriteStore.getInstance();
                            // The watchlist is not left without lists: it keeps one empty list
                            // under "default".
                            favStore.lists.clear();
                            favStore.lists.put("default", new java.util.ArrayList<>());
                            MessageManager.purge();
                            PushManager.pushList.clear();
                            BusinessMessageStore cache = PushManager.store;
                            if (cache != null) {
                                // The persistent message store is cleared on the push executor
                                // instead of this click handler's thread.
                                PushManager.executor.execute(cache::clearAll);
                            }
                            // The push id is reset to an empty string both in memory and in
                            // preferences.
                            PushManager.pushId = "";
                            PrefStore.putString(PushManager.pushIdKey, PushManager.pushId);
                            PortfolioMessages.INSTANCE.purge();
                            PovMessages.INSTANCE.purge();
                        }

                        // The page closes whichever option was chosen.
                        getActivity().finish();
                    }
                };

                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                };

                deleteDialog.onConfirmListener = confirmListener;
                deleteDialog.onCancelListener = cancelListener;
                deleteDialog.show(getChildFragmentManager(), "");
            }
        });

        String num = PhoneHolder.getPhoneNum();
        // Numbers longer than 7 characters show the first three digits, then ****, then everything
        // from index 7. For example, 12345678901 becomes 123****8901. Shorter numbers leave the
        // text as the layout gives it.
        if (num.length() > 7) {
            phoneText.setText(num.substring(0, 3) + "****" + num.substring(7, num.length()));
        }
        String regDate;
        // A held, non-empty registTime is used directly. Otherwise the date is read from
        // preferences and cached in registTime for later reads.
        if (PhoneHolder.registTime != null && PhoneHolder.registTime.length() > 0) {
            regDate = PhoneHolder.registTime;
        } else {
            regDate = PrefStore.getString(PrefKey.REGIST_DATE);
            PhoneHolder.registTime = regDate;
        }
        regDateText.setText(regDate);
        deviceText.setText(PhoneInfo.imei);
        // When there is no SIM id, its row is hidden rather than shown empty.
        if (PhoneInfo.imsi.length() == 0) {
            simBackView.setVisibility(View.GONE);
        } else {
            imsiText.setText(PhoneInfo.imsi);
        }
    }
}
