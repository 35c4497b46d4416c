/*
 * Shows a check page for the product named by the launch extras and, from that page, opens
 * agreement pages or the EContractSignActivity flow. ofCode and netaddr are read once in onCreate:
 * ofCode goes to the check page and picks the title in requestData, and netAddr is forwarded to
 * the sign activity. Agreement pages replace the check page on the back stack, so back returns to
 * it, and onBackPressed then refreshes the title and clears the right slot.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.customer.FundDetail;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.business.econtract.CheckEConSignFragment;
import cn.com.ralvilix.trade.business.econtract.EConAgreementFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class EContractCheckActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener, CheckEConSignFragment.CheckSignListener {
    private CommonToolBar toolbar;
    private String ofCode;
    private String netAddr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        // The two extras use different key spellings ("ofCode", "netaddr"); either one is null if
        // the caller did not set it.
        ofCode = getIntent().getStringExtra("ofCode");
        netAddr = getIntent().getStringExtra("netaddr");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted)
            return;

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = new CheckEConSignFragment();
            final Bundle data = new Bundle();
            data.putSerializable("loginType", loginType);
            data.putString("ofCode", ofCode);
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The lookup runs after the base back handling, so it sees the page that back navigation
        // left in the container.
        final Fragment checkEContractSignFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (checkEContractSignFragment instanceof CheckEConSignFragment) {
            requestData();
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }


    @Override
    public final void requestData() {
        // A single fixed ofCode value selects the joinMercury1 title; any other value, null
        // included, gives the general e-contract title.
        if (ofCode != null && ofCode.equals("AA0007"))
            toolbar.setTitle(getString(R.string.joinMercury1));
        else
            toolbar.setTitle(getString(R.string.econtractSign));
    }

    @Override
    public final void signContract(FundDetail info) {
        final LoginType loginType = this.loginType;
        final String netaddr = this.netAddr;

        final Intent intent = new Intent(this, EContractSignActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("econtractSignInfo", info);
        intent.putExtra("netAddr", netaddr);
        // Launches the sign flow for a result with request code 4 and passes the product, login
        // type and the stored netAddr under the key "netAddr".
        startActivityForResult(intent, 4);
    }

    @Override
    public final void openYdsPage(String ofCode) {
        // openYdsPage, openRiskAnnounce and openEContract differ only in the type number they pass
        // to showAgreementFragment (1, 3 and 4).
        showAgreementFragment(1, ofCode);
    }

    @Override
    public final void openRiskAnnounce(String ofCode) {
        showAgreementFragment(3, ofCode);
    }

    @Override
    public final void openEContract(String ofCode) {
        showAgreementFragment(4, ofCode);
    }

    private void showAgreementFragment(int type, String ofCode) {
        final Fragment fragment = EConAgreementFragment.newInstance(type, ofCode);
        // Reuses whatever arguments newInstance stored and adds loginType to them, making a new
        // Bundle only when there are none, so the type and ofCode set by newInstance are kept.
        Bundle data = fragment.getArguments();
        if (data == null)
            data = new Bundle();
        data.putSerializable("loginType", loginType);
        fragment.setArguments(data);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void setRightButtonVisible(boolean isVisible) {
        // True installs the text button in RIGHT1 through the base-class helper; false blanks that
        // slot.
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
        // Only a ContentFragment in the container has its text size updated after the base toolbar
        // action.
        final Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (curFragment instanceof ContentFragment) {
            ((ContentFragment) curFragment).updateTextSize();
        }
    }
}
