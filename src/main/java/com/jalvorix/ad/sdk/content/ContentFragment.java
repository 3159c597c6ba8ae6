/*
 * Loads and lists one channel's content. onCreateView builds the list with an empty
 * ContentAdapter. onActivityCreated then builds a ContentConfiguration from the code id and
 * channel stored in its arguments, starts a JalvoRixContent load, and either hands the items to
 * the adapter or shows the error as a toast. The content type, list scene and page size are drawn
 * at random on each creation.
 */
package com.jalvorix.ad.sdk.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvorix.ad.sdk.BaseFragment;
import com.jalvorix.ad.sdk.R;

import java.util.List;
import java.util.Random;

public class ContentFragment extends BaseFragment {
    private static final String ARGUMENT_CODE_ID = "codeId";
    private static final String ARGUMENT_CHANNEL = "channel";

    /**
     * The arguments are kept in a Bundle, so they are still available when the framework recreates
     * the fragment.
     */
    public static ContentFragment newFragment(String codeId, Channel channel) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_CODE_ID, codeId);
        args.putSerializable(ARGUMENT_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView mVList;
    private ContentAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zc_fragment_content, null);

        mVList = (ListView)view.findViewById(R.id.list);

        mAdapter = new ContentAdapter(getActivity());
        mVList.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request is built after the view exists, because the listener writes to the mAdapter
        // created in onCreateView. The page size is nextInt(11)+10, which gives 10 to 20
        // inclusive: a draw of 0 gives 10, and a draw of 10 gives 20.
        ContentConfiguration.Builder builder = new ContentConfiguration.Builder()
                .setCodeId(getCodeId())
                .setChannelIds(getChannelId())
                .setContentType(ContentConfiguration.CONTENT_TYPE[new Random().nextInt(ContentConfiguration.CONTENT_TYPE.length)])
                .setListScene(ContentConfiguration.LIST_SCENE[new Random().nextInt(ContentConfiguration.LIST_SCENE.length)])
                .setPageSize(new Random().nextInt(11)+10);

        // A new load starts every time the activity is created, including after recreation. Its
        // result replaces the adapter's data.
        JalvoRixContent content = new JalvoRixContent(getActivity(), builder.build());
        content.setListener(new JalvoRixContentListener() {
            @Override
            public void onLoad(List<JalvoRixContentItem> list) {
                mAdapter.setDatas(list);
            }

            @Override
            public void onError(int code, String message) {
                // The toast shows the message followed by the code; for example, message "failed"
                // with code 500 reads "failed, 500".
                showToast(message + ", " + code);
            }
        });
        content.load();
    }

    private String getCodeId() {
        return getArguments().getString(ARGUMENT_CODE_ID);
    }

    /**
     * Throws a NullPointerException if the arguments hold no channel, as happens when the fragment
     * was not created through newFragment.
     */
    private String getChannelId() {
        Channel channel = (Channel)getArguments().getSerializable(ARGUMENT_CHANNEL);
        return channel.id;
    }
}
