/*
 * Reads the shared argument values once in onCreate into protected fields for the ics fragments.
 * Subclasses must call super.onCreate before they read propValue, floorInfo, specialist or
 * stockItem. With no arguments bundle, all four fields stay null.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.ics.notice.Specialist;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public abstract class BaseIcsFragment extends Fragment {
    protected String propValue;
    protected FloorInfo floorInfo;
    protected Specialist specialist;
    protected StockItem stockItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Keys are case-sensitive: Specialist and StockItem start with a capital, while prop
            // and floorInfo do not.
            propValue = arguments.getString("prop");
            floorInfo = arguments.getParcelable("floorInfo");
            specialist = arguments.getParcelable("Specialist");
            stockItem = arguments.getParcelable("StockItem");
        }
    }
}
