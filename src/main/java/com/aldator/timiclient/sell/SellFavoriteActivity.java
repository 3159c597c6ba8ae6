/*
 * Shows the goods of one remote favorites collection, chosen by the name in the
 * SellEntryActivity.Data passed in the intent. onCreate sets up an empty list and the image
 * options, then chains two requests: it fetches all favorites, picks the first one whose title
 * equals that name, and fetches its items. The results are mapped into Data rows for the adapter,
 * and show() switches between loading, failure and content. The adapter puts a header built from
 * the entry data at position 0 and shifts every item down by one. onDestroy cancels the request
 * chain held in mFavoritesSubscription.
 */
package com.aldator.timiclient.sell;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.android.AppUtils;
import com.lanbelio.rx.ResponseSubscriber;
import com.lanbelio.text.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.network.TokenEncoder;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.GifView;

import app.common.stats.EventReporter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class SellFavoriteActivity extends BaseActivity {

  public static final String TAG = "SellFavoriteActivity";

  private static final String EXTRA_FAVORITE = "EXTRA_FAVORITE";

  /**
   * Modes passed to show(): LOADING and FAIL both use the loading-or-fail container, while SUCCESS
   * reveals the content container.
   */
  private static int MODE_LOADING = 0;
  private static int MODE_SUCCESS = 1;
  private static int MODE_FAIL = 2;

  @BindView(R.id.vg_loading_or_fail) ViewGroup mLoadingOrFailVg;
  @BindView(R.id.view_run) GifView mRunView;
  @BindView(R.id.iv_fail) ImageView mFailIv;

  @BindView(R.id.vg_content) ViewGroup mContentVg;
  @BindView(R.id.rv_good) RecyclerView mGoodRv;

  private Adapter mGoodAdapter;

  private DisplayImageOptions mImageLoaderOptions;

  /**
   * Read from the intent extra; its name selects the collection, and its headerImgId, title and
   * desc fill the list header.
   */
  SellEntryActivity.Data mEntryData;

  /**
   * Kept so onDestroy can cancel the request chain before its callbacks reach views of a destroyed
   * activity.
   */
  private Subscription mFavoritesSubscription;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_sell);
    ButterKnife.bind(this);

    // The adapter starts with an empty list, so only the header row exists until the items arrive.
    mGoodAdapter = new Adapter();
    mGoodRv.setAdapter(mGoodAdapter);
    mGoodRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    // One set of options is shared by every row: a light gray placeholder while loading or for an
    // empty URL, item_edit on failure, with memory and disk caching.
    mImageLoaderOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(new ColorDrawable(getResources().getColor(R.color.common_gray_light)))
        .showImageForEmptyUri(new ColorDrawable(getResources().getColor(R.color.common_gray_light)))
        .showImageOnFail(R.drawable.item_edit)
        .cacheInMemory(true)
        .cacheOnDisk(true).build();

    Intent intent = getIntent();
    if (intent != null) {
      mEntryData = intent.getParcelableExtra(EXTRA_FAVORITE);
      // An empty name can match no collection title, so no request starts and no event is
      // reported.
      if(TextUtils.isEmpty(mEntryData.name)) {
        return;
      }
      mFavoritesSubscription = TokenEncoder.getInstance()
          .getFavorites()
          .doOnSubscribe(new Action0() {
            @Override public void call() {
              show(MODE_LOADING);
            }
          })
          .concatMap(new Func1<ResponseFavorites, Observable<ResponseFavoriteItems>>() {
            @Override public Observable<ResponseFavoriteItems> call(ResponseFavorites responseFavorites) {
              // Look up the favorites collection whose title matches the entry's name
              for (ResponseFavorites.TbkUatmFavoritesGetResponse.Results.TbkFavorites favorite : responseFavorites.tbk_uatm_favorites_get_response.results.tbk_favorites) {
                if(StringUtils.isEqual(favorite.favorites_title, mEntryData.name)) {
                  return TokenEncoder.getInstance().getFavoriteItems(favorite.favorites_id);
                }
              }
              throw new RuntimeException(String.format("没找到对应的选品库: %s", mEntryData.name));
            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ResponseSubscriber<ResponseFavoriteItems>() {
            @Override public void onSuccess(ResponseFavoriteItems responseFavoriteItems) {
              super.onSuccess(responseFavoriteItems);
              // Each response item becomes a Data row; the prices stay strings and are parsed only
              // when a row is bound.
              List<Data> items = new ArrayList<>();
              for (ResponseFavoriteItems.TbkUatmFavoritesItemGetResponse.Results.UatmTbkItem item : responseFavoriteItems.tbk_uatm_favorites_item_get_response.results.uatm_tbk_item) {
                Data data = new Data();
                data.picUrl = item.pict_url;
                data.desc = item.title;
                data.price = item.zk_final_price_wap;
                data.originPrice = item.reserve_price;
                data.sClick = item.click_url;

                items.add(data);
              }
              // setData swaps the list reference without notifying, so notifyDataSetChanged is
              // needed before the content is shown.
              mGoodAdapter.setData(items);
              mGoodAdapter.notifyDataSetChanged();
              show(MODE_SUCCESS);
            }

            @Override public void onErrorMessage(String msg) {
              super.onErrorMessage(msg);
              show(MODE_FAIL);
            }
          });

      // Reported once per creation, right after the request starts, whatever the request's
      // outcome.
      EventReporter.reportEvent(TimiApplication.mInstance,
          mEntryData.statistics);
    }
  }

  @Override public void onDestroy() {
    // It stays null when the name was empty, because no request was started.
    if (mFavoritesSubscription != null) {
      mFavoritesSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  /**
   * For example, FAIL makes the container visible, hides the running view, shows the fail image
   * and hides the content. Content visibility is read back from the container, so content appears
   * only for SUCCESS.
   */
  private void show(int mode) {
    mLoadingOrFailVg.setVisibility(((mode == MODE_LOADING || mode == MODE_FAIL) ? View.VISIBLE : View.GONE));
    mRunView.setVisibility((mode == MODE_LOADING) ? View.VISIBLE : View.GONE);
    mFailIv.setVisibility((mode == MODE_FAIL) ? View.VISIBLE : View.GONE);

    mContentVg.setVisibility((mLoadingOrFailVg.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
  }

  /**
   * Starts this screen for one entry; onCreate reads the data back under the same EXTRA_FAVORITE
   * key.
   */
  public static void startActivityWithFavorite(Context context, SellEntryActivity.Data data) {
    Intent intent = new Intent(context, SellFavoriteActivity.class);
    intent.putExtra(EXTRA_FAVORITE, data);
    context.startActivity(intent);
  }

  private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private List<Data> mDataList = new ArrayList<>();

    // One extra position for the header
    @Override public int getItemCount() {
      return mDataList.size() + 1;
    }

    /**
     * With 3 items, getItemCount is 4: position 0 is the header and positions 1 to 3 are items.
     */
    @Override public int getItemViewType(int position) {
      int type;
      switch (position) {
        case 0:
          type = TYPE_HEADER;
          break;
        default:
          type = TYPE_ITEM;
          break;
      }
      return type;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder vh = null;
      switch (viewType) {
        case TYPE_HEADER:
          View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_sell_good, parent, false);
          vh = new HeaderViewHolder(headerView);
          break;
        case TYPE_ITEM:
          View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sell_good, parent, false);
          vh = new ItemViewHolder(view);
          break;
      }
      return vh;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The header is rebound from mEntryData every time it is bound, so it reflects the current
      // entry fields.
      if(holder instanceof  HeaderViewHolder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mToolbarBgIv.setImageResource(mEntryData.headerImgId);
        headerViewHolder.mHeaderTv.setText(mEntryData.title);

        headerViewHolder.descTv.setText(mEntryData.desc);
      } else if(holder instanceof ItemViewHolder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // The header occupies position 0, so position 1 maps to index 0 of mDataList.
        final Data data = mDataList.get(position - 1);

        ImageLoader.getInstance().displayImage(data.picUrl, itemViewHolder.picIv, mImageLoaderOptions);
        itemViewHolder.descTv.setText(data.desc);
        itemViewHolder.priceTv.setText(String.format("¥ %s", data.price));

        // Show the original price struck through only when it is higher
        if (Double.valueOf(data.price) < Double.valueOf(data.originPrice)) {
          SpannableString spannableString = new SpannableString(String.format("¥ %s", data.originPrice));
          StrikethroughSpan span = new StrikethroughSpan();
          spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          itemViewHolder.originPriceTv.setText(spannableString);
          itemViewHolder.originPriceTv.setVisibility(View.VISIBLE);
        } else {
          itemViewHolder.originPriceTv.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind, so a recycled row opens the URL of the item it
        // currently shows.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Open in the Taobao app when installed, otherwise in the browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(AppUtils.isAppInstalled("com.taobao.taobao")) {
              intent.setData(Uri.parse(data.sClick.replace("http://", "taobao://")));
            } else {
              intent.setData(Uri.parse(data.sClick));
            }
            startActivity(intent);
          }
        });
      } else if(holder instanceof HeaderViewHolder) {

      }
    }

    /**
     * Stores the caller's list itself rather than a copy, and leaves redrawing to the caller's
     * notify call.
     */
    public void setData(List<Data> data) {
      mDataList = data;
    }
  }

  /**
   * Holds the list's single header row; its views come from header_sell_good through the generated
   * binder.
   */
  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_toolbar_bg) ImageView mToolbarBgIv;
    @BindView(R.id.tv_header) TextView mHeaderTv;
    @BindView(R.id.tv_desc) TextView descTv;
    public HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Holds one goods row inflated from item_sell_good; onBindViewHolder sets its picture,
   * description and prices.
   */
  static class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_pic) ImageView picIv;
    @BindView(R.id.tv_desc) TextView descTv;
    @BindView(R.id.tv_price)TextView priceTv;
    @BindView(R.id.tv_price_origin)TextView originPriceTv;
    @BindView(R.id.iv_card)ImageView cardIv;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * One row built from a response item; price and originPrice must parse as numbers, because
   * binding compares them as doubles.
   */
  private static class Data {
    public String picUrl;
    public String desc;
    public String price;
    public String originPrice;
    public String sClick;
  }
}
