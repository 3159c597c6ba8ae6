/*
 * Shows the channel grid and reports a tapped channel to its host activity through
 * ChannelNavigator. onAttach checks that the host implements the interface, which lets the click
 * handler cast getActivity without a further check. The adapter is created in onCreateView and
 * read by the click handler.
 */
package com.jalvorix.ad.sdk.content;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvorix.ad.sdk.BaseFragment;
import com.jalvorix.ad.sdk.R;

public class ChannelFragment extends BaseFragment {
    public static ChannelFragment newFragment() {
        return new ChannelFragment();
    }

    private GridView mVGrid;
    private ChannelAdapter mChannelAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A wrong host fails at attach time, before any tap, rather than with a ClassCastException
        // in the click handler.
        if (!(activity instanceof ChannelNavigator)) {
            throw new IllegalArgumentException("ChannelFragment 的宿主 Activity 必须实现 ChannelNavigator 接口");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zc_fragment_channel, null);

        mVGrid = (GridView)view.findViewById(R.id.grid);

        mChannelAdapter = new ChannelAdapter(getActivity());
        mVGrid.setAdapter(mChannelAdapter);
        mVGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is read when the click happens rather than cached, so the currently
                // attached activity receives the call. The onAttach check makes the cast hold.
                ChannelNavigator navigator = (ChannelNavigator)getActivity();
                Channel channel = mChannelAdapter.getData(position);
                navigator.navigateTo(channel);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The contract every host activity must implement; ChannelActivity does.
     */
    public interface ChannelNavigator {
        void navigateTo(Channel channel);
    }
}
