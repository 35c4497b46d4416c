/*
 * Draws a TableData as a titled table. The header row is built from the weighted column names, and
 * the body is a RecyclerView whose rows come from tableData.groups. Every cell is made by
 * createRowView, which can split a cell into a main line and a smaller sub line. The header and
 * body use the same column weights, so their columns line up. The adapter's holders rebuild their
 * cell views on every update.
 */
package cn.com.ralvilix.assets.templet;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表模板
 */

public final class ExtListView extends TempletView {
    public ExtListView(TreeNode.TableData tableData, TempletListener listener) {
        super(tableData, listener);
    }

    @Override
    protected final int getLayout() {
        return R.layout.templet_ext_list_view;
    }


    @Override
    protected final void bind(TreeNode model) {
        if (model instanceof TreeNode.TableData) {
            TreeNode.TableData tableData = (TreeNode.TableData) model;

            // 标题
            final TextView title = itemView.findViewById(R.id.title);
            float textSize = title.getTextSize();
            title.setText(tableData.header);

            final List<TreeNode.WeightedName> rows = tableData.rows;
            final ViewGroup viewGroup = itemView.findViewById(R.id.field);
            // The header is rebuilt only when there is at least one column; removeAllViews first
            // clears any cells already in the field container.
            if (viewGroup != null && rows != null && !rows.isEmpty()) {
                // 清空表头
                viewGroup.removeAllViews();

                int dropTextColor = ThemeUtils.getAttrColor(viewGroup.getContext(), R.attr.global_text_color_secondary);
                float dropTextSize = ThemeUtils.getDimension(viewGroup.getContext(), R.dimen.global_textsize_secondary);

                // 增加表头列
                for (int i = 0; i < rows.size(); i++) {
                    TreeNode.WeightedName weightedName = rows.get(i);
                    // Header cells use the secondary size and color for both lines, with the first
                    // column left-aligned and the rest right-aligned.
                    View view = createRowView(weightedName.name,
                            dropTextSize, dropTextSize,
                            dropTextColor, dropTextColor,
                            weightedName.weight,
                            i == 0 ? Gravity.LEFT : Gravity.RIGHT);
                    if (view != null) {
                        viewGroup.addView(view);
                    }
                }
            }

            // 画面列表容器
            final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.rclView);
            // 关闭嵌套滚动
            recyclerView.setNestedScrollingEnabled(false);

            // 添加分割线
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(itemView.getContext()));

            final int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
            // 颜色1
            final int dropTextColorPrimary = ThemeUtils.getAttrColor(itemView.getContext(), R.attr.global_text_color_primary);
            // 颜色2
            final int dropTextColorSecondary = ThemeUtils.getAttrColor(itemView.getContext(), R.attr.global_text_color_secondary);
            // 字体大小1
            final float dropTextSize1 = ThemeUtils.getDimension(itemView.getContext(), R.dimen.global_textsize_title);
            // 字体大小2
            final float dropTextSize2 = ThemeUtils.getDimension(itemView.getContext(), R.dimen.global_textsize_title);
            // 字体大小3
            final float dropTextSize3 = ThemeUtils.getDimension(itemView.getContext(), R.dimen.global_textsize_secondary);
            BaseListAdapter listAdapter = new BaseListAdapter() {
                @Override
                public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Each row is a bare LinearLayout, horizontal by default and padded by the
                    // global margin on every side; update later casts the holder's itemView back
                    // to ViewGroup, which works because of this.
                    LinearLayout view = new LinearLayout(itemView.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
                    view.setLayoutParams(layoutParams);
                    view.setPadding(margin, margin, margin, margin);
                    return new BaseListAdapter.BaseViewHolder(view) {
                        @Override
                        public final void update(int position) {
                            super.update(position);
                            // 取得该行数据
                            ArrayList<String> group = (ArrayList<String>) getItem(position);
                            // Rows whose column count differs from the header are skipped, which
                            // keeps rows.get(i).weight in range below.
                            if (group == null || rows == null || group.size() != rows.size()) {
                                return;
                            }
                            // Here itemView is the holder's own row, not the template root, and
                            // its cells are rebuilt because holders are reused for different
                            // positions.
                            ViewGroup groupView = (ViewGroup) itemView;
                            // 删除原有画面
                            groupView.removeAllViews();

                            // 增加各列
                            for (int i = 0; i < group.size(); i++) {
                                String word = group.get(i);
                                // Main lines use the title size, which is read into two variables,
                                // and the primary color; sub lines use the secondary size and
                                // color.
                                View view = createRowView(word,
                                        i == 0 ? dropTextSize1 : dropTextSize2, dropTextSize3,
                                        dropTextColorPrimary, dropTextColorSecondary,
                                        rows.get(i).weight,
                                        i == 0 ? Gravity.LEFT : Gravity.RIGHT);
                                if (view != null) {
                                    groupView.addView(view);
                                }
                            }
                        }
                    };
                }
            };
            recyclerView.setAdapter(listAdapter);
            // Each item is expected to be an ArrayList of cell strings, since update casts it to
            // one.
            listAdapter.setItems(tableData.groups);
        }
    }

    /**
     * Returns null for null text or for more than two |-separated parts, and callers skip null.
     * For "12.50|+3%" it returns a vertical container with "12.50" above "+3%"; for "12.50" it
     * returns the single TextView.
     */
    final View createRowView(String cellText,
                             float mainSize,
                             float subSize,
                             int mainColor,
                             int subColor,
                             float weight,
                             int align) {
        if (cellText == null) {
            return null;
        }
        // split drops trailing empty strings, so "a|" yields one part and shows as a single line,
        // while "|b" yields an empty main line above b.
        String[] main = cellText.split("\\|");
        if (main.length > 2) {
            return null;
        }
        if (main == null || main.length == 0) {
            main = new String[]{""};
        }

        View mainView = null;

        TextView text = createTextView(main[0], mainSize, mainColor, align);
        mainView = text;
        if (main.length != 1) {
            LinearLayout container = new LinearLayout(itemView.getContext());
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);

            TextView subText = createTextView(main[1], subSize, subColor, align);
            container.addView(text);
            container.addView(subText);
            mainView = container;
        }

        // A zero width with a weight shares the row's width in proportion to the column weights,
        // so header and body cells line up.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        cellParams.gravity = Gravity.CENTER;
        mainView.setLayoutParams(cellParams);
        // 非居左时增加左侧内边距
        if (align != Gravity.LEFT) {
            // The 10 is in pixels, passed straight to setPadding.
            mainView.setPadding(10, 0, 0, 0);
        }
        return mainView;
    }

    /**
     * 创建单行文本
     */
    private TextView createTextView(String element, float dropTextSize, int dropTextColor, int align) {
        TextView text = new AppCompatTextView(itemView.getContext());
        // Each text is limited to one line and auto-sized between 6 and 100 sp in steps of 2, so
        // long values shrink to fit the column instead of wrapping.
        text.setMaxLines(1);
        text.setText(element);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropTextSize);
        text.setTextColor(dropTextColor);
        text.setGravity(align);
        // Match-parent width inside the cell lets the gravity place the text across the whole
        // column.
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

        // 文字按可用宽度自动调整字号
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text, 6, 100, 2, android.util.TypedValue.COMPLEX_UNIT_SP);
        return text;
    }
}
