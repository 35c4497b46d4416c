/*
 * Article screen that hosts BBInfoArticleFragment, passing it the launching intent's extras, and
 * offers a text size toggle and a login path. Choosing a login type first checks the stored phone
 * number. A mobile number goes straight to TradeStatusManager with request code 2; otherwise
 * registration starts with request code 1, and onActivityResult resumes the login on success. The
 * chosen loginType is kept in saved state, so the registration result can still use it after
 * recreation.
 */
package cn.com.ralvilix.bbi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.LoginTypeListener;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.text.TextSizeListener;
import cn.com.ralvilix.trade.TradeStatusManager;

public class BBInfoArticleActivity extends BaseActivity implements View.OnClickListener, LoginTypeListener
{
    private static String LOGIN_TYPE_EXTRA="LoginType";
    public static String EXTRA_TITLE="TITLE";
    protected LoginType loginType;
    private TextView textSizeView;
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null) {
            loginType = (LoginType) savedInstanceState.getSerializable(LOGIN_TYPE_EXTRA);
        }
        setContentView(R.layout.info_simple_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        TextView title = (TextView)findViewById(R.id.title);
        textSizeView = findViewById(R.id.textSize);
        // The label shows the current size after a dash; onClick refreshes it the same way.
        textSizeView.setText("-"+TextSizeHelper.getTextSizeLabel());
        textSizeView.setOnClickListener(this);
        String titleText = getIntent().getStringExtra(EXTRA_TITLE);
        if (titleText!=null) {
            title.setText(titleText);
        }
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment == null) {
            currentFragment = new BBInfoArticleFragment();
            // All intent extras are passed on, so the category and article that BBInfoActivity
            // puts there reach the fragment.
            Bundle bundle = getIntent().getExtras();
            currentFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
        }
    }

    @Override
    public final void onToolbarAction()
    {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable(LOGIN_TYPE_EXTRA, loginType);
    }

    @Override
    public final void onLoginTypeSelected(LoginType loginType)
    {
        this.loginType = loginType;

        if (LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType);
        } else {
            RegisterLauncher.startRegisterForResult(this, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1) {
            // A null loginType means no type was chosen, so in that case a successful registration
            // leads to nothing further.
            if (resultCode == RESULT_OK && loginType!=null) {
                TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the label and pixel size are read, so both reflect whatever size it applies;
        // only a fragment that implements TextSizeListener receives the new size.
        TextSizeHelper.applyStoredTextSize(this);
        textSizeView.setText("-"+TextSizeHelper.getTextSizeLabel());
        if (currentFragment instanceof TextSizeListener) {
            ((TextSizeListener)currentFragment).setTextSize(TextSizeHelper.getPixelSize(this));
        }
    }
}
