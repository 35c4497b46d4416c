package cn.com.ralvilix.talent;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.talent.consult.PortfolioCache;

/**
 * A 优顾 page that depends on the signed account: each time it resumes, the account's signed
 * info is loaded and handed to onLoaded (null when the account has signed no agreement).
 */
public abstract class BaseGetSignedAccFragment extends Fragment implements PortfolioCache.PortfolioCacheCallback {
    private final PortfolioCache signedAccLoader = new PortfolioCache();

    @Override
    public void onResume() {
        super.onResume();
        signedAccLoader.load(this);
    }
}
