/*
 * List fragment for the New tab; all behaviour comes from TalentViewListFragment and its "type"
 * argument.
 */
package cn.com.ralvilix.talent.view;

public class TalentViewNewListFragment extends TalentViewListFragment {//最新

}
