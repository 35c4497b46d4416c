package cn.com.ralvilix.trade;

/**
 * Holdings picker of the common and STAR-market sell screens: the positions of the account page
 * of the login type (AccountInfoProvider) rather than the legacy page.
 */
public class CommonPositionFragment extends PositionFragment {
    @Override
    protected StockListViewModel createViewModel() {
        return new AccountInfoProvider();
    }
}
