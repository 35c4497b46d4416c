/*
 * Builds a ring chart card from an item group. The header shows the group attribute's name,
 * formatted value and label. The ring is made from the visible entries, a colour legend on the
 * right lists the enabled entries, and a two-column grid at the bottom shows every entry. Each
 * entry's note string supplies one colour, shared by its ring slice and its legend swatch. Note
 * icons carry a tip in their tag and all route to onClick, which passes the tip to the listener.
 */
package cn.com.ralvilix.assets.templet;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.parser.TreeNode.Attribute;
import cn.com.ralvilix.assets.parser.TreeNode.ItemGroup.ItemEntry;
import cn.com.ralvilix.assets.parser.TreeNode.ItemGroup;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.Spacing;

/**
 * 圆环图模板：标题、圆环图、右侧图例及底部明细
 */

public final class PieTempletView extends TempletView implements View.OnClickListener {

    /**
     * Holds the right-hand legend container found during the latest bind.
     */
    private ViewGroup container;

    public PieTempletView(ItemGroup itemGroup, TempletListener listener) {
        super(itemGroup, listener);
    }

    @Override
    protected int getLayout() {
        return R.layout.templet_pie_view;
    }

    @Override
    protected void bind(TreeNode model) {
        LayoutInflater inflater;
        // 标题
        TextView totalTip = itemView.findViewById(R.id.totalTip);
        TextView total = itemView.findViewById(R.id.total);
        TextView tip = itemView.findViewById(R.id.tip);
        // 圆环图
        PieView pie = itemView.findViewById(R.id.pie);
        pie.setInnerRadius(0.8f);
        // 右子项容器
        container = itemView.findViewById(R.id.container);
        // Attribute提示标识
        View note = itemView.findViewById(R.id.note);
        // The header note is wired even when the model is not an ItemGroup; its click does nothing
        // until a String tip is set as its tag.
        note.setOnClickListener(this);
        // 底部子项容器
        ViewGroup containerBottom = itemView.findViewById(R.id.containerBottom);

        if (model instanceof ItemGroup) {
            ItemGroup itemGroup = (ItemGroup) model;
            // The attribute is read without a null check, so an ItemGroup passed here must carry
            // one.
            Attribute attribute = itemGroup.attribute;

            totalTip.setText(attribute.name);
            total.setText(QuoteFormatter.formatThousandsString(attribute.value));
            tip.setText(attribute.label);
            note.setTag(attribute.tip);

            // Pie slices and both containers are cleared first, so binding again does not stack
            // old entries on top of new ones.
            pie.removeAllItem();

            container.removeAllViews();
            containerBottom.removeAllViews();
            // A null entry list leaves the header filled and the chart and both containers empty.
            if (itemGroup.entries == null) {
                return;
            }
            LinearLayout bottomLine = null;
            for (int i = 0; i < itemGroup.entries.size(); i++) {
                ItemEntry itemEntry = itemGroup.entries.get(i);

                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // every entry, shown or not, needs a valid colour in note.
                int color = Color.parseColor(itemEntry.note);
                if (itemEntry.visible) {
                    // 圆环数据
                    try {
                        float value = Float.parseFloat(itemEntry.value);
                        pie.addItem(new Spacing(value, color));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // 右子项
                if (itemEntry.enabled) {
                    inflater = LayoutInflater.from(itemView.getContext());
                    View rightChild = inflater.inflate(R.layout.templet_pie_view_right, container, false);
                    View flag = rightChild.findViewById(R.id.flag);
                    RectShape rectShape = new RectShape();
                    ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
                    Paint paint = shapeDrawable.getPaint();
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.FILL);
                    flag.setBackgroundDrawable(shapeDrawable);
                    TextView type = rightChild.findViewById(R.id.type);
                    TextView bl = rightChild.findViewById(R.id.bl);
                    type.setText(itemEntry.name);
                    // An empty remark shows as --; otherwise the remark gets a percent sign, so
                    // 12.5 shows as 12.5%.
                    if (itemEntry.remark.isEmpty())
                        bl.setText("--");
                    else
                        bl.setText(itemEntry.remark + "%");

                    if (rightChild != null) {
                        container.addView(rightChild);
                    }
                }
                // 底部子项，每两项添加一行
                if (i % 2 == 0) {
                    bottomLine = new LinearLayout(containerBottom.getContext());
                    bottomLine.setOrientation(LinearLayout.HORIZONTAL);
                    bottomLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    containerBottom.addView(bottomLine);
                }
                inflater = LayoutInflater.from(itemView.getContext());
                // Inflating against bottomLine without attaching gives the cell LinearLayout
                // parameters before it is added.
                View leftChild = inflater.inflate(R.layout.templet_pie_view_bottom, bottomLine, false);
                TextView totalBottom = leftChild.findViewById(R.id.total);
                TextView tipBottom = leftChild.findViewById(R.id.tip);
                totalBottom.setText(QuoteFormatter.formatThousandsString(itemEntry.value));
                tipBottom.setText(itemEntry.name);
                View noteBottom = leftChild.findViewById(R.id.note);
                noteBottom.setTag(itemEntry.tip);
                noteBottom.setOnClickListener(this);
                if (leftChild != null) {
                    bottomLine.addView(leftChild);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // A null tip tag or a missing listener makes the click do nothing.
        if (!(tag instanceof String) || listener == null) {
            return;
        }
        listener.onNoteClick(tag.toString());
    }
}
