package cn.com.ralvilix.trade.jzl;

import cn.com.ralvilix.model.trade.impl.BusiInfoQuery;
import cn.com.ralvilix.trade.ImageDialogFragment;

public class JzlPopIntroDialogFragment extends ImageDialogFragment {

    @Override
    public final void startQuery() {
        // A fresh query is created on every call, and the cast is needed to reach queryByType.
        presenter = new BusiInfoQuery(this);
        ((BusiInfoQuery)presenter).queryByType("11");
    }
}
