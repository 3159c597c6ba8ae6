/*
 * Shows a vertical list of activity items under a header that holds a horizontal icon strip and an
 * auto-scrolling image banner. onCreate builds the list adapter first, then initHeader builds the
 * header and hands it to that adapter, initBanner configures the banner's click and page-view
 * callbacks, and getData fills the list, banner and icons. The data comes from the "list" intent
 * extra when present, otherwise from a network request made with the current user id. Tapping a
 * banner page or a list row opens that item's link in WebPageActivity, and the banner only
 * auto-scrolls between onResume and onPause.
 */
package com.aldator.timiclient.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldator.timiclient.R;
import com.aldator.timiclient.network.TimiNetworkClient;
import com.aldator.timiclient.network.model.ResponseActivityItem;
import com.aldator.timiclient.network.model.ResponseActivityList;
import app.ads.UserSession;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.WebPageActivity;
import com.aldator.timiclient.ui.view.ConvenientBanner;
import app.common.ImageUtils2;

import rx.Subscriber;

public class DiscoverActivity extends BaseActivity{

    protected RecyclerView mDiscoverRv;
    protected DiscoverListAdapter mDiscoverListAdapter;
    private RecyclerView mRecyclerView;
    private ConvenientBanner mConvenientBanner;
    private DiscoverIconAdapter discoverIconAdapter;
    private ResponseActivityList mResponseActivityList;

    /**
     * Starts the screen with no extra, so getData finds no list and fetches one over the network.
     */
    public static void invoke(Context context){
        Intent intent = new Intent(context,DiscoverActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes an already loaded list under the "list" key; getData reads it back with
     * getSerializableExtra and skips the network request.
     */
    public static void invoke(Context context,ResponseActivityList list){
        Intent intent = new Intent(context,DiscoverActivity.class);
        intent.putExtra("list",list);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        //主界面
        mDiscoverRv = $(R.id.rv_discover);

        // The adapter must exist before initHeader runs, because initHeader attaches the header to
        // it; initBanner in turn needs the banner view that initHeader looks up.
        mDiscoverRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mDiscoverListAdapter = new DiscoverListAdapter(this);
        mDiscoverRv.setAdapter(mDiscoverListAdapter);

        initHeader();
        initBanner();
        getData();
    }

    protected void getData(){
        // Returns null when the screen was opened through the one-argument invoke, which sends
        // control to getActivityList.
        mResponseActivityList = (ResponseActivityList)getIntent().getSerializableExtra("list");
        if(mResponseActivityList!=null && mDiscoverListAdapter!=null){
            //活动列表
            mDiscoverListAdapter.setData(mResponseActivityList.list);
            //banner
            if(mResponseActivityList.banner!=null){
                // Only this path checks the banner for null; the icon and list data are handed to
                // their adapters as they are.
                mConvenientBanner.setData(mResponseActivityList.banner);
            }

            //icon
            discoverIconAdapter.setData(mResponseActivityList.icon);
        }else{
            // Reached when there is no "list" extra; the views stay empty until the request
            // delivers a result.
            getActivityList();
        }

    }

    private void initHeader() {
        //header view
        View headView = getLayoutInflater().inflate(R.layout.header_discover_list,mDiscoverRv,false);
        // The icon strip is a horizontal RecyclerView inside the header layout, separate from the
        // main vertical list.
        mRecyclerView = (RecyclerView) headView.findViewById(R.id.header_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        discoverIconAdapter = new DiscoverIconAdapter(this);
        mRecyclerView.setAdapter(discoverIconAdapter);

        //初始化banner
        RelativeLayout mBannerParentLayout = (RelativeLayout)headView.findViewById(R.id.header_rl_banner);
        //设置banner容器宽高
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        int bannerWith = windowWidth;
        // Keeps a 75:26 width-to-height ratio with integer division, e.g. a 1080 px wide display
        // gives 1080 * 26 / 75 = 374 px.
        int bannerHeight = bannerWith * 26 / 75;
        mBannerParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWith, bannerHeight));

        //banner
        mConvenientBanner = (ConvenientBanner)headView.findViewById(R.id.convenientBanner);

        // From here on the header occupies position 0 of the main list and every activity row is
        // shifted down by one.
        mDiscoverListAdapter.setHeader(headView);

    }

    /**
     * 轮播图片监听
     */
    private void initBanner(){
        //设置指示器图标
        mConvenientBanner.setIndicator(R.drawable.ic_page_indicator_focused,R.drawable.ic_page_indicator);

        // The banner hands back the raw page data, which is cast to ResponseActivityItem; an item
        // without a link is ignored.
        mConvenientBanner.setItemEventListener(new ConvenientBanner.ItemEventListener() {
            @Override
            public void onClick(Object data) {
                openItemLink((ResponseActivityItem) data);
            }
            public void openItemLink(ResponseActivityItem item) {
                if(item != null && item.link != null) {
                    WebPageActivity.invoke(DiscoverActivity.this, item.link);
                }
            }

        });

        //设置自定义轮播项视图
        mConvenientBanner.setItemViewCreator(new ConvenientBanner.ItemViewCreator() {
            @Override
            public View onCreateView(Object data) {
                return createImageView((ResponseActivityItem)data);
            }

            // Each banner page gets its own ImageView that fills the pager, and FIT_XY stretches
            // the image to the banner's box.
            public View createImageView(ResponseActivityItem item){
                ImageView imageView = new ImageView(DiscoverActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.width = ViewPager.LayoutParams.MATCH_PARENT;
                params.height = ViewPager.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(params);

                if(item != null) {
                    ImageUtils2.loadImage(imageView,item.image);//常态加载
                }
                return imageView;
            }
        });
    }

    private void getActivityList(){
        // The result arrives in onNext; onError and onCompleted do nothing, so a failed request
        // leaves the list, icons and banner unchanged.
        TimiNetworkClient.getInstance().getActivityList(UserSession.getInstance().getUserId()).subscribe(new Subscriber<ResponseActivityList>() {

            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseActivityList responseActivityList) {
                setList(responseActivityList);
            }
            // Fills the same three targets as getData, but passes the banner list to the banner as
            // it arrives.
            public void setList(ResponseActivityList responseActivityList){
                if(responseActivityList!=null && mDiscoverListAdapter!=null){
                    //活动列表
                    mDiscoverListAdapter.setData(responseActivityList.list);
                    mConvenientBanner.setData(responseActivityList.banner);
                    //icon
                    discoverIconAdapter.setData(responseActivityList.icon);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Auto-scroll stops while the screen is paused and restarts in onResume, which always
        // follows onCreate, so the banner is already set up.
        mConvenientBanner.stopAutoRun();
        super.onPause();
    }

    @Override
    public void onResume() {
        mConvenientBanner.startAutoRun();
        super.onResume();
    }
}
