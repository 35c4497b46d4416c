/*
 * Gates a feature on the app's dotted version, read from NoticeConfig.noticeTitle. If that version
 * is older than the required one, an update dialog is shown and the check returns false. The
 * dialog's texts and button target come from a JSON tip that saveNoSupportTip caches in
 * preferences; createDialog copies it into the fragment arguments. Empty or missing values fall
 * back to built-in defaults in onViewCreated. Both buttons dismiss the dialog; the confirm button
 * may also open a page or URL. Both report to a VersionCheckListener target fragment or, failing
 * that, to the hosting activity.
 */
package cn.com.ralvilix.interactive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import org.json.JSONObject;

/**
 * 功能支持版本检查
 */
public class FuncSuppVerCheckDialog extends InteractiveDialog {
    private TextView contentView;
    private TextView titleView;
    private Button cancelButton;
    private Button okButton;

    /**
     * 保存当前功能不支持提示
     */
    public static void saveNoSupportTip(String tipContent) {
        // createDialog reads this string back as JSON. A value that does not parse still lets the
        // dialog show, only with the default texts.
        LegacyPrefs.putString("pref_global", "noSupportTip", tipContent);
    }

    /**
     * 缺省提示
     */
    public static boolean checkSupported(FragmentActivity targetFragment, String supportedState) {
        // An activity listener receives callback code 0 from dialogs opened through this method.
        return checkSupportedWithCode(targetFragment, supportedState, 0);

    }

    /**
     * 带有Code提示
     */
    public static boolean checkSupportedWithCode(FragmentActivity targetFragment,
                                                 String supportedState, int callbackCode) {
        // An empty or unparseable required version counts as supported, so only a clearly older
        // version blocks the feature.
        if (!isVersionAtLeast(NoticeConfig.noticeTitle, supportedState)) {
            final FuncSuppVerCheckDialog instance = createDialog(callbackCode);
            // With no activity, the dialog is not shown, but the feature is still reported as
            // unsupported.
            if (targetFragment != null && targetFragment.getSupportFragmentManager() != null) {
                targetFragment.getSupportFragmentManager().beginTransaction().add(instance, null).commitAllowingStateLoss();
            }
            // False means the caller should not run the feature. The user's button choice arrives
            // later through VersionCheckListener.
            return false;
        }
        return true;
    }

    /**
     * 创建弹窗
     */
    private static FuncSuppVerCheckDialog createDialog(int callbackCode) {
        final FuncSuppVerCheckDialog instance = new FuncSuppVerCheckDialog();
        final Bundle arg = new Bundle();
        //获取不支持缓存
        String tipContent = LegacyPrefs.getString("pref_global", "noSupportTip");
        // Stored before parsing, so the code survives when the JSON is missing or invalid and the
        // catch skips the rest.
        arg.putInt("callbackCode", callbackCode);
        try {
            // optString returns an empty string for an absent key, and onViewCreated replaces
            // empty values with its defaults.
            JSONObject json = new JSONObject(tipContent);
            String title = json.optString("title");
            String content = json.optString("content");
            String leftBtn = json.optString("leftbtntitle");
            String rightBtn = json.optString("rightbtntitle");
            String rightUrl = json.optString("rightbtnclick_android");
            arg.putString("title", title);
            arg.putString("content", content);
            arg.putString("leftBtn", leftBtn);
            arg.putString("rightBtn", rightBtn);
            arg.putString("rightUrl", rightUrl);
            arg.putInt("callbackCode", callbackCode);
        } catch (Exception ignored) {
        }
        instance.setArguments(arg);
        instance.setCancelable(false);
        return instance;
    }

