/*
 * A message page whose title and message are stored in the fragment's arguments by newInstance and
 * read back in onCreateView. Because arguments are restored when the framework recreates a
 * fragment, the text survives that. Both buttons hand an action code to ButtonClickListener, which
 * talks to the host's CaptureCallback.
 */
package cn.com.ralvilix.qr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The scanner's message page: a title and a message, with a button that goes back to live capture
 * (action 4) and one that leaves the scanner (action 0).
 */
public class TimeoutFragment extends Fragment {
    private CaptureCallback callback;

    /**
     * Create pages only through this factory. A plain constructor leaves no arguments, and
     * requireArguments in onCreateView then throws IllegalStateException.
     */
    public static TimeoutFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        TimeoutFragment fragment = new TimeoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CaptureCallback, or attach fails with ClassCastException.
        callback = (CaptureCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keys read here must match the "title" and "message" keys written by newInstance.
        View root = inflater.inflate(R.layout.qr_timeout_fragment, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(requireArguments().getString("title"));
        ((TextView) root.findViewById(R.id.message)).setText(requireArguments().getString("message"));
        root.findViewById(R.id.retryBtn).setOnClickListener(new ButtonClickListener(callback, 4));
        root.findViewById(R.id.backBtn).setOnClickListener(new ButtonClickListener(callback, 0));
        return root;
    }
}
