/*
 * Shows a checkable list of eleven price levels, ZJCJ followed by five BUY and five SELL levels,
 * and reports the tapped one to the hosting activity together with the buy/sell flag it was
 * created with. The arguments bundle supplies that flag under "bsflag" and an optional preselected
 * level under "selected". onCreate turns the preselected level into a list index, and onCreateView
 * builds the adapter from the level names. onViewCreated tells the host the list is ready and then
 * checks the preselected row. The host context must implement PriceListener.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.trade.config.PriceLevel;
import cn.com.ralvilix.trade.R;

public class BSDefaultPriceFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * This array fixes the list positions: position 0 is ZJCJ, 1 to 5 are BUY1 to BUY5, and 6 to
     * 10 are SELL1 to SELL5. onItemClick indexes this array directly with the clicked position.
     */
    private static final PriceLevel[] priceTypes ={
            PriceLevel.ZJCJ,
            PriceLevel.BUY1,PriceLevel.BUY2,PriceLevel.BUY3,PriceLevel.BUY4,PriceLevel.BUY5,
            PriceLevel.SELL1,PriceLevel.SELL2,PriceLevel.SELL3,PriceLevel.SELL4,PriceLevel.SELL5
    };

    private ListView listView;
    private PriceListener listener;
    private String bsFlag;
    /**
     * Index of the preselected level in priceTypes. It stays -1 when no level was passed or the
     * level is not in the array, and then no row is checked.
     */
    private int selectedIndex = -1;

    public interface PriceListener {
        void onPricesLoaded();
        void onPriceChosen(String bsFlag, PriceLevel value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time rather than
            // at its first callback.
            listener = (PriceListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implement OnBSPriceListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args!=null) {
            bsFlag = args.getString("bsflag");
            // For example, a "selected" value of BUY2 leaves selectedIndex at 2.
            final PriceLevel selected = (PriceLevel) args.getSerializable("selected");
            if (selected != null) {
                for (int i=0; i<priceTypes.length; i++) {
                    if (priceTypes[i].equals(selected)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
    }

    private static String[] getPriceNames() {
        final String[] result = new String[priceTypes.length];
        // Names are taken from each level's mName in array order, so adapter position i always
        // shows priceTypes[i].
        for (int i=0; i<priceTypes.length; i++) result[i] = priceTypes[i].mName;
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.pref_defaultprice_fragment, container, false);
        listView = rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        final CheckArrayAdapter adapter = new CheckArrayAdapter(getPriceNames());
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host is notified before the preselected row is checked.
        if (listener != null) listener.onPricesLoaded();
        if (selectedIndex!=-1) {
            final CheckArrayAdapter adapter = (CheckArrayAdapter) listView.getAdapter();
            adapter.setSelect(selectedIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (listener!=null) {
            // The chosen level is only passed to the host; this fragment does not check the tapped
            // row itself.
            listener.onPriceChosen(bsFlag, priceTypes[position]);
        }
    }

}
