/*
 * Runs a series of pages in one fragment container once login has started. The first page is a
 * CheckZqStatusFragment, and its callbacks decide what happens next: finish the activity, launch
 * an external signing screen and wait for its result, push a SignAgreementFragment, or switch to
 * an ACL query page. The name, mobile, secuid and serial number passed to onCheckSubmit are kept
 * in fields until onIndexSelected(1) hands them to LinkmanInfoFragment, so that submit must happen
 * first. Fragment callbacks set the toolbar title and right-hand slot, and the toolbar action asks
 * a ContentFragment to update its text size.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.data.FunctionNo;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignActivityLauncher;
import cn.com.ralvilix.trade.SignAgreementFragment;
import cn.com.ralvilix.trade.business.ResultCallback;
import cn.com.ralvilix.trade.business.cybzq.CheckZqStatusFragment;
import cn.com.ralvilix.trade.business.cybzq.CybzqAclQueryFragment;
import cn.com.ralvilix.trade.business.cybzq.LinkmanInfoFragment;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class CybzqActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener, IndexSelectListener, CheckZqStatusFragment.CheckZqListener, CybzqAclQueryFragment.AclQueryListener, LinkmanInfoFragment.CybzqInfoSubmitListener {
    private CommonToolBar toolbar;
    /**
     * Taken from IdGenerator once, when the class is initialised, and shared by every instance;
     * onActivityResult reacts only to a result carrying this code, which is the code given to the
     * signing launcher.
     */
    private static final int requestCode = IdGenerator.getID();
    /**
     * Set by onSignListReady and run at most once, on the first RESULT_OK for requestCode; any
     * other result code leaves it in place for a later OK.
     */
    private ResultCallback pendingCallback;

    /**
     * These four fields carry the values from onCheckSubmit across the agreement page to
     * onIndexSelected; they stay null if the agreement's continue fires without a prior submit.
     */
    private String name;
    private String mobile;
    private String secuid;
    private String serialNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the base class has set loginStarted, no page is created; a later onResume makes
        // the same check again.
        if (!loginStarted)
            return;

        // The check page is added only to an empty container, so resuming from another screen, or
        // a restored fragment after recreation, never stacks a second check page.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = new CheckZqStatusFragment();
            final Bundle data = new Bundle();
            data.putSerializable("loginType", loginType);
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CybzqActivity.requestCode) {
            if (resultCode == RESULT_OK && pendingCallback != null) {
                pendingCallback.onResultOk();
                pendingCallback = null;
            }
        }
    }

    @Override
    public final void onCheckPageReady() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.gemTransfer));
            // Empty text with a null listener blanks the right slot, the same call
            // setRightButtonVisible(false) uses, so no button is left over from an earlier page.
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onCheckConfirmed() {
        finish();
    }

    @Override
    public final void onSignListReady(ArrayList<TradeTip> tips, ResultCallback cb) {
        // The launcher gets requestCode so the returning result can be matched; the callback is
        // stored right after, before the result can come back.
        SignActivityLauncher.startSign(this, loginType, tips, requestCode, true, null, null);
        pendingCallback = cb;
    }

    @Override
    public final void onCheckSubmit(TradeNotice tradeProtocol, String name, String mobile, String secuid, String serialNo) {
        this.name = name;
        this.mobile = mobile;
        this.secuid = secuid;
        this.serialNo = serialNo;

        final Fragment f = new SignAgreementFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putInt("code", 1);
        data.putParcelable("protocolContent", tradeProtocol);
        f.setArguments(data);
        // The agreement is added over the check page and put on the back stack, not replaced, so
        // back returns to the check page; commitAllowingStateLoss lets the commit run even after
        // state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, f, null).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onIndexSelected(int index) {
        // Only index 1 acts. The agreement page is popped at once, so the replace below swaps the
        // check page itself for the linkman form, and back from the form returns to the check
        // page.
        if (index == 1) {
            getSupportFragmentManager().popBackStackImmediate();

            // 查看协议后，点击继续，显示创业板验证信息表
            final String name = this.name;
            final String mobile = this.mobile;
            final String secuid = this.secuid;
            final String serialNo = this.serialNo;
            final Fragment fragment = new LinkmanInfoFragment();
            final Bundle data = new Bundle();
            data.putSerializable("loginType", loginType);
            data.putString("name", name);
            data.putString("mobile", mobile);
            data.putString("secuid", secuid);
            data.putString("serial_no", serialNo);
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onViewCreated() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.gemTransfer));
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onSubmitConfirmed() {
        // Pops one back-stack entry, which takes the submitted linkman form off and shows the page
        // beneath it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onNeedOpenAccount(String secuid) {
        // Without a secuid no query page is shown and the current page stays.
        if (secuid == null)
            return;

        final Fragment f = new CybzqAclQueryFragment();
        final Bundle data = new Bundle();
        data.putSerializable("loginType", loginType);
        data.putSerializable("funcno", FunctionNo.CYBZQ_QUERYACL);
        data.putString("secuid", secuid);
        f.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onAclPageReady() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.aclQueryTitle));
        }
    }

    @Override
    public final void setRightButtonVisible(boolean isVisible) {
        // True puts a text button in RIGHT1 through the base-class helper; false blanks the slot
        // in the same way the page-ready callbacks do.
        if (isVisible)
            addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
        else
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
    }

    @Override
    public final void setToolbarTitle(String title) {
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        // After the base handling, only a ContentFragment in the container gets the text-size
        // update; any other page is left as it is.
        final Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (curFragment instanceof ContentFragment) {
            ((ContentFragment) curFragment).updateTextSize();
        }
    }
}
