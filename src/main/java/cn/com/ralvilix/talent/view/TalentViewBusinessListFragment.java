/*
 * A follow-list tab that reuses TalentViewListFragment unchanged.
 */
package cn.com.ralvilix.talent.view;

public class TalentViewBusinessListFragment extends TalentViewListFragment {

}
