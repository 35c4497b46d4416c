/*
 * Shows a code and text pair on one line, with the text passed through
 * QuoteFormatter.formatThousandsString; other node types leave the layout as inflated.
 */
package cn.com.ralvilix.assets.templet;

import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.parser.TreeNode.PairData;
import cn.com.ralvilix.util.QuoteFormatter;

public final class SingleLineView extends TempletView
{
    public SingleLineView(PairData pairData, TempletListener listener)
    {
        super(pairData, listener);
    }

    @Override
    protected final int getLayout()
    {
        return R.layout.templet_single_line_view;
    }

    @Override
    protected final void bind(TreeNode model)
    {
        if (!(model instanceof PairData))
        {
            return;
        }
        PairData pairData = (PairData) model;
        TextView tvCode = itemView.findViewById(R.id.name);
        TextView tvText = itemView.findViewById(R.id.value);
        // Unlike the group and sum templates, no child templates are added here.
        tvCode.setText(pairData.code);
        tvText.setText(QuoteFormatter.formatThousandsString(pairData.text));
    }
}
