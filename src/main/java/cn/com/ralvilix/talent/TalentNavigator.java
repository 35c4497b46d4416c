/*
 * Lets a talent page ask its host to close or open another page.
 */
package cn.com.ralvilix.talent;

import android.os.Bundle;

public interface TalentNavigator {

    void onClose();

    void openPage(TalentPage page, Bundle params);
}
