/*
 * Lists the navigation actions a business page can ask its host for, one method each.
 * TradeBusinessActivity implements them all: most open a fragment, a web page or an external
 * screen, either directly or after a risk check keyed by a number, and showBusinessHome only sets
 * the toolbar.
 */
package cn.com.ralvilix.trade.business;

public interface TradeBusinessNavigation {

    void showBusinessHome();

    void openTradeCenter();

    void openFundCenter();

    void openServiceGuide();

    void openMainHolderSettings();

    void openCybzqPage();

    void openStockOpenAccount();

    void openEtfSignStatus();

    void openSingleEtfRight();

    void openIdentityCheck();

    void openTradeWebLink();

    void openWebLinkEleven();

    void openSmhgWebPage();

    void openModifyReserved();

    void openTradeFeatureFour();

    void openFreezePage();

    void openTradeFeatureFive();

    void openTradeFeatureSix();

    void openTradeFeatureSeven();

    void openAccountSubscribe();

    void openTradeFeatureTwelve();
}
