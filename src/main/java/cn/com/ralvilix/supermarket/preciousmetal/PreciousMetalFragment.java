/*
 * Hosts the precious-metal page as a fragment. It builds its view from a fixed layout, and on
 * creation it obtains an interactive page host for itself from Interactives.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.supermarket.R;

public class PreciousMetalFragment extends Fragment{
    private InteractivePageHost interactive;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate, so it exists before onCreateView runs for this instance.
        interactive = Interactives.forFragment(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, while container still
        // supplies the layout parameters.
        return inflater.inflate(R.layout.precious_metal_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
