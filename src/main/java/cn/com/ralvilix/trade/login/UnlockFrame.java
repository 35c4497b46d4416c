/*
 * Layout for the unlock screen. initViews binds the content area once, and addLoginPage fills it
 * with a CPageUnlock for the last login type and keeps that page as currentPage, so that release
 * can release it.
 */
package cn.com.ralvilix.trade.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.BasePageLayout;
import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.CContentManager;
import cn.galvizo.trade.data.model.LoginInfo;

import com.sytenia.stock.R;

public class UnlockFrame
        extends BasePageLayout {

    /**
     * The page shown most recently, set by addLoginPage or by LoginActivity for the pattern page;
     * release acts only on this page.
     */
    CBasePage currentPage = null;

    public UnlockFrame(Context context) {
        super(context);
    }

    public UnlockFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void release() {
        if (this.currentPage != null) {
            currentPage.release();
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        // Bound only on the first call, so repeated initViews calls reuse the same content
        // manager.
        if (this.contentManager == null) {
            contentManager = (CContentManager) this.findViewById(R.id.ctrade_content);
            contentManager.bindViews();
        }

    }

    final void addLoginPage() {
        CPageUnlock loginPage = new CPageUnlock(this.getContext());
        loginPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loginPage.setPrarentPageType(null);
        // Uses LoginActivity.lastLoginType, so the unlock matches the type used last.
        loginPage.setPageData(new LoginInfo(LoginActivity.lastLoginType));
        loginPage.initPage();
        // The frame's thirdCalled flag is passed on to setClearTop.
        loginPage.setClearTop(thirdCalled);
        contentManager.addView(loginPage);
        currentPage = loginPage;
    }

}
