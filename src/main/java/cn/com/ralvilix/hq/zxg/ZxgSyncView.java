/*
 * Lets the user choose how the local "default" watchlist and the server copy are reconciled, then
 * starts that choice. Tapping a list row calls onSyncModeSelected, which maps positions 0, 1 and 2
 * to syncMode 1, 2 and 3 and updates the title, subtitle and icon. The confirm button starts the
 * matching FavoriteStore request with this fragment as its listener and shows a progress dialog.
 * Result callbacks dismiss it and show a message whose result code decides in onOkClicked whether
 * the activity closes.
 */
package cn.com.ralvilix.hq.zxg;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.UploadDelayTask;
import cn.com.ralvilix.model.watchlist.WatchlistUploader;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.TradeTextUtils;

import com.talvirex.net.ErrorKind;

public class ZxgSyncView extends Fragment
        implements View.OnClickListener, OptionalSyncAdapter.OnSyncModeSelectedListener,
        MessageDialogFragment.MessageResultListener, FavoriteStore.SyncListener {

    /**
     * Taken from the arguments, sent with every request and stored as FavoriteStore.syncName.
     */
    private String customerId;
    private String orgId;

    // 1: merge local and server lists, 2: upload the local list, 3: download the server list
    private int syncMode = 1;

    private TextView titleView;
    private TextView subTitleView;
    private ImageView iconView;
    private View backgroundView;
    private Button confirmButton;
    OptionalSyncAdapter syncAdapter;

    /**
     * Shows the progress dialog while a sync runs and the result messages afterwards.
     */
    private LegacyInteractiveView dialogHelper;

    public ZxgSyncView() {
        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; getArguments() returning null would throw
        // here.
        customerId = getArguments().getString("custId");
        orgId = getArguments().getString("orgId");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The inner panel has its own listener so taps on it are ignored; the root view and close
        // button fall to the last branch and finish the activity.
        if (v == backgroundView) {
            return;
        } else if (v == confirmButton) {
            FavoriteStore models = FavoriteStore.getInstance();
            // Set before the request starts so its results reach this fragment.
            models.listener = this;
            if (syncMode == 1) {
                // Modes 1 and 2 send the same encoded "default" list and differ only in the
                // boolean flag.
                models.uploader.upload("default", customerId, orgId, true,
                        FavoriteStore.encodeCodes(models.lists.get("default")));
            } else if (syncMode == 2) {
                models.uploader.upload("default", customerId, orgId, false,
                        FavoriteStore.encodeCodes(models.lists.get("default")));
            } else if (syncMode == 3) {
                WatchlistUploader uploader = models.uploader;
                // An upload already in progress blocks a new download.
                if (!uploader.uploading) {
                    uploader.groupId = "default";
                    uploader.isHb = true;
                    String phoneNum = PhoneHolder.getPhoneNum();
                    // Without a valid mobile number, the work is handed to UploadDelayTask after
                    // 500 ms instead of being requested now.
                    if (!LoginUtil.isMobileNumber(phoneNum)) {
                        new Handler().postDelayed(new UploadDelayTask(uploader), 500L);
                    } else {
                        String params = "tc_mfuncno=1300&tc_sfuncno=4&soft_name=" + NoticeConfig.DEFAULT_VALUE
                                + "&utid=" + UtidStore.getUtid() + "&phone_num=" + phoneNum
                                + "&custid=" + customerId + "&orgid=" + orgId;
                        // These fields are set on the uploader before the request, and
                        // uploading=true keeps a second download from starting through the check
                        // above.
                        uploader.uploading = true;
                        uploader.uploadFunc = "DownloadZxg";
                        uploader.uploadParams = params;
                        EnoRequests.requestCachedLegacy("DownloadZxg", params, uploader);
                    }
                }
            } else {
                // An unknown mode returns before any state is stored or a dialog is shown.
                return;
            }
            // Records the account and the mode on the shared FavoriteStore.
            models.syncName = customerId;
            models.syncType = syncMode;
            onSyncStarted();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public final void onSyncModeSelected(int syncMode) {
        // Positions outside 0 to 2 change nothing. For example, tapping the second row (position
        // 1) sets syncMode 2 and shows the subtitle.
        switch (syncMode) {
            case 0: {
                titleView.setText(titleView.getResources().getString(R.string.sync_local_and_net_title));
                // INVISIBLE keeps the subtitle's space, so the layout does not shift between
                // modes.
                subTitleView.setVisibility(View.INVISIBLE);
                this.syncMode = 1;
                iconView.setImageResource(R.drawable.zxg_sync_merge);
                break;
            }
            case 1: {
                titleView.setText(titleView.getResources().getString(R.string.sync_local_title));
                subTitleView.setText(titleView.getResources().getString(R.string.sync_local_subtitle));
                subTitleView.setVisibility(View.VISIBLE);
                this.syncMode = 2;
                iconView.setImageResource(R.drawable.zxg_sync_phone);
                break;
            }
            case 2: {
                titleView.setText(titleView.getResources().getString(R.string.sync_net_title));
                subTitleView.setText(titleView.getResources().getString(R.string.sync_net_subtitle));
                subTitleView.setVisibility(View.VISIBLE);
                this.syncMode = 3;
                iconView.setImageResource(R.drawable.zxg_sync_pc);
                break;
            }
        }
    }

    public final void onSyncStarted() {
        dialogHelper.showProgressDialog(getActivity(), null);
    }

    @Override
    public final void onDone(String group, String custid, int stocknum) {
        dialogHelper.dismissProgress();
        // The text combines the account id, masked when enabled, with the stock count and group;
        // result code 1 makes OK close the activity.
        String text = "[" + TradeTextUtils.maskIfEnabled(custid) + "]账户" + stocknum + "条自选股" + group + "成功。";
        dialogHelper.showMessage(null, text, this, 1);
    }

    @Override
    public final void onError(String msg) {
        dialogHelper.dismissProgress();
        // Result code 0 leaves the screen open after OK, so the user can try again.
        dialogHelper.showMessage(null, msg, this, 0);
    }

    @Override
    public final void onNetError(ErrorKind e) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, StringUtil2.toErrorMessage(e), this, 0);
    }

    @Override
    public final void onEmpty() {
    }

    @Override
    public final void onFailure(String msg) {
        // Code 2 closes the activity after OK; a null message closes it at once.
        dialogHelper.dismissProgress();
        if (msg != null) {
            dialogHelper.showMessage(null, msg, this, 2);
        } else {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.optional_sync_view, container, false);

        // A tap on the root outside the panel reaches onClick and finishes the activity.
        v.setOnClickListener(this);
        v.findViewById(R.id.closeBtn).setOnClickListener(this);
        backgroundView = v.findViewById(R.id.backgroundLL);
        backgroundView.setOnClickListener(this);
        confirmButton = v.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        titleView = v.findViewById(R.id.title);
        subTitleView = v.findViewById(R.id.subTitle);
        iconView = v.findViewById(R.id.image);

        ListView syncModeList = v.findViewById(R.id.list);
        syncAdapter = new OptionalSyncAdapter(getContext(), this);
        syncModeList.setAdapter(syncAdapter);
        syncModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the selected row does nothing; a new row is highlighted through
                // selectedPosition and then applied.
                if (syncAdapter.selectedPosition != position) {
                    OptionalSyncAdapter adapter = syncAdapter;
                    if (adapter.selectedPosition != position) {
                        adapter.selectedPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                    onSyncModeSelected(position);
                }
            }
        });

        // Sets the initial state to position 0 (syncMode 1); it must run after the views above are
        // bound, since onSyncModeSelected uses them.
        onSyncModeSelected(0);

        return v;
    }

    @Override
    public final void onOkClicked(int resCode) {
        // Codes 1 and 2 close the activity; code 0 keeps it open.
        if (resCode == 1 || resCode == 2) {
            getActivity().finish();
        }
    }
}
