/*
 * List fragment for the Praise tab; all behaviour comes from TalentViewListFragment and its "type"
 * argument.
 */
package cn.com.ralvilix.talent.view;

public class TalentViewPraiseListFragment extends TalentViewListFragment {//最赞

}
