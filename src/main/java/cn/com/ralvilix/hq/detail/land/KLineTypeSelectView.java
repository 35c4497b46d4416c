/*
 * Panel of two lists, price adjustment types and technical indicators, each backed by a
 * TechListAdapter that tracks one highlighted position. A tap on either list moves that adapter's
 * highlight, refreshes the list and tells the listener which kind changed. The listener can then
 * read the choice through getCurKLineFqType or getCurKLineTechType. setFqType and setTechType
 * select a value from code without calling the listener. Display names are built once in static
 * blocks in the same order as the type arrays, so list positions map straight back to types.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.IndicatorType;

public class KLineTypeSelectView extends LinearLayout {
    private ListView fqListView;
    private ListView techListView;

    /**
     * View事件监听器
     */
    public interface KLineTypeListener {
        /**
         * 复权系数选中事件
         */
        void onFqTypeSelected();

        /**
         * 技术指标选中事件
         */
        void onTechTypeSelected();
    }

    private KLineTypeListener listener;

    public KLineTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stockdetail_kline_typeselect, this);

        fqListView = (ListView)findViewById(R.id.fqTypeListView);
        techListView = (ListView)findViewById(R.id.techTypeListView);

        // The two theme colours go to the adapter in primary, then link, order.
        int[] colors = ThemeUtils.getAttrColors(getContext(), new int[]{R.attr.global_text_color_primary, R.attr.global_text_color_link});
        final TechListAdapter fqAdapter = new TechListAdapter(getContext(), fqTypeNames, colors[0], colors[1]);
        fqListView.setAdapter(fqAdapter);
        fqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's position is updated before the listener runs, so a getter called
                // from the callback sees the new choice.
                fqAdapter.setSelectedPosition(position);
                fqAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onFqTypeSelected();
                }
            }
        });

        // The colours are read a second time for the indicator list.
        colors = ThemeUtils.getAttrColors(getContext(), new int[]{R.attr.global_text_color_primary, R.attr.global_text_color_link});
        final TechListAdapter techAdapter = new TechListAdapter(getContext(), techTypeNames, colors[0], colors[1]);
        techListView.setAdapter(techAdapter);
        techListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                techAdapter.setSelectedPosition(position);
                techAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onTechTypeSelected();
                }
            }
        });
    }

    /**
     * This order defines list positions: row i of the indicator list is techTypes[i].
     */
    private static final IndicatorType[] techTypes = new IndicatorType[] {IndicatorType.VMA, IndicatorType.MACD, IndicatorType.KDJ, IndicatorType.RSI, IndicatorType.WR, IndicatorType.BOLL, IndicatorType.DMA, IndicatorType.AROON, IndicatorType.CCI, IndicatorType.SAR};
    private static final PriceAdjust[] fqTypes = new PriceAdjust[] {PriceAdjust.FORWARDFQ, PriceAdjust.NOFQ};
    /**
     * Filled by the static block below; static initialisers run in textual order, so techTypes
     * already exists when this runs.
     */
    private static String[] techTypeNames = new String[techTypes.length];
    static {
        for(int i=0; i<techTypeNames.length; i++) {
            techTypeNames[i] = techTypes[i].mName;
        }
    }
    /**
     * Declared after fqTypes so its length and the block below see an initialised array.
     */
    private static String[] fqTypeNames = new String[fqTypes.length];
    static  {
        for(int i=0; i<fqTypeNames.length; i++) {
            fqTypeNames[i] = fqTypes[i].mName;
        }
    }

    /**
     * setSelection scrolls to the matching row and the adapter call marks it highlighted; a type
     * not in techTypes changes nothing.
     */
    public void setTechType(IndicatorType techType) {
        for(int i=0; i<techTypes.length; i++) {
            if(techTypes[i] == techType) {
                techListView.setSelection(i);
                ((TechListAdapter)techListView.getAdapter()).setSelectedPosition(i);
                return;
            }
        }
    }

    public void setFqType(PriceAdjust fqType) {
        for(int i=0; i<fqTypes.length; i++) {
            if(fqTypes[i] == fqType) {
                fqListView.setSelection(i);
                ((TechListAdapter)fqListView.getAdapter()).setSelectedPosition(i);
                return;
            }
        }
    }

    public IndicatorType getCurKLineTechType() {
        TechListAdapter adapter = ((TechListAdapter)techListView.getAdapter());
        int curPos = adapter.getCurrentPosition();
        // A negative adapter position falls back to index 0, which is VMA.
        if(curPos < 0) {
            curPos = 0;
        }
        return techTypes[curPos];
    }

    public PriceAdjust getCurKLineFqType() {
        TechListAdapter adapter = ((TechListAdapter)fqListView.getAdapter());
        int curPos = adapter.getCurrentPosition();
        // A negative adapter position falls back to index 0, which is FORWARDFQ.
        if(curPos < 0) {
            curPos = 0;
        }
        return fqTypes[curPos];
    }

    public void setKLineTypeListener(KLineTypeListener listener) {
        this.listener = listener;
    }
}
