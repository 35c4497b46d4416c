/*
 * Callbacks through which scanning reports messages, parsed title links and selected actions to
 * its host.
 */
package cn.com.ralvilix.qr;

import cn.com.ralvilix.infoview.TitleTextLink;

public interface CaptureCallback {
    
    void showMessage(String title, String message);
    void onTitleLink(TitleTextLink link);
    void onActionSelected(int position);
    
}
