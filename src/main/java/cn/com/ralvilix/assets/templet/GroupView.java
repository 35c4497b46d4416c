/*
 * Renders an attribute group as a header row, an inline list of its attributes and then any nested
 * child templates. bind fills the header and every list row through the same bindDetail, so both
 * share one text format and one note behaviour. A note with a tip gets that tip as its tag and
 * sends clicks to onClick, which forwards the tip text to the listener's onNoteClick.
 */
package cn.com.ralvilix.assets.templet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.parser.TreeNode.Attribute;
import cn.com.ralvilix.assets.parser.TreeNode.AttributeNode;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.List;

public final class GroupView extends TempletView implements View.OnClickListener
{
    public GroupView(AttributeNode itemGroup, TempletListener listener)
    {
        super(itemGroup, listener);
    }

    @Override
    protected final int getLayout()
    {
        return R.layout.templet_item_view;
    }

    @Override
    protected final void bind(TreeNode model)
    {
        // Any other node type leaves the inflated layout unfilled.
        if (!(model instanceof AttributeNode))
        {
            return;
        }
        AttributeNode itemGroup = (AttributeNode)model;
        RecyclerView rclView = itemView.findViewById(R.id.rclView);
        // Turning off nested scrolling lets the enclosing scrolling parent drive scrolling instead
        // of this inner list.
        rclView.setNestedScrollingEnabled(false);
        TextView name = itemView.findViewById(R.id.name);
        View note = itemView.findViewById(R.id.note);
        TextView value = itemView.findViewById(R.id.value);
        View divider = itemView.findViewById(R.id.divider);

        Attribute attribute = itemGroup.attribute;

        // With no group attribute, the header views keep whatever the layout defines.
        if (attribute != null)
        {
            bindDetail(name, value, note, attribute);
        }

        List<Attribute> attributes = itemGroup.attributes;
        // An empty attribute list hides both the list and its divider, so no blank gap is left.
        if (attributes.isEmpty())
        {
            rclView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        else
        {
            rclView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            BaseListAdapter adapter = new BaseListAdapter()
            {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
                {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.templet_item_view_item, parent, false);
                    return new BaseViewHolder(view)
                    {

                        @Override
                        public void update(int index)
                        {
                            super.update(index);
                            // The adapter's items are the attributes list passed to setItems
                            // below, so each item at index is an Attribute.
                            Attribute attribute = (Attribute) getItem(index);
                            TextView name = itemView.findViewById(R.id.name);
                            View note = itemView.findViewById(R.id.note);
                            TextView value = itemView.findViewById(R.id.value);

                            bindDetail(name, value, note, attribute);
                        }
                    };
                }
            };
            rclView.setAdapter(adapter);
            adapter.setItems(attributes);
        }
        // Child templates are added to the root view after the attribute list is set up.
        addChildren(itemGroup, (ViewGroup) itemView);
    }

    final void bindDetail(TextView name, TextView value, View note, Attribute attribute)
    {
        // For example, name Cash with label CNY shows as Cash(CNY); a null part prints as null
        // through string concatenation.
        name.setText(attribute.name + "(" + attribute.label + ")");
        String tip = attribute.tip;
        // A null or empty tip hides the note, so only notes with text can be clicked.
        if (tip != null && tip.length() != 0)
        {
            note.setOnClickListener(this);
            note.setVisibility(View.VISIBLE);
            note.setTag(attribute.tip);
        }
        else
        {
            note.setVisibility(View.GONE);
        }
        value.setText(QuoteFormatter.formatThousandsString(attribute.value));
    }

    @Override
    public final void onClick(View v)
    {
        Object tag = v.getTag();
        // The tip travels in the view tag; a missing or non-String tag is ignored.
        if (tag == null || !(tag instanceof String))
        {
            return;
        }
        listener.onNoteClick(tag.toString());
    }
}
