/*
 * Drives a multi-step flow in the shared container: onResume adds CheckZqStatusFragment,
 * onSecuidReady swaps in the ACL query, onProtocolAgreed lays SignAgreementFragment on top, and
 * onStepChanged(1) replaces that with LinkmanInfoFragment. User name, mobile, secuid and serial
 * number are kept in fields between onProtocolAgreed and onStepChanged, so the agreement must be
 * accepted before step 1 is reported. Fragments change the toolbar title and right button through
 * the listener callbacks, and toolbar clicks go back to the current ContentFragment.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.func.FuncNo;
import cn.com.ralvilix.model.trade.ProtocolContent;
import cn.com.ralvilix.trade.business.cybzq.CheckZqStatusFragment;
import cn.com.ralvilix.trade.business.cybzq.CybzqAclQueryFragment;
import cn.com.ralvilix.trade.business.cybzq.LinkmanInfoFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class CybzqActivity extends BaseActivity2 implements ContentFragment.ContentListener, SignAgreementFragment.SignAgreementListener
        , CheckZqStatusFragment.ZqStatusListener, CybzqAclQueryFragment.AclQueryListener, LinkmanInfoFragment.LinkmanInfoListener {

    private CommonToolBar toolBar;
    /**
     * Filled by onProtocolAgreed and read by onStepChanged; they are null until an agreement is
     * accepted.
     */
    private String userName, mobile, secuid, serialNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first step is added here and only into an empty container, so later steps on
        // the back stack survive a resume.
        if (loginValid && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            CheckZqStatusFragment f = new CheckZqStatusFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            f.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
        }
    }

    @Override
    public final void onTitleChanged(String title) {
        if (toolBar != null) {
            toolBar.setTitle(title);
        }
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        if (visible) {
            enableToolBarButton(this.toolBar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            // Hiding is done by giving the right button empty text and no listener.
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }


    @Override
    public final void onSecuidReady(String secuid) {
        // A null secuid leaves the status fragment in place.
        if (secuid != null) {
            CybzqAclQueryFragment f = new CybzqAclQueryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            bundle.putSerializable("funcno", FuncNo.CYBZQ_QUERYACL);
            bundle.putString("secuid", secuid);
            f.setArguments(bundle);
            // commitAllowingStateLoss lets the swap happen even after state was saved, at the cost
            // of the change being lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, f)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onProtocolAgreed(ProtocolContent protocolContent, String userName, String mobile, String secuid, String serialNo) {
        this.userName = userName;
        this.mobile = mobile;
        this.secuid = secuid;
        this.serialNo = serialNo;
        Fragment f = new SignAgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putInt("code", 1);
        bundle.putParcelable("protocolContent", protocolContent);
        f.setArguments(bundle);
        // add rather than replace keeps the fragment below alive in the container, so popping
        // returns to it unchanged.
        getSupportFragmentManager().beginTransaction().add(R.id.container, f, null)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onAgreementCancelled() {

    }

    @Override
    public final void onStepChanged(int step) {
        switch (step) {
            case 1:
                // Removes the agreement fragment synchronously first, so the replace below acts on
                // the fragment underneath and back navigation from the contact form skips the
                // agreement.
                getSupportFragmentManager().popBackStackImmediate();
                String userName = this.userName;
                String mobile = this.mobile;
                String secuid = this.secuid;
                String serialNo = this.serialNo;
                LinkmanInfoFragment f = new LinkmanInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putString("name", userName);
                bundle.putString("mobile", mobile);
                bundle.putString("secuid", secuid);
                bundle.putString("serial_no", serialNo);
                f.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCybzqStatusReset() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.cybzqTitle));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onAclTitleShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.aclQueryTitle));
        }
    }

    @Override
    public final void onCybzqTitleReset() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.cybzqTitle));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onFinishRequested() {
        finish();
    }

    @Override
    public final void onBackRequested() {
        // popBackStack is queued rather than run at once, so the previous fragment appears after
        // this call returns.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected final void onToolBarButtonClick() {
        super.onToolBarButtonClick();
        // Only ContentFragment instances receive the click; any other fragment in the container
        // ignores it.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ContentFragment) {
            ((ContentFragment) f).onToolBarButtonClick();
        }
    }
}
