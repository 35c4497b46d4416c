/*
 * Shows an asset-allocation section made of a title, a time, a pie chart, a total and a list of
 * rows. createView inflates the layout, keeps the child views and installs a FundAssetAdapter, and
 * bind fills everything from a DetailInfo, so createView must run before bind. Each numeric value
 * in an "sz" cell becomes one pie slice and is added to the total. The same DetailInfo is then
 * handed to the list adapter for the per-row display.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.info.InfoSection;
import cn.com.ralvilix.model.hq.detail.DetailInfo;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.Spacing;

public final class FundAssetView extends InfoSection {

    private TextView timeView;
    private TextView titleView;
    private TextView totalView;
    private PieView pieView;
    private View backView;
    private TextView tipView;
    private RecyclerView recyclerView;

    public FundAssetView(String tableId) {
        super(tableId);
    }

    @Override
    public final void bind(final DetailInfo data) {
        titleView.setText(data.getSource());
        timeView.setText(data.getTime());
        // Cleared first, so slices from an earlier bind are not kept alongside the new ones.
        pieView.removeAllItem();

        // The back view is hidden when there are no rows.
        if (data.getCount() == 0) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
        }

        float total = 0;
        String tip = null;
        for(int ii = 0; ii < data.getCount(); ++ii) {
            DetailInfo.DetailRow row = data.getRow(ii);
            if (row != null) {
                for(int jj = 0; jj < row.size(); ++jj) {
                    final DetailInfo.DetailCell cell = row.getCell(jj);
                    if (cell != null) {
                        switch (cell.fieldName) {
                            case "sz": {
                                // Taken before parsing, so the tip ends up as the label of the
                                // last such cell even when its value is not numeric; with no such
                                // cell it stays null.
                                tip = cell.label;
                                try {
                                    final float value = Float.parseFloat(cell.value.toString());
                                    total += value;
                                    // Passing the row index ii makes the slice color match the
                                    // flag FundAssetAdapter draws for the same row.
                                    final int color = resolveColor(pieView.getContext(), cell.value.toString(), ii);
                                    final Spacing spacing = new Spacing(value, color);
                                    pieView.addItem(spacing);
                                } catch (NumberFormatException e) {
                                    // non-numeric values are left out of the pie
                                }
                            }
                        }
                    }
                }
            }
        }
        final FundAssetAdapter adapter = (FundAssetAdapter) recyclerView.getAdapter();
        adapter.data = data;
        adapter.notifyDataSetChanged();
        // String.valueOf of a float, so 60.5 plus 39.5 shows as "100.0"; with no numeric values it
        // shows "0.0".
        totalView.setText(String.valueOf(total));
        tipView.setText(tip);
    }

    @Override
    public final View createView(final Context context, final ViewGroup root) {
        final LayoutInflater li = LayoutInflater.from(context);
        final View v = li.inflate(R.layout.open_fund_f10_asset_view, root, false);

        timeView = (TextView) v.findViewById(R.id.time);
        titleView = (TextView) v.findViewById(R.id.title);
        tipView = (TextView) v.findViewById(R.id.tip);
        totalView = (TextView) v.findViewById(R.id.total);
        pieView = (PieView) v.findViewById(R.id.pie);
        backView = v.findViewById(R.id.back);

        pieView.setInnerRadius(0.8f);
        recyclerView = (RecyclerView) v.findViewById(R.id.rclView);
        final RecyclerView.Adapter adapter = new FundAssetAdapter();
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Returns the color carried by the text when ColoredText parses it as one, with Color.BLACK
     * passed to getColor. Otherwise, and for null or empty text, it returns the series color for
     * the index.
     */
    protected static int resolveColor(final Context context, final String text, int index) {
        if (text != null && text.length() > 0) {
            final ColoredText coloredText = ColoredText.parse(text);
            if (coloredText.isColor()) {
                return coloredText.getColor(Color.BLACK);
            }
        }
        return StringUtil2.getSeriesColor(context, index);
    }
}
