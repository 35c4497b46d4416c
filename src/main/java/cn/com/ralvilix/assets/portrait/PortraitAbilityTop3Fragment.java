/*
 * Shows a three-column grid built from a JSON array string, plus a description line. onCreate
 * reads both values from the "paramtop3" and "paramdesc" arguments, and onCreateView binds them to
 * AbilityTop3Adapter and a TextView.
 */
package cn.com.ralvilix.assets.portrait;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.uac.Secured;

import org.json.JSONArray;

@Secured(enabled = false)
public class PortraitAbilityTop3Fragment extends BaseFragment {
    /**
     * Stays null when no arguments are supplied; parsing then fails and the grid stays unchanged.
     */
    private String top3Json;
    private String desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            top3Json = args.getString("paramtop3");
            desc = args.getString("paramdesc");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portrait_ability_top3_fragment, container, false);
        RecyclerView top3Recycler = view.findViewById(R.id.top3Rcv);
        // The grid has three fixed columns, and overscroll effects are turned off.
        top3Recycler.setLayoutManager(new GridLayoutManager(getContext(),3));
        top3Recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        AbilityTop3Adapter adapter = new AbilityTop3Adapter();
        top3Recycler.setAdapter(adapter);

        // Malformed JSON leaves the adapter's previous data in place
        try {
            adapter.abilityData = new JSONArray(top3Json);
        } catch (Exception e) {
        }
        // Called even when parsing failed, which just redraws the adapter's existing data.
        adapter.notifyDataSetChanged();
        TextView descText = view.findViewById(R.id.indiStockDesc);
        // A null desc gives an empty TextView.
        descText.setText(desc);
        return view;
    }
}
