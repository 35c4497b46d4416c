/*
 * Builds a full-screen guide overlay from a layout and removes it from its host container when the
 * overlay or its OK button is tapped. Callers attach guildView themselves and must store the host
 * in the public container field, otherwise a tap does not remove the view. The constructor also
 * measures the overlay's images so callers can position them. Static helpers return an activity's
 * content frame and record that the guide was shown.
 */
package cn.com.ralvilix.assets.portrait;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.floatingview.FloatingViewUtils;

public final class GuildOverlayView implements View.OnClickListener {
    public View guildView;
    private ImageView okButton;
    public ImageView textImage;
    private ImageView image;
    public FrameLayout container;
    /**
     * textHeight is the text image's intrinsic height, and totalHeight adds the picture and OK
     * button heights to it. The text and total heights stay 0 if measuring fails.
     */
    public int textHeight, statusBarHeight, totalHeight;

    public GuildOverlayView(Context context) {
        if (guildView == null) {
            guildView = LayoutInflater.from(context).inflate(R.layout.assets_portrait_guild_view, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            guildView.setLayoutParams(params);
            guildView.setOnClickListener(this);
            okButton = guildView.findViewById(R.id.okBtn);
            okButton.setOnClickListener(this);
            textImage = guildView.findViewById(R.id.text);
            image = guildView.findViewById(R.id.image);
            statusBarHeight = FloatingViewUtils.getStatusBarHeight(context);
            try {
                // If an image has no drawable, the exception is swallowed, so textHeight may
                // already be set while totalHeight stays 0.
                textHeight = textImage.getDrawable().getIntrinsicHeight();
                totalHeight = textHeight + image.getDrawable().getIntrinsicHeight() + okButton.getDrawable().getIntrinsicHeight();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns the window's content frame, or null for a null activity or any failure.
     */
    public static FrameLayout getContentView(Activity activity) {
        if (activity == null)
            return null;
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void markGuildShown() {
        // Writes "1" under profit_guild in the pref_assets store, and nothing in this class reads
        // it back.
        LegacyPrefs.putString("pref_assets", "profit_guild", "1");
    }

    @Override
    public final void onClick(View v) {
        // Removal happens only while the view is attached, so a repeat tap, or a tap on an overlay
        // never added, just clears container.
        if (container != null && guildView != null && ViewCompat.isAttachedToWindow(guildView)) {
            container.removeView(guildView);
        }
        container = null;
    }
}
