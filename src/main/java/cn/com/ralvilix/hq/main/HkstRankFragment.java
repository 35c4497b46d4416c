/*
 * Declares a fragment that behaves exactly like MainRankFragment.
 */
package cn.com.ralvilix.hq.main;

public class HkstRankFragment extends MainRankFragment {
}
