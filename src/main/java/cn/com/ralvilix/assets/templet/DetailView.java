/*
 * Renders a ToggleNode as a row with a name, a thousands-formatted value, an optional tip icon and
 * a drop-down arrow. bind wires the views and click handling. onClick then either toggles the
 * child container that bind already filled or asks the listener to update the group. The
 * container, drop-down and arrow fields set in bind are what onClick reads, so bind must run
 * before any click.
 */
package cn.com.ralvilix.assets.templet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.util.QuoteFormatter;

/**
 * 版块内嵌套分组模板
 */

public final class DetailView extends TempletView implements View.OnClickListener {
    public DetailView(TreeNode.ToggleNode toggleNode, TempletListener listener) {
        super(toggleNode, listener);
    }

    @Override
    protected final int getLayout() {
        return R.layout.templet_detail_view;
    }

    // 画面触发容器
    private View containerView;
    // 画面箭头交换容器
    private ViewGroup dropDownContainer;
    // 下拉箭头
    private ImageView arrowView;

    @Override
    protected final void bind(TreeNode model) {
        if (model != null && model instanceof TreeNode.ToggleNode) {

            TreeNode.ToggleNode toggleNode = (TreeNode.ToggleNode) model;
            // 名称
            final TextView name = itemView.findViewById(R.id.name);
            // 值
            final TextView value = itemView.findViewById(R.id.value);
            // 提示符号
            final View note = itemView.findViewById(R.id.note);
            // 下拉箭头
            arrowView = itemView.findViewById(R.id.arrow);

            // 点击触发容器
            containerView = itemView.findViewById(R.id.container);

            // 画面箭头交换容器
            dropDownContainer = itemView.findViewById(R.id.dropDownContainer);

            name.setText(toggleNode.name);
            value.setText(QuoteFormatter.formatThousandsString(toggleNode.value));

            // An empty tip hides the icon but keeps its space, because INVISIBLE views still take
            // part in layout.
            if (toggleNode.tip.isEmpty()) {
                note.setVisibility(View.INVISIBLE);
            } else {
                note.setTag(toggleNode.tip);
                note.setOnClickListener(this);
            }

            // With no children there is no arrow and no click listener on the container.
            if (toggleNode.children.isEmpty()) {
                arrowView.setVisibility(View.INVISIBLE);
            } else {
                // A checked node gets its children added here, so clicks only show or hide them
                // locally; an unchecked node gets no children here, and its click goes to
                // onGroupUpdate.
                if (toggleNode.checked) {
                    arrowView.setImageResource(R.drawable.arrow_down);
                    containerView.setOnClickListener(this);
                    addChildren(toggleNode, dropDownContainer);
                } else {
                    containerView.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Any clicked view other than the container is treated as the tip icon, and it acts only
        // if its tag is a String.
        if (view.equals(containerView)) {
            TreeNode.ToggleNode toggleNode = (TreeNode.ToggleNode) model;
            if (toggleNode.checked) {
                // Flips between GONE and VISIBLE, showing the up arrow when open and the down
                // arrow when closed.
                if (dropDownContainer.getVisibility() == View.GONE) {
                    dropDownContainer.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.arrow_up);
                } else {
                    dropDownContainer.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.arrow_down);
                }
            } else {
                listener.onGroupUpdate(toggleNode, toggleNode.title);
            }
        } else {
            Object object = view.getTag();
            if (object != null && object instanceof String) {
                listener.onNoteClick(object.toString());
            }
        }
    }
}
