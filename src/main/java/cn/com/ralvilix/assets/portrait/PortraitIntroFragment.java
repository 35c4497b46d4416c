package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.assets.R;

/**
 * The wealth calendar's page while no account is logged in: a login button and an open-account
 * button, both handed to the host activity.
 */
public class PortraitIntroFragment extends Fragment implements View.OnClickListener {

    /** The host of the intro page, under the names PortraitMainActivity implements. */
    public interface IntroListener {
        /** Logs in (the host checks the phone number first). */
        void returnToPrevious();

        /** Opens an account. */
        void showInteractiveMenu();
    }

    private IntroListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IntroListener)) {
            throw new ClassCastException(context + " must implement IntroListener");
        }
        listener = (IntroListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portrait_intro_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.loginBtn).setOnClickListener(this);
        view.findViewById(R.id.openAccountBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginBtn) {
            listener.returnToPrevious();
        } else if (v.getId() == R.id.openAccountBtn) {
            listener.showInteractiveMenu();
        }
    }
}
