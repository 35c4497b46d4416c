/*
 * Base for home sub-fragments: onCreate reads the "prop" string and the "floorInfo" parcelable
 * from the arguments, and both stay null when there are no arguments. Subclasses implement
 * refresh.
 */
package cn.com.ralvilix.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public abstract class BaseHomeSubFragment extends Fragment {
    protected String propValue;
    protected StringTriple floorInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            propValue = args.getString("prop");
            floorInfo = args.getParcelable("floorInfo");
        }
    }

    abstract public void refresh();
}
