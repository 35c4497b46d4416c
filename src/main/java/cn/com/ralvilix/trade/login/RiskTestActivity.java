/*
 * Shows a risk test reminder built from the tipsData extra. It returns RESULT_OK when the test
 * completes and RESULT_CANCELED when the user confirms leaving. onCreate adds TestTips as the
 * first fragment; its onStartTest swaps in RiskTestFinishCallback on the back stack. That fragment
 * reads its texts through getTipsField and ends the screen through finishWithSuccess.
 */
package cn.com.ralvilix.trade.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.galvizo.gui.base.BasePage;
import cn.galvizo.gui.widget.CommonTitleBar;

import com.talvirex.data.DataPackage;
import com.sytenia.stock.BaseActivity;

public class RiskTestActivity
        extends BaseActivity implements FuncListener.Callback {

    /**
     * Raw result page from the tipsData extra; null when the extra is absent.
     */
    private byte[] tipsData;

    /** The title bar, which the test's finish screen titles. */
    final CommonTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Reports success to the caller; LoginActivity treats RESULT_OK, like RESULT_CANCELED, as a
     * signal to leave the login screen.
     */
    final void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Parses tipsData again on each call and returns the named field. It returns null when there
     * is no data, when the package reports an error, or when parsing throws.
     */
    final String getTipsField(String name) {
        String value = null;

        if (tipsData != null) {
            try {
                DataPackage resultPage = new DataPackage(tipsData);

                if (!resultPage.isError()) {
                    value = resultPage.toString(name);
                }
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    @Override
    public final void onTestCompleted() {
        finishWithSuccess();
    }

    @Override
    public final void updateTitleBar() {
        if (titleBar != null) {
            titleBar.getBackBtn().setText(" 退出测评 ");
            titleBar.getTitleTV().setText("风险测评提醒");
        }
    }

    /**
     * A back stack entry exists only while the finish screen is shown, so back first returns to
     * the reminder. At the bottom of the stack, a dialog that only its buttons can close asks
     * before RESULT_CANCELED is returned.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            new BasePage.DialogCallback() {
                public final void onConfirm() {
                    RiskTestActivity.this.setResult(RESULT_CANCELED);
                    RiskTestActivity.this.finish();
                }
            };

            new AlertDialog.Builder(this)
                    .setTitle("退出测评确认")
                    .setMessage("确定要退出测评吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dlg, int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                }
            }).show();
        }
    }

    /** The reminder; 开始测评 shows the finish screen (androidx recreates a fragment only of a public static class). */
    public static final class TestTips extends FuncListener {
        /**
         * Replaces the reminder in the content container and adds it to the back stack, so
         * onBackPressed can return to the reminder.
         */
        public final void onStartTest() {
            ((RiskTestActivity) requireActivity()).getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new RiskTestFinishCallback((RiskTestActivity) requireActivity()), "test")
                    .addToBackStack(null)
                    .commit();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a title bar, the back button is not wired and only the system back key reaches
        // onBackPressed.
        if (titleBar != null) {
            titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    onBackPressed();
                }
            });

            // Hides the button but keeps its space in the title bar.
            titleBar.getSearchBtn().setVisibility(View.INVISIBLE);
        }

        // tipsData is read on every creation; the reminder is added only on the first.
        tipsData = getIntent().getByteArrayExtra("tipsData");
        if (savedInstanceState == null) {
            androidx.fragment.app.Fragment testFragment = new TestTips();

            // The same bytes go to the reminder as fragment arguments, which the fragment manager
            // keeps when it recreates the fragment.
            Bundle bundle = new Bundle();
            bundle.putByteArray("tipsData", tipsData);
            testFragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, testFragment)
                    .commit();
        }

    }
}
