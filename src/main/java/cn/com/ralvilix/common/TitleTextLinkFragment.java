/*
 * Fragment that shows a title and body text taken from its "TITLE" and "TEXT" arguments, plus a
 * footbar that appears only when a "LINK" argument is present. A footbar click passes that link to
 * the host, which must implement LinkClickListener from onAttach until onDetach.
 */
package cn.com.ralvilix.common;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.base.R;
import cn.com.ralvilix.infoview.LinkClickListener;

public class TitleTextLinkFragment extends Fragment implements View.OnClickListener {

  /**
   * Set in onAttach and cleared in onDetach, so a click that arrives after detaching does nothing.
   */
  private LinkClickListener linkListener;
  /**
   * Read from the arguments in onCreateView; onClick sends whatever value was read last.
   */
  private String link;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement LinkClickListener, otherwise attaching throws.
    if (context instanceof LinkClickListener) {
      linkListener = (LinkClickListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onClick(View view) {
    if (linkListener != null)
      linkListener.onLinkClick(link);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View rootView = inflater.inflate(R.layout.fragment_title_text_link, container, false);
    TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
    TextView textTextView = (TextView) rootView.findViewById(R.id.text);
    View footbar = rootView.findViewById(R.id.footbar);
    // The caller must set an arguments Bundle before the view is created, because getArguments is
    // dereferenced without a check.
    String title = getArguments().getString("TITLE");
    String text = getArguments().getString("TEXT");
    link = getArguments().getString("LINK");

    titleTextView.setText(title);
    textTextView.setText(text);
    // A null or empty link hides the footbar and attaches no listener, so onClick can only fire
    // for a real link.
    if (link != null && link.length() > 0) {
      footbar.setVisibility(View.VISIBLE);
      footbar.setOnClickListener(this);
    } else {
      footbar.setVisibility(View.GONE);
    }

    return rootView;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    linkListener = null;
  }

}