    /**
     * 版本号检查
     *
     * @return true 支持
     */
    private static boolean isVersionAtLeast(String currentVer, String supportedVer) {
        // A null or empty requirement means supported.
        if (supportedVer == null || supportedVer.length() == 0) {
            return true;
        }

        int[] appVer = parseVersion(currentVer);
        int[] suppVer = parseVersion(supportedVer);
        if (appVer == null || suppVer == null) {
            return true;
        }

        // Parts are compared in order and the first unequal pair decides. Example: current 2.10
        // against required 2.9 gives 10 > 9 at index 1, so the result is true.
        int minLen = Math.min(appVer.length, suppVer.length);
        for (int i = 0; i < minLen; i++) {
            if (appVer[i] < suppVer[i]) {
                return false;
            } else if (appVer[i] > suppVer[i]) {
                return true;
            }
        }
        // If all shared parts are equal, length decides. Example: current 1.2 against required
        // 1.2.0 gives 2 >= 3, which is false, so unsupported; current 1.2.0 against required 1.2
        // is supported.
        return appVer.length >= suppVer.length;
    }

    private static int[] parseVersion(String version) {
        // The dot is escaped because split takes a regex. A non-numeric or empty piece, as in
        // 1..2, makes parseInt throw, and the method returns null.
        String[] pieces = version.split("\\.");
        int[] iPieces = new int[pieces.length];
        try {
            for (int i = 0; i < pieces.length; i++) {
                iPieces[i] = Integer.parseInt(pieces[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return iPieces;
    }

    // 按钮点击回调接口
    public interface VersionCheckListener {
        void onPositiveClick(int callbackCode);

        void onNegativeClick(int callbackCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.confirm_dialogfra_text, container, false);
        contentView = view.findViewById(R.id.contentTv);
        titleView = view.findViewById(R.id.titleTv);
        cancelButton = view.findViewById(R.id.cancelBtn);
        okButton = view.findViewById(R.id.okBtn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        //title
        String title = args.getString("title");
        titleView.setText((title == null || title.length() <= 0) ? "温馨提示" : title);
        //content
        String content = args.getString("content");
        contentView.setText((content == null || content.length() <= 0)
                ? "该功能需要在APP的较高版本中运行，低版本暂不支持，请您先更新版本后即可使用。" : content);
        //leftBtn

        String leftBt = args.getString("leftBtn");
        cancelButton.setText((leftBt == null || leftBt.length() <= 0) ? "稍后更新" : leftBt);
        //rightBtn
        String rightBt = args.getString("rightBtn");
        okButton.setText((rightBt == null || rightBt.length() <= 0) ? "立即更新" : rightBt);
        //right url
        String url = args.getString("rightUrl");
        //callback
        int callbackCode = args.getInt("callbackCode");
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View clickedView) {
                dismissAllowingStateLoss();
                // URLs with a page prefix go to the in-app page router. Any other non-empty value
                // is opened as a URL, and an empty one just dismisses.
                if (url != null) {
                    if (url.startsWith("runtimepage:/")
                            || url.startsWith("enc:")
                            || url.startsWith("page:")) {
                        NavigationKt.tryOpenPage(view.getContext(), url);
                    } else {
                        if (url.length() > 0) {
                            final Context context = view.getContext();
                            NavigationKt.openUrl(context, url);
                        }
                    }
                }
                // A target fragment takes priority and gets its request code; otherwise the
                // activity gets callbackCode. createDialog sets no target fragment, so its dialogs
                // take the activity branch.
                if (getTargetFragment() != null
                        && getTargetFragment() instanceof VersionCheckListener) {
                    final VersionCheckListener host = (VersionCheckListener) getTargetFragment();
                    host.onPositiveClick(getTargetRequestCode());
                } else if (getActivity() != null && getActivity() instanceof VersionCheckListener) {
                    final VersionCheckListener host = (VersionCheckListener) getActivity();
                    host.onPositiveClick(callbackCode);
                }
            }
        });
        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                dismissAllowingStateLoss();
                if (getTargetFragment() != null
                        && getTargetFragment() instanceof VersionCheckListener) {
                    final VersionCheckListener host = (VersionCheckListener) getTargetFragment();
                    host.onNegativeClick(getTargetRequestCode());
                } else if (getActivity() != null && getActivity() instanceof VersionCheckListener) {
                    final VersionCheckListener host = (VersionCheckListener) getActivity();
                    host.onNegativeClick(callbackCode);
                }
            }
        });
    }
}
