/*
 * Shows the app name and version and checks for a newer version, offering a download when one
 * exists. VersionChecker, created in onViewCreated, is asked to check when the fragment becomes
 * visible to the user and on resume while it is visible. It answers through onVersionInfo,
 * onCheckFailed or onCheckError. A newer version turns the status text into a link that opens a
 * confirm dialog with request code 1, and confirming starts a SoftAccountTask for the download
 * URL. Failures turn the status text into a retry link. Permission results are forwarded to the
 * download task once one exists.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.core.data.VersionChecker;
import cn.com.ralvilix.core.data.VersionInfo;
import cn.com.ralvilix.core.env.AppConstants;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.utils.AppInfo;
import cn.com.ralvilix.utils.ColorUtils;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.SoftAccountTask;

public class VersionInfoFragment extends Fragment implements VersionChecker.Callback, ConfirmDialogFragment.ConfirmListener {
    private VersionInfo versionInfo;
    private VersionChecker versionChecker;
    private TextView versionInfoText;
    private TextView versionCheckText;
    private SoftAccountTask downloadDialog;
    /**
     * Shows the download confirmation and reports back to this fragment through ConfirmListener.
     */
    private LegacyInteractiveView dialogController = new DefaultInteractiveView();

    /**
     * Does nothing once the fragment has no activity, since the string and colour below need one.
     */
    private void showRetryCheck() {
        if (getActivity() != null) {
            versionCheckText.setText(getString(R.string.retrycheck));
            versionCheckText.setTextColor(ColorUtils.getColor(getActivity(), R.color.global_text_color_link));
            versionCheckText.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Retrying reuses the same checker, so its answer arrives again through this
                    // fragment's callbacks.
                    versionChecker.check();
                }
            });
        }
    }

    @Override
    public void onVersionInfo(VersionInfo info) {
        if (getActivity() != null) {
            versionInfo = info;
            // A newer version needs a version that is non-null, is not the text "null" and differs
            // from AppConstants.appVersion, plus a non-empty download URL. For example, a
            // differing version with an empty URL still counts as up to date.
            boolean hasNewVersion = versionInfo.version != null && !versionInfo.version.equals("null") && !versionInfo.version.equals(AppConstants.appVersion) && versionInfo.downloadUrl != null && versionInfo.downloadUrl.length() > 0;
            if (hasNewVersion) {
                String checkResultInfo = "检测到最新版（V" + info.version + ")";
                versionCheckText.setText(checkResultInfo);
                versionCheckText.setTextColor(ColorUtils.getColor(getActivity(), R.color.global_text_color_link));
                versionCheckText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1 ties this dialog to the case in onConfirmed that starts
                        // the download.
                        dialogController.showConfirmDialog(getString(R.string.downloadnewest),
                                versionInfo.description, null, null, VersionInfoFragment.this, 1);
                    }
                });
            } else {
                versionCheckText.setText(getString(R.string.isnewestversion));
                versionCheckText.setTextColor(ColorUtils.getColor(getActivity(), R.color.global_text_color_secondary));
                // Clearing the listener stops a link set by an earlier result or retry from still
                // acting on click.
                versionCheckText.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onConfirmed(int requestCode) {
        switch (requestCode) {
            case 1:
                // versionInfo is set here, because request code 1 is only used from the click
                // handler that onVersionInfo installs after storing it.
                downloadDialog = new SoftAccountTask(getActivity(), versionInfo.version, versionInfo.downloadUrl) {
                    @Override
                    protected void onStarted() {
                    }

                    @Override
                    protected void onFinished() {

                    }

                    @Override
                    protected void onFailed(String s) {

                    }
                };
                downloadDialog.start();
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onCheckFailed() {
        showRetryCheck();
    }

    @Override
    public void onCheckError() {
        showRetryCheck();
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_versioninfo_fragment, container, false);
        versionInfoText = (TextView) view.findViewById(R.id.versionInfoTv);
        versionCheckText = (TextView) view.findViewById(R.id.versionCheckTv);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionChecker = new VersionChecker(this);
        String versionInfoStr = AppInfo.getAppName(getActivity()) + "\u3000\u3000版本：" + AppConstants.appVersion;
        versionInfoText.setText(versionInfoStr);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before onViewCreated, when no checker exists yet. In
        // that case the check runs from onResume instead.
        if (isVisibleToUser && versionChecker != null) {
            versionChecker.check();
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No task exists until a download is confirmed, so results that arrive earlier are
        // dropped.
        if (downloadDialog != null) {
            downloadDialog.onRequestPermissionsResult(requestCode, grantResults);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // versionChecker is created in onViewCreated, which runs before onResume, so it is set
        // here.
        if (getUserVisibleHint()) {
            versionChecker.check();
        }
    }
}
