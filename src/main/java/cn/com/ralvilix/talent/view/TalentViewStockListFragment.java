/*
 * List fragment for the Stock tab; all behaviour comes from TalentViewListFragment and its "type"
 * argument.
 */
package cn.com.ralvilix.talent.view;

public class TalentViewStockListFragment extends TalentViewListFragment {//个股

}
