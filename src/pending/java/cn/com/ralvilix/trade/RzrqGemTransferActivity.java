/*
 * Runs a GEM transfer flow as a chain of fragments in one container, starting with the status
 * check fragment. When that fragment asks for an agreement, the user's name, mobile, secuid and
 * market are kept in fields and the sign agreement fragment is stacked over it. Step 1 from the
 * agreement pops it and puts the linkman check fragment in its place, built from those fields, so
 * showSignAgreement must run before that step. Whichever fragment is showing sets the toolbar
 * title and right button, and onGemCompleted ends the activity.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.ProtocolContent;
import cn.com.ralvilix.trade.rzrq.gemtransfer.CheckGemStatusFragment;
import cn.com.ralvilix.trade.rzrq.gemtransfer.CheckLinkmanFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class RzrqGemTransferActivity extends BaseActivity2 implements ContentFragment.ContentListener,
        SignAgreementFragment.SignAgreementListener, CheckGemStatusFragment.CheckGemStatusListener,
        CheckLinkmanFragment.CheckLinkmanListener {
    private CommonToolBar toolBar;
    /**
     * These four fields are set only by showSignAgreement and read in onStepChanged to build the
     * linkman fragment's arguments.
     */
    private String userName;
    private String mobile;
    private String secuid;
    private String market;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status check is added only while the container is empty, so coming back to this
        // screen does not restart the flow.
        if (loginReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new CheckGemStatusFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected final void onFragmentBack() {
        super.onFragmentBack();
        // Back events are forwarded only when the current fragment is a ContentFragment; other
        // fragments get only the base class handling.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ContentFragment) {
            ((ContentFragment) f).onBack();
        }
    }

    @Override
    public final void setTitleText(String str) {
        if (toolBar != null) {
            toolBar.setTitle(str);
        }
    }

    @Override
    public final void setRightButtonVisible(boolean z) {
        // True installs the base class's RIGHT1 button; false clears it with empty text and no
        // listener.
        if (z) {
            setupToolbarButton(toolBar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void showSignAgreement(ProtocolContent protocolContent, String readTip, String userName, String mobile, String secuid, String market) {
        this.userName = userName;
        this.mobile = mobile;
        this.secuid = secuid;
        this.market = market;
        Fragment fragment = new SignAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putInt("code", 1);
        bundle.putParcelable("protocolContent", protocolContent);
        bundle.putString("readTip", readTip);
        fragment.setArguments(bundle);
        // The agreement is added over the status fragment instead of replacing it, and goes on the
        // back stack, so onPopRequested returns to the status check.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public final void onGemCompleted() {
        finish();
    }

    @Override
    public final void showGemTitle() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.gemTransfer));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void showCybzqTitle() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.cybzqTitle));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onCancelRequested() {
    }

    @Override
    public final void onPopRequested() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onStepChanged(int step) {
        switch (step) {
            case 1:
                // popBackStackImmediate removes the agreement before the replace is queued, so the
                // replace acts on the status fragment below, and back from the linkman check
                // returns to the status check.
                getSupportFragmentManager().popBackStackImmediate();
                String str = userName;
                String str2 = mobile;
                String str3 = secuid;
                String str4 = market;
                Fragment fragment = new CheckLinkmanFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putString("name", str);
                bundle.putString("mobile", str2);
                bundle.putString("secuid", str3);
                bundle.putString("market", str4);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
                break;
        }
    }
}
