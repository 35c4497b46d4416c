/*
 * Shows the app name and current version, checks for a newer release and lets the user download
 * it. A VersionChecker created in onViewCreated reports back through onVersionInfo, onNetworkError
 * or onCheckFailed. Each callback rewrites the same check text view as a download link, a retry
 * link or a plain up-to-date label. Confirming with request code 1 builds an AppUpdater from the
 * last received VersionInfo, and later permission and activity results are forwarded to that
 * updater.
 */
package cn.com.ralvilix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.softaccount.account.VersionChecker;
import cn.com.ralvilix.softaccount.account.VersionInfo;
import cn.com.ralvilix.util.AppInfoUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.AppUpdater;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class VersionInfoFragment extends Fragment
        implements ConfirmDialogFragment.ConfirmCallback, VersionChecker.VersionCallback {
    private TextView versionCheckView;
    private TextView versionInfoView;
    /**
     * Created in onViewCreated; checks are started from onResume, setUserVisibleHint and the retry
     * link.
     */
    private VersionChecker versionChecker;
    /**
     * Holds the updater from the latest confirmation so that permission and activity results reach
     * it.
     */
    private AppUpdater downloadDialog;
    /**
     * Last result from the checker; read when the download dialog is confirmed.
     */
    private VersionInfo versionInfo;

    /**
     * Shows the download confirm dialog and routes the answer to onConfirm or onCancel.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    public VersionInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_versioninfo_fragment, container, false);
        versionInfoView = (TextView)v.findViewById(R.id.versionInfoTv);
        versionCheckView = (TextView)v.findViewById(R.id.versionCheckTv);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionChecker = new VersionChecker(this);
        String app_name = AppInfoUtils.getApplicationName(getActivity());
        String app_version = NoticeConfig.noticeTitle;
        // The name and the version label are separated by full-width spaces.
        String version_info = app_name + "　　版本：" + app_version;
        versionInfoView.setText(version_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks on resume only when the fragment is marked visible; setUserVisibleHint covers
        // becoming visible later, so a check may start from both paths.
        if(getUserVisibleHint()){
            versionChecker.checkVersion();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            versionChecker.checkVersion();
        }
    }

    @Override
    public final void onNetworkError() {
        refreshCheckButton();
    }

    @Override
    public final void onCheckFailed() {
        refreshCheckButton();
    }

    private void refreshCheckButton() {
        // Callbacks can arrive after the fragment is detached; without an activity there is no
        // context for the string and colour lookups.
        if (getActivity() == null) {
            return;
        }
        versionCheckView.setText(getString(R.string.retrycheck));
        versionCheckView.setTextColor(ThemeUtils.getAttrColor(getActivity(), R.attr.global_text_color_link));
        versionCheckView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                versionChecker.checkVersion();
            }
        });
    }

    @Override
    public final void onVersionInfo(VersionInfo info) {
        if (getActivity() == null) {
            return;
        }
        versionInfo = info;
        // Counts as new only when the version is present, is not the text "null", differs from the
        // running version title and comes with a non-empty url; e.g. a reply equal to
        // NoticeConfig.noticeTitle shows the up-to-date label.
        boolean hasNew = info.version != null && !info.version.equals("null") && !info.version.equals(NoticeConfig.noticeTitle)
                && info.url != null && info.url.length() > 0;
        if (hasNew) {
            String newestVersion = "检测到最新版（V" + info.version + ")";
            versionCheckView.setText(newestVersion);
            versionCheckView.setTextColor(ThemeUtils.getAttrColor(getActivity(),R.attr.global_text_color_link));
            versionCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Request code 1 is the value onConfirm checks before starting the download.
                    dialogHelper.showConfirmForResult(getString(R.string.downloadnewest), versionInfo.upgradeInfo, null, null, VersionInfoFragment.this, 1);
                }
            });
        } else {
            versionCheckView.setText(getString(R.string.isnewestversion));
            versionCheckView.setTextColor(ThemeUtils.getAttrColor(getActivity(),R.attr.global_text_color_secondary));
            // Removes any earlier download or retry listener so the label no longer reacts to
            // taps.
            versionCheckView.setOnClickListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only after a download was confirmed; before that there is no updater to receive the
        // result.
        if (downloadDialog != null) {
            downloadDialog.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The install-sources answer goes to the download made in onConfirm.
        if (downloadDialog != null) {
            downloadDialog.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public final void onConfirm(int requestCode) {
        // Other request codes are ignored.
        if (requestCode == 1) {
            // Each confirmation builds a new updater from the last received version and url. The
            // updater's result callbacks do nothing here.
            downloadDialog = new AppUpdater(getActivity(), versionInfo.version, versionInfo.url) {
                @Override
                public final void onForceUpdateCancelled(final String fileName) {
                    // no-op
                }

                @Override
                public final void onUpdateCancelled(final String fileName) {
                    // no-op
                }

                @Override
                public final void onUpdateFailed(final String fileName) {
                    // no-op
                }

            };
            downloadDialog.checkUpdate();
        }
    }

    @Override
    public final void onCancel(int requestCode) {
        // no-op
    }
}
