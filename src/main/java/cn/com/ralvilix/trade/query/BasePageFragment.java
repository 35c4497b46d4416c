/*
 * When the trade fragment resumes, the hosting context is told that this page resumed, but only if
 * it implements OnPageResumeListener.
 */
package cn.com.ralvilix.trade.query;

import cn.com.ralvilix.trade.GlobalBaseTradeFragment;

@Deprecated
public class BasePageFragment extends GlobalBaseTradeFragment {
    @Override
    public void onResume() {
        super.onResume();
        // Let the hosting context know this page became active
        if(getContext() instanceof OnPageResumeListener)
            ((OnPageResumeListener)getContext()).onPageResume();
    }

    @Deprecated
    public interface OnPageResumeListener{
        @Deprecated
        void onPageResume();
    }
}
