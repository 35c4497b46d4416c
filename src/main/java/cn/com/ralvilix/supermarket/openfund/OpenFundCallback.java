/*
 * Reports tab selection and requests to open a fund with source and title.
 */
package cn.com.ralvilix.supermarket.openfund;

public interface OpenFundCallback {

    void onTabSelected(final int index);

    void onOpen(final String fundId, final String source, final String title);
}
