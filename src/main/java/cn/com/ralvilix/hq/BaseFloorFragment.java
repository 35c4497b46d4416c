package cn.com.ralvilix.hq;

import android.os.Bundle;

/**
 * One floor of a quotes page that ScrollAddFragmentHelper fills as the user scrolls. The helper
 * adds each floor with the arguments "Market" and "Floor" and sets its user-visible hint while
 * the floor overlaps the visible window, so start(), stop() and refresh() of BaseFragment run
 * only for floors that are on screen.
 */
public abstract class BaseFloorFragment extends BaseFragment {
    /** The floor's index on its page (the "Floor" argument); floors shared by several indexes pick their content by it. */
    protected int floorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) floorType = getArguments().getInt("Floor");
    }
}
