/*
 * Drives the startup screen. On each resume it checks for a rooted system and then either warns
 * the user or asks StartPresenter to start, and the presenter reports back through the StartView
 * callbacks. A matching version lets the host continue through onStartSuccess. A different version
 * raises an upgrade prompt whose answer may start a SoftAccountTask download, and activity and
 * permission results are forwarded to that task. Failures show an error and a retry button, and
 * dialog results are mapped to retry or continue by the numeric codes passed when each dialog was
 * shown.
 */
package cn.com.ralvilix.softaccount.soft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.analytics.EventLogger;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.config.AppConfig;
import cn.com.ralvilix.model.theme.ThemeSettings;
import cn.com.ralvilix.model.upgrade.VersionInfo;
import cn.com.ralvilix.security.RootChecker;
import cn.com.ralvilix.softaccount.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.SoftAccountTask;

import com.talvirex.net.ErrorKind;

import java.io.File;
import java.util.HashMap;

public class StartFragment extends Fragment implements ConfirmDialogFragment.ConfirmDialogListener,
		MessageDialogFragment.MessageDialogListener, StartView {
	/**
	 * Built from this fragment at construction; it shows every dialog on this screen, and onPause
	 * dismisses it.
	 */
	private InteractivePageHost dialogHelper = Interactives.forFragment(this);
	private StartListener listener;
	/**
	 * Holds the last result of onVersionChecked; the download and record-saving paths read it, so
	 * they must not run before a version check.
	 */
	private VersionInfo response;
	private StartPresenter presenter;
	private Button retryButton;
	/**
	 * Holds the data from the last onSwitchMessage, which is replayed into showRetry when the
	 * message dialog reports code 4.
	 */
	private String retryMessage;
	private SoftAccountTask task;

	public interface StartListener {
		void onStartSuccess();

		void onStartRetry();
	}

	/**
	 * Only the exact string "999" closes the activity. Null or any other value just shows the
	 * retry button, which stays null until onCreateView has run.
	 */
	private void showRetry(String data) {
		// 返回码 "999" 时结束页面
		if(data!=null && data.equals("999")){
			getActivity().finish();
		}
		else if (this.retryButton != null) {
			this.retryButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onRequestFailed(ErrorKind error) {
		this.dialogHelper.showError(error);
		// An empty string never equals "999", so a failed request always leads to the retry button
		// and never to finishing the activity.
		this.showRetry("");
	}

	@Override
	public final void onVersionChecked(VersionInfo response) {
		this.response = response;
		String desc = response.description;
		// This is plain string equality: the same version name lets the host continue at once,
		// while any other value, null included, opens the upgrade prompt with code 3.
		if (AppConfig.VERSION_NAME.equals(response.version)) {
			listener.onStartSuccess();
		} else {
			this.dialogHelper.showConfirm("升级提示", desc, "确定", "取消",
					3);
		}
	}

	@Override
	public final void onConfirmResult(int result) {
		switch (result) {
			// Code 1 is also the code given to the root warning in onResume; here it restarts the
			// presenter.
			case 1:
				presenter.start();
				break;
			case 2:
			// Codes 2 and 3 both download response.version from response.downloadUrl. Success
			// stores a TaskRecord with the returned version and continues, failure asks the host
			// to retry, and cancelling still calls onStartSuccess.
			case 3: {
				task = new SoftAccountTask(getActivity(), response.version,
						response.downloadUrl) {
					@Override
					protected final void onTaskSuccess(final String info) {
						SoftAccountTask.TaskRecord record = new SoftAccountTask.TaskRecord();
						record.version = info;
						saveRecord(record);
						StartFragment.this.listener.onStartSuccess();
					}

					@Override
					protected final void onTaskFailed() {
						StartFragment.this.listener.onStartRetry();
					}

					@Override
					protected final void onTaskCancelled() {
						StartFragment.this.listener.onStartSuccess();
					}
				};
				// The task is kept in a field so that onActivityResult and
				// onRequestPermissionsResult can reach it later.
				this.task.start();
				break;
			}
		}
	}

	@Override
	public final void onMessageResult(int result) {
		switch (result) {
			case 1:
			case 2:
				this.listener.onStartRetry();
                break;
            // Saves the version from the last check as the record before continuing; response must
            // already be set, or this line throws.
            case 3: {
                final SoftAccountTask.TaskRecord record = new SoftAccountTask.TaskRecord();
                record.version = this.response.version;
                SoftAccountTask.saveRecord(record);
                this.listener.onStartSuccess();
                break;
            }
		}
	}

	@Override
	public final void onDialogResult(int result) {
		switch (result) {
			case 1:
				listener.onStartRetry();
				break;
			// Code 4 is the one used by onSwitchMessage, so closing that message replays its
			// stored data: "999" finishes the activity, and anything else shows retry.
			case 4:
				showRetry(retryMessage);
				break;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results can arrive when no download was started, so they are forwarded only if a task
		// exists and the result is RESULT_OK for SoftAccountTask.REQUEST_CODE.
		if (task != null) {
			if (requestCode == SoftAccountTask.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
				task.onResultOk();
			}
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (StartListener) context;
		} catch (Exception e) {
			throw new ClassCastException(context.toString() + " must implements StartListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new StartPresenter(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.soft_start_fragment, container, false);
		((TextView) layout.findViewById(R.id.versionName)).setText(AppConfig.VERSION_NAME);
		retryButton = (Button) layout.findViewById(R.id.retryBtn);
		retryButton.setOnClickListener(new OnSafeClickListener() {
			@Override
			public final void onSafeClick(View v) {
				// The button is hidden before restarting and becomes visible again only through
				// showRetry after a failure.
				retryButton.setVisibility(View.GONE);
				presenter.start();
			}
		});
		// resolveColors returns the two theme attributes in request order: index 0 is
		// start_retry_text_color and index 1 is global_text_color_primary.
		final int[] colors = ThemeUtils.resolveColors(getContext(),
				new int[]{R.attr.start_retry_text_color, R.attr.global_text_color_primary});
		// 主色调
		final int primaryColor = colors[0];
		// 辅助色
		final int accessoryColor = colors[1];
		// 按钮文字配色
		final ColorStateList foregroundColorList = ThemeUtils.createColorStateList(primaryColor, primaryColor, primaryColor, primaryColor);
		retryButton.setTextColor(foregroundColorList);
		// 按钮非按下状态背景样式drawable
		final GradientDrawable defaultDrawable = new GradientDrawable();
		defaultDrawable.setShape(GradientDrawable.RECTANGLE);
		defaultDrawable.setStroke(2, primaryColor);
		// 按钮按下状态背景样式drawable
		final GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedDrawable.setColor(accessoryColor);
		// 按钮背景色变化及绑定
		@SuppressWarnings("deprecation") final StateListDrawable backgroundDrawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the plain enabled entry. The empty set at the end catches any other state and
		// gives the outlined look.
		backgroundDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
		backgroundDrawable.addState(new int[]{android.R.attr.state_selected}, defaultDrawable);
		backgroundDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
		backgroundDrawable.addState(new int[]{android.R.attr.state_window_focused}, defaultDrawable);
		backgroundDrawable.addState(new int[]{}, defaultDrawable);
		//noinspection deprecation
		retryButton.setBackgroundDrawable(backgroundDrawable);
		return layout;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Any open dialog is closed on pause; onResume then repeats the root check, so an
		// unanswered root warning appears again.
		this.dialogHelper.dismiss();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
												 String[] permissions, int[] grantResults) {
        if (task != null) {
            task.onRequestPermissionsResult(requestCode, grantResults);
        }
	}

	@Override
	public final void onResume() {
		super.onResume();
		// 存在 su 文件且校验通过时视为已 ROOT
		if (!((new File("/system/bin/su").exists() && RootChecker.isExecutable("/system/bin/su"))
				|| (new File("/system/xbin/su").exists() && RootChecker.isExecutable("/system/xbin/su")))) {
			// A su path counts only if the file exists and RootChecker.isExecutable accepts it.
			// With neither path counted, startup proceeds, so presenter.start() runs on every
			// resume.
			presenter.start();
		} else {
			// The root warning has no positive label, only an exit label, and it is shown with
			// code 1.
			this.dialogHelper.showConfirm("安全提示", "检测到您的手机系统已经ROOT，可能存在信息泄露的安全隐患，请确认后再继续操作。", null,
					"退出", 1);
		}
	}

	@Override
	public final Context getHostContext() {
		return this.getActivity();
	}

	@Override
	public final void onThemeSwitch() {
		// The host is told to continue first; the switch is then logged with the current theme
		// type and the fixed sender "status".
		if (listener != null) {
			listener.onStartSuccess();
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("theme_switch_type", ThemeSettings.getThemeType());
		map.put("theme_switch_sender", "status");
		EventLogger.logEvent(getActivity(), "theme_switch", map);
	}

	@Override
	public final void onSwitchMessage(String message, String data) {
		// The data is held until the message dialog closes with code 4, when onDialogResult passes
		// it to showRetry.
		this.retryMessage = data;
		this.dialogHelper.showMessage(null, message, 4);
	}
}
