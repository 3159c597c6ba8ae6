/*
 * Shows the user's finished wishes in a vertical list, first from the local WishDao store and then
 * refreshed from the server. onCreate wires the RecyclerView to a WishHistoryAdapter and fills it
 * synchronously from the database. It then starts a server request whose success path saves the
 * returned wishes and re-reads the database into the same adapter, so the adapter is only ever fed
 * from WishDao and never directly from the response.
 */
package com.aldator.timiclient.wish.wishHistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldator.timiclient.AnalyticsLogger;
import com.aldator.timiclient.R;
import com.aldator.timiclient.db.dao.WishDao;
import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.network.ApiClient;
import com.aldator.timiclient.network.model.ResponseWishList;
import app.net.callback.EmptyResultSubscriber;
import app.ads.UserSession;
import com.aldator.timiclient.ui.BaseActivity;
import com.lanbelio.android.DensityUtils;

import java.util.List;

public class WishHistoryActivity extends BaseActivity {

    private WishHistoryAdapter mWishHistoryAdapter;
    private RecyclerView mHistoryRv;

    /**
     * Starts this screen from any Context; it passes no extras.
     */
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, WishHistoryActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_history);

        mHistoryRv = findViewById(R.id.rv_wish_history);
        mHistoryRv.setHasFixedSize(true);
        mHistoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mHistoryRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10dp of bottom space under every row, including the last one and the empty
                // hint row.
                outRect.set(0,0,0, DensityUtils.dp2px(10));
            }
        });
        mWishHistoryAdapter = new WishHistoryAdapter();
        mHistoryRv.setAdapter(mWishHistoryAdapter);

        // Database rows are shown first so the list is not blank while the request runs; the
        // server result later replaces them.
        loadDataFromDb();
        loadDataFromServer();

        AnalyticsLogger.logHistoricalDreams(this);
    }

    private void loadDataFromDb(){
        List<Wish> wishes = WishDao.getFinishedWishes();
        mWishHistoryAdapter.setData(wishes);
    }

    private void loadDataFromServer(){
        ApiClient.getInstance()
                .getWishList(UserSession.getInstance().getUserId(), 2)
                .subscribe(new EmptyResultSubscriber<ResponseWishList>() {
                    @Override
                    public void onSuccess(ResponseWishList item) {
                        List<Wish> wishes = item.parse();
                        // The response is saved first and the list is then re-read from WishDao,
                        // so the screen shows the stored finished set rather than the raw
                        // response.
                        WishDao.saveWishes(wishes);
                        loadDataFromDb();
                    }
                });
    }
}
