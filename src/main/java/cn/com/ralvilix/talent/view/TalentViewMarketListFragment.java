/*
 * List fragment for the Market tab; all behaviour comes from TalentViewListFragment and its "type"
 * argument.
 */
package cn.com.ralvilix.talent.view;

public class TalentViewMarketListFragment extends TalentViewListFragment {//大盘

}
