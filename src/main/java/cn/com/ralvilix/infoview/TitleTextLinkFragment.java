/*
 * Shows a title, a body text and an optional link footer taken from a TitleTextLink item. Clicking
 * the footer forwards the link URL to the hosting context, which must implement LinkClickListener.
 * The listener is taken in onAttach and dropped in onDetach, so clicks after detaching are
 * ignored.
 */
package cn.com.ralvilix.infoview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TitleTextLinkFragment extends Fragment implements View.OnClickListener {
    private LinkClickListener listener;
    private String linkUrl;

    /**
     * Copies the item's title, content and link into the arguments so the fragment can be rebuilt
     * from them.
     */
    public static TitleTextLinkFragment newInstance(TitleTextLink dataItem) {
        TitleTextLinkFragment fragment = new TitleTextLinkFragment();

        Bundle arguments = new Bundle();
        arguments.putString("TITLE", dataItem.title);
        arguments.putString("TEXT", dataItem.content);
        arguments.putString("LINK", dataItem.link);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not a LinkClickListener throws a RuntimeException at
        // once.
        if (context instanceof LinkClickListener) {
            listener = (LinkClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_text_link, container, false);

        TextView titleText = view.findViewById(R.id.title);
        TextView contentText = view.findViewById(R.id.text);
        View footbar = view.findViewById(R.id.footbar);

        String title = getArguments().getString("TITLE");
        String text = getArguments().getString("TEXT");
        // linkUrl is kept in a field for onClick.
        linkUrl = getArguments().getString("LINK");

        titleText.setText(title);
        contentText.setText(text);
        // The footer is shown and clickable only for a non-null, non-empty link; otherwise it is
        // removed from the layout.
        if (linkUrl != null && linkUrl.length() > 0) {
            footbar.setVisibility(View.VISIBLE);
            footbar.setOnClickListener(this);
        } else {
            footbar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onLinkClick(linkUrl);
        }
    }
}
