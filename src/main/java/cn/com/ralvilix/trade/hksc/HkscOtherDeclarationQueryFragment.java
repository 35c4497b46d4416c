/*
 * Lists other declaration orders fetched by OtherOrderQuery and shown by DeclarationAdapter, whose
 * cancel clicks go to the hosting context. onAttach stores that context as the listener and
 * createAdapter passes it on, so an adapter created before attach gets a null listener.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.request.OtherOrderQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.HashMap;

public class HkscOtherDeclarationQueryFragment extends AbsFixedFieldQueryFragment {
    public interface OnDeclarationCancelClickListener {
        void onDeclarationCancelClick(HashMap<TradeField, Object> orderData);
    }

    private OnDeclarationCancelClickListener declarationCancelListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach with a message naming
            // the context, not later on a cancel click.
            declarationCancelListener = (OnDeclarationCancelClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onDeclarationCancelClickListener");
        }
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new OtherOrderQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new DeclarationAdapter(declarationCancelListener);
    }
}
