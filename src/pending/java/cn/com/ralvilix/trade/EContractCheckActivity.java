/*
 * Handles the electronic contract check for one product code. onResume adds CheckEConSignFragment
 * with the ofCode extra, and that fragment's callbacks either start EContractSignActivity for
 * result 4 or open agreement pages. Agreement pages replace the container and go on the back
 * stack, and onBackPressed restores the title and clears the right button once the check fragment
 * is showing again. Title and right-button callbacks from content fragments update the shared
 * toolbar.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.econtract.sign.EConSignInfo;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.trade.business.econtract.CheckEConSignFragment;
import cn.com.ralvilix.trade.business.econtract.EConAgreementFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class EContractCheckActivity extends BaseActivity2 implements ContentFragment.ContentListener, CheckEConSignFragment.EConSignListener {
    private CommonToolBar toolBar;
    private String ofCode;
    private String netAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backClickListener);
        ofCode = getIntent().getStringExtra("ofCode");
        // Read from the netaddr extra and forwarded to the sign screen under the netAddr key.
        netAddr = getIntent().getStringExtra("netaddr");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginValid && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            CheckEConSignFragment f = new CheckEConSignFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            bundle.putString("ofCode", ofCode);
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
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    protected final void onToolBarButtonClick() {
        super.onToolBarButtonClick();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ContentFragment) {
            ((ContentFragment) f).onToolBarButtonClick();
        }
    }

    @Override
    public final void updateTitle() {
        // A null ofCode falls through to the general signing title; only an exact match on that
        // code gets the other title.
        if (ofCode != null && ofCode.equals("AA0007")) {
            toolBar.setTitle(getString(R.string.joinMercury1));
        } else {
            toolBar.setTitle(getString(R.string.econtractSign));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops the back stack first, so this checks the fragment that is now visible in the
        // container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof CheckEConSignFragment) {
            updateTitle();
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onSignRequested(EConSignInfo info) {
        LoginType lt = loginType;
        String addr = netAddr;
        Intent intent = new Intent(this, EContractSignActivity.class);
        intent.putExtra("loginType", lt);
        intent.putExtra("econtractSignInfo", info);
        intent.putExtra("netAddr", addr);
        // Started for result with request code 4; the login type and address come from this
        // activity's state.
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onOpenAgreementOne(String agree) {
        // The three agreement links map to types 1, 3 and 4 passed to EConAgreementFragment.
        showAgreement(1, agree);
    }

    @Override
    public final void onOpenAgreementTwo(String agree) {
        showAgreement(3, agree);
    }

    @Override
    public final void onOpenAgreementThree(String agree) {
        showAgreement(4, agree);
    }

    private void showAgreement(int type, String code) {
        Fragment fragment = EConAgreementFragment.newInstance(type, code);
        Bundle args = fragment.getArguments();
        // newInstance may leave arguments unset; a fresh bundle is then made so loginType can
        // still be added without dropping existing arguments.
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("loginType", this.loginType);
        fragment.setArguments(args);
        // Each agreement replaces the current page and joins the back stack, so back returns to
        // the page it replaced and onBackPressed can reset the title.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

}
