/*
 * Base for the fixed-term product detail screens: it takes the host callbacks at attach time and
 * wires the common views in initViews. Subclasses call initViews from onCreateView, then fill
 * these views from their own detail callback and inflate yieldChartStub with their own chart
 * layout. getSpanCount is the one layout choice left to subclasses, and it sets how many yield
 * values share a row.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.BasePrdtDetailFragment;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermFunctionListener;
import cn.com.ralvilix.supermarket.fixedterm.MoreDetailLinkAdapter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.DualListViewIgnoreSizeHint;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ValueAdapter;
import cn.com.ralvilix.widget.ValueDescAdapter;

public abstract class ProductDetailFragment_BaseFMP extends BasePrdtDetailFragment {
    protected FixedTermFunctionListener functionListener;
    protected TextView prdNameView;
    protected RecyclerView yieldRecyclerView;
    protected RecyclerView termRecyclerView;
    protected ViewStub yieldChartStub;
    protected TagView tagView;
    protected DualListViewIgnoreSizeHint cpgkList;
    protected RecyclerViewIgnoreSizeHint linkRecyclerView;
    private MoreDetailLinkAdapter.MoreDetailLinkListener moreDetailListener;
    protected TextView moreDetailView;
    protected String dispClass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both FixedTermFunctionListener and
        // MoreDetailLinkAdapter.MoreDetailLinkListener; if either cast fails, attaching throws a
        // ClassCastException that names the missing interface.
        try {
            this.functionListener = (FixedTermFunctionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FixedTermFunctionListener");
        }
        try {
            this.moreDetailListener = (MoreDetailLinkAdapter.MoreDetailLinkListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MoreDetailLinkAdapter.MoreDetailLinkListener");
        }
    }

    /**
     * Must run on the freshly inflated detail layout before any of these fields is used, because
     * every field set here stays null until then.
     */
    protected final void initViews(View view) {
        this.prdNameView = view.findViewById(R.id.prdName);

        this.yieldRecyclerView = view.findViewById(R.id.yieldRclView);
        ValueDescAdapter adapter = new ValueDescAdapter(R.dimen.global_textsize_number_great);
        yieldRecyclerView.setAdapter(adapter);
        // The column count comes from the subclass, so a product with two yield values can show
        // them side by side, while a product with one value fills the row.
        yieldRecyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), this.getSpanCount()));
        yieldRecyclerView.addItemDecoration(new GridDividerDecoration(this.getActivity()));

        this.termRecyclerView = view.findViewById(R.id.termRclView);
        ValueAdapter termAdapter = new ValueAdapter();
        termRecyclerView.setAdapter(termAdapter);
        // Term values always sit in two columns, whatever getSpanCount returns.
        termRecyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 2));

        // Only looked up here; each subclass sets the layout resource and inflates the stub later,
        // in onViewCreated.
        this.yieldChartStub = view.findViewById(R.id.yieldChartStub);

        this.tagView = view.findViewById(R.id.tagView);
        // The text is resolved as a colour value and the background as a drawable resource id; the
        // two are passed to setColors in that order.
        final int textColor = ThemeUtils.resolveColor(getContext(), R.attr.product_tag_textcolor);
        final int backColor = ThemeUtils.resolveResourceId(getContext(), R.attr.product_tag_background);
        tagView.setColors(textColor, backColor);

        this.cpgkList = view.findViewById(R.id.cpgkRclv);

        this.moreDetailView = view.findViewById(R.id.moreDetail);
        this.moreDetailView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Sends function 13 to the host with the product code under the key code; nothing
                // happens if no function listener is set.
                if (functionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", productCode);
                    functionListener.onFunctionSelected(13, bundle);
                }
            }
        });

        this.linkRecyclerView = view.findViewById(R.id.linkRclView);
        LinearLayoutManager linkLayoutManager = new LinearLayoutManager(this.getContext());
        linkLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linkRecyclerView.addItemDecoration(new HorizontalDividerDecoration(this.getContext()));
        linkRecyclerView.setLayoutManager(linkLayoutManager);
        // The link adapter reports clicks to the listener taken in onAttach, and subclasses fill
        // it later through setData.
        linkRecyclerView.setAdapter(new MoreDetailLinkAdapter(moreDetailListener));
    }

    protected abstract int getSpanCount();
}
