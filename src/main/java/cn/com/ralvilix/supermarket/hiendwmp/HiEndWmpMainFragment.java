/*
 * Shows a layout with a buy button and forwards its clicks to the hosting activity through
 * HiEndWmpListener. onAttach casts the host context to that interface before any view exists. So
 * the click handler set in onViewCreated can call the listener without a null check, and a host
 * that does not implement the interface fails at attach time with a ClassCastException.
 */
package cn.com.ralvilix.supermarket.hiendwmp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.supermarket.R;

public class HiEndWmpMainFragment extends Fragment {
    
    public interface HiEndWmpListener {
        void onBuyClick();
    }
    
    private HiEndWmpListener listener;
    private View buyButton;
    private InteractivePageHost interactiveHelper;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (HiEndWmpListener) context;
        } catch (ClassCastException exp) {
            // The exception is rethrown with the host's description in front, so the crash names
            // the host class; the original exception is not chained.
            throw new ClassCastException(context.toString() +
                    "must implements HiEndWmpListener");
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiendwmp_main_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buyButton = view.findViewById(R.id.buy);
        
        // The lambda reads the listener field at click time, so it calls the host set by the
        // latest onAttach.
        buyButton.setOnClickListener(v -> listener.onBuyClick());
    }
}
