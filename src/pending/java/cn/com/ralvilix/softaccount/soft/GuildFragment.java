/*
 * Shows a swipeable guide in a ViewPager with a line indicator and reports to the host through
 * GuildListener. onAttach requires the host Context to implement that listener. The fragment is
 * handed to GuidePagerAdapter together with the context, and any click routed to onClick is
 * forwarded to onGuildSelected.
 */
package cn.com.ralvilix.softaccount.soft;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.LinePageIndicator;

import cn.com.ralvilix.softaccount.R;

public class GuildFragment extends Fragment implements View.OnClickListener {
    private GuildFragment.GuildListener listener;
    private ViewPager viewPager;
    private LinePageIndicator indicator;

    public interface GuildListener {
        void onGuildSelected();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (GuildFragment.GuildListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implements GuildListener");
        }
    }

    @Override
    public void onClick(View v) {
        listener.onGuildSelected();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guid_fragment, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        indicator = (LinePageIndicator) view.findViewById(R.id.pageIndicator);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.setAdapter(new GuidePagerAdapter(getContext(), this));
        // LinePageIndicator needs the pager to have an adapter already, so this call must follow
        // setAdapter.
        indicator.setViewPager(viewPager);
    }
}
