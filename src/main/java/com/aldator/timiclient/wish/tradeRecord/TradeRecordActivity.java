/*
 * Screen listing the current user's trade records. It shows the records cached in the local
 * database at once, then fetches records from the server, saves them and reads the database again.
 * Because the list is filled only from the database, the cached view and the refreshed view come
 * from one source. TradeRecordAdapter turns an empty result into a hint row.
 */
package com.aldator.timiclient.wish.tradeRecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldator.timiclient.R;
import com.aldator.timiclient.db.dao.WishRecordDao;
import com.aldator.timiclient.domain.WishRecord;
import app.net.callback.EmptyResultSubscriber;
import com.aldator.timiclient.network.ApiClient;
import com.aldator.timiclient.network.model.ResponseRecords;
import app.ads.UserSession;
import com.aldator.timiclient.ui.BaseActivity;
import com.lanbelio.android.DensityUtils;

import java.util.List;

public class TradeRecordActivity extends BaseActivity {

    private RecyclerView mHistoryRv;
    private TradeRecordAdapter mTradeRecordAdapter;

    /**
     * Static entry point; the intent carries no extras.
     */
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, TradeRecordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        mHistoryRv = (RecyclerView) findViewById(R.id.rv_trade_record);
        mHistoryRv.setHasFixedSize(true);
        // Adds 6dp of space below every row, converted to pixels by DensityUtils.
        mHistoryRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, DensityUtils.dp2px(6.0F));
            }
        });

        mHistoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mTradeRecordAdapter = new TradeRecordAdapter();
        mHistoryRv.setAdapter(mTradeRecordAdapter);
        // The local read comes first so cached rows appear before the network reply. With no
        // cache, the empty hint shows until then.
        loadDataFromDb();
        loadDataFromServer();
    }

    private void loadDataFromDb() {
        List<WishRecord> records = WishRecordDao.queryAll(UserSession.getInstance().getUserId());
        mTradeRecordAdapter.setData(records);
    }

    private void loadDataFromServer() {
        // Only success is handled here; any other outcome is left to EmptyResultSubscriber.
        ApiClient.getInstance().getTradeRecords(UserSession.getInstance().getUserId()).subscribe(new EmptyResultSubscriber<ResponseRecords>() {
            @Override
            public void onSuccess(ResponseRecords response) {
                List<WishRecord> records = response.parseRecords();
                // Saving first and then reading again means the list shows what the database holds
                // after the save, not the raw response.
                WishRecordDao.saveRecords(records);
                //数据保存之后从db重新读取更新
                loadDataFromDb();
            }
        });
    }
}
