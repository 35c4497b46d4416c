/*
 * Builds a centred TextView header and keeps its text in step with the frame through one
 * RefreshUiListener. The text shows the pull prompt on reset and prepare. While the finger drags
 * in the prepare stage it switches between the pull and release prompts, then it shows the
 * refreshing text once loading starts and the done text on completion.
 */
package cn.com.ralvilix.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * PtrFrameLayout with the classic header: one line that tells the user to pull, to release, that
 * the refresh runs, and that it is done.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // This is 16 dp in pixels, for example 32 at a density of 2.0, and the cast drops any
        // fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        headerText.setPadding(0, pad, 0, pad);
        setHeaderView(headerText);
        addPtrUIHandler(new RefreshUiListener() {
            @Override
            public void onUiReset(PtrFrameLayout frame) {
                headerText.setText("下拉刷新");
            }

            @Override
            public void onUiRefreshPrepare(PtrFrameLayout frame) {
                headerText.setText("下拉刷新");
            }

            @Override
            public void onUiRefreshBegin(PtrFrameLayout frame) {
                headerText.setText("正在刷新...");
            }

            @Override
            public void onUiRefreshComplete(PtrFrameLayout frame) {
                headerText.setText("刷新完成");
            }

            @Override
            public void onUiPositionChanged(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                            PtrIndicator ptrIndicator) {
                // This only applies while touched and still preparing, so position changes during
                // loading leave the refreshing text alone.
                if (isUnderTouch && status == PTR_STATUS_PREPARE) {
                    headerText.setText(ptrIndicator.isOverRefreshOffset() ? "释放立即刷新" : "下拉刷新");
                }
            }
        });
    }
}
