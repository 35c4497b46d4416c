/*
 * Lets a host learn that setup is done and attach a fragment.
 */
package cn.com.ralvilix.talent;

import androidx.fragment.app.Fragment;

public interface TalentFragmentCallback {

    void onSetupDone();

    void attachFragment(Fragment fragment);
}
