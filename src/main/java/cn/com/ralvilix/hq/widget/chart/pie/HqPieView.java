/*
 * Shows a pie chart beside a scrolling legend list, both fed by one PieDataSource. The constructor
 * reads the arrow image and label colour from XML attributes, inflates the layout and attaches the
 * inner adapter. setAdapter registers this view with the data source, but nothing is shown until
 * the source's refresh runs, which rebinds the list and refills the pie from the same items. Taps
 * on legend rows go back to the source's onItemClick.
 */
package cn.com.ralvilix.hq.widget.chart.pie;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.wheelview.framework.date.ScreenUtil;

public class HqPieView extends LinearLayout {
    public HqPieView(Context context) {
        this(context, null);
    }

    public HqPieView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read once here and copied into each legend row when its holder is created; without
        // arrowImage the drawable is null and rows show no arrow, and the label colour falls back
        // to the theme's primary text colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HqPieView);
        arrowDrawable = a.getDrawable(R.styleable.HqPieView_arrowImage);
        rightLabelColor = a.getColor(R.styleable.HqPieView_rightLabelColor, ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary));
        a.recycle();

        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.hq_pie_view, this);
        pieView = findViewById(R.id.innerPieView);
        pieView.setAngleSplice(0);
        pieView.setInnerRadius(0.7f);
        innerList = findViewById(R.id.innerRclView);
        innerList.setAdapter(new PieAdapter());

        // Minimum height is 40% of the screen width, e.g. 432 px on a 1080 px wide screen.
        setMinimumHeight((int) (ScreenUtil.getScreenWidth(context) * 0.40f));
    }

    /**
     * Moves this view from the old source to the new one, so each source only refreshes views
     * bound to it; null just detaches. It does not refresh by itself.
     */
    public void setAdapter(PieDataSource val) {
        if (dataSource != null) {
            dataSource.unregisterObserver(this);
        }
        dataSource = val;
        if (dataSource != null) {
            dataSource.registerObserver(this);
        }
    }

    /**
     * Package-visible so PieDataSource.refresh can reach the pie, the list and the bound source
     * directly.
     */
    PieView pieView;
    RecyclerView innerList;
    PieDataSource dataSource;

    private Drawable arrowDrawable;

    private int rightLabelColor;

    final class PieAdapter extends RecyclerView.Adapter<PieAdapter.PieItemHolder> {
        @Override
        public final PieAdapter.PieItemHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hq_pie_view_item, parent, false);
            return new PieItemHolder(view);
        }

        @Override
        public final void onBindViewHolder(PieAdapter.PieItemHolder holder, int position) {
            // Stored so that a click on the row reports the position it was last bound to.
            holder.position = position;

            if (dataSource != null) {
                PieItem item = dataSource.getItem(position);
                if (item != null) {
                    GradientDrawable d = new GradientDrawable();
                    // A style of 0 means no explicit colour, so the palette colour for this row's
                    // position is used; any other value is used as the colour itself.
                    if (item.style == 0) {
                        d.setColor(StringUtil2.getColorForIndex(getContext(), position));
                    } else {
                        d.setColor(item.style);
                    }
                    d.setShape(GradientDrawable.OVAL);
                    holder.tipView.setBackgroundDrawable(d);
                    holder.titleView.setText(item.title);
                    holder.valueView.setText(item.value);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // No rows until a source is set.
            return dataSource == null ? 0 : dataSource.getCount();
        }

        public final class PieItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            int position;
            View tipView;
            TextView titleView;
            TextView valueView;

            public PieItemHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                tipView = itemView.findViewById(R.id.tip);
                titleView = itemView.findViewById(R.id.title);
                titleView.setTextColor(rightLabelColor);
                valueView = itemView.findViewById(R.id.value);
                valueView.setTextColor(rightLabelColor);
                ((ImageView) itemView.findViewById(R.id.arrow)).setImageDrawable(arrowDrawable);
            }

            @Override
            public final void onClick(View view) {
                // Only clicks on the whole row are forwarded, and only while a source is attached.
                if (view.equals(itemView)) {
                    if (dataSource != null) {
                        dataSource.onItemClick(position);
                    }
                }
            }
        }
    }
}
