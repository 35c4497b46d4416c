/*
 * Embedded hot-product list: newInstance sets full_screen to false, which gives the compact layout
 * without paging or full-screen status views.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public class SupermarketHotShortFragment extends SupermarketHotProductFragment {

    public static Fragment newInstance() {
        Fragment fragment = new SupermarketHotShortFragment();
        Bundle args = new Bundle();
        args.putBoolean("full_screen", false);
        fragment.setArguments(args);
        return fragment;
    }
}
