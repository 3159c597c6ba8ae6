/*
 * Shows one bill item in detail. onResume loads the item by the id passed in the intent, and
 * showBookItem fills in the date, category, amount and one of three layouts: a photo with its
 * remark, a horizontal remark, or a vertical remark. It also picks the top padding of the picture
 * area to suit that layout. showPicture scales the image to a fixed height, and updateLayerSize
 * then grows a shadow layer behind it; this runs after a local decode, after a network load
 * finishes, and after layout through a posted runnable. Share saves a screenshot first and only
 * then opens a bottom popup whose buttons send that saved path onward, while edit passes the same
 * id to the accounting screen.
 */
package com.aldator.timiclient.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.common.share.ShareFacade;
import app.common.stats.EventReporter;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.accounting.AccountingActivity;
import app.content.BillRepository;
import com.aldator.timiclient.domain.Item;
import app.common.DateUtils;
import app.common.Logger;
import com.aldator.timiclient.utils.ShareImageUtils;
import app.common.StringUtils;
import com.aldator.timiclient.utils.CommonUtils;

import java.io.File;

/**
 * 消费详情
 */
public class ConsumeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Non-null only while the share popup is showing; both dismissSharePopup and the popup's
     * dismiss listener set it back to null.
     */
    private PopupWindow sharePopup;
    private View overlayView;// 遮罩
    private View shareLayout;

    // 消费详情的基本属性
    private TextView dayText;
    private ImageView categoryIcon;
    private TextView categoryNameText;
    private TextView moneyText;
    private TextView vRemarkText;
    private View containerView;
    private ImageView pictureView;// 消费图片（包含照片或者网络照片）
    private ImageView layerView;// 消费图片 或 备注后面的 阴影背景
    private TextView remarkText;// 消费备注
    private View picLayout;
    private Button shareButton;
    /**
     * Set only when a screenshot save succeeds, so the popup buttons that read it always see the
     * path from the latest successful share tap.
     */
    private String sharePath;// 将含有截图的路径保存到这里
    private View rootView;
    private String remark;// 备注

    private int paddingTop;
    /**
     * Read once from the layout before any setPadding call, so every top-padding change in
     * showBookItem keeps the original bottom padding.
     */
    private int paddingBottom;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.consume_category_detail);
        initViews();
    }

    private void initViews() {
        picLayout = findViewById(R.id.ll_pic);
        // Captured here, before showBookItem runs, so the layout's own bottom padding is what
        // later setPadding calls reuse.
        paddingBottom = picLayout.getPaddingBottom();
        overlayView = findViewById(R.id.over);
        rootView = findViewById(R.id.rl);
        dayText = (TextView) findViewById(R.id.tv_day_wp);
        categoryIcon = (ImageView) findViewById(R.id.iv_category);
        categoryNameText = (TextView) findViewById(R.id.tv_category_name);
        moneyText = (TextView) findViewById(R.id.tv_money);
        StringUtils.applyFont(getApplicationContext(), moneyText);
        vRemarkText = (TextView) findViewById(R.id.tv_v_remark);

        containerView = findViewById(R.id.rl_container);
        pictureView = (ImageView) findViewById(R.id.iv_image);
        layerView = (ImageView) findViewById(R.id.layer);
        remarkText = (TextView) findViewById(R.id.tv_remark);

        shareButton = (Button) findViewById(R.id.bn_share_wp);
        shareButton.setOnClickListener(this);
        findViewById(R.id.bn_edit_wp).setOnClickListener(this);
        initShareView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Item bookItem = null;
        // A missing extra gives id 0, and getIntent().getLongExtra is re-read on every resume, so
        // returning from the edit screen shows the updated item.
        Long itemId = getIntent().getLongExtra("LOCAL_ITEM_ID", 0);
        bookItem = BillRepository.getInstance().getItem(itemId);
        showBookItem(bookItem);

        // 布局完成后再计算阴影背景的尺寸
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                updateLayerSize();
            }
        });
    }

    // 初始化分享视图及其点击事件
    private void initShareView() {
        // Inflated once with no parent and reused as the content of each new PopupWindow created
        // in showSharePopup.
        shareLayout = getLayoutInflater().inflate(R.layout.pw_share, null);
        shareLayout.findViewById(R.id.ib_wechat).setOnClickListener(this);
        shareLayout.findViewById(R.id.ib_wechatmoments).setOnClickListener(this);
        shareLayout.findViewById(R.id.ib_sinaweibo).setOnClickListener(this);
        shareLayout.findViewById(R.id.ib_qzone).setOnClickListener(this);
        shareLayout.findViewById(R.id.bn_cancel).setOnClickListener(this);
    }

    // 阴影图片的背景(该布局）比消费图片的范围大一点点，以产生 阴影的效果
    private void updateLayerSize() {
        ViewGroup.LayoutParams layerParams = layerView.getLayoutParams();
        // The max covers both the measured size and a size set explicitly by showPicture before
        // layout; negative MATCH_PARENT or WRAP_CONTENT values lose to the measured size. A 400 by
        // 560 px picture gives a 430 by 590 px layer.
        layerParams.width = Math.max(pictureView.getWidth(), pictureView.getLayoutParams().width) + 30;
        layerParams.height = Math.max(pictureView.getHeight(), pictureView.getLayoutParams().height) + 30;
        layerView.setLayoutParams(layerParams);
        paddingTop = picLayout.getPaddingTop();
        paddingBottom = picLayout.getPaddingBottom();
    }

    // 显示 bookItem
    private void showBookItem(Item bookItem) {
        if (bookItem != null) {
            // Stores the loaded item back on this activity's intent under "bookItem", so anything
            // reading the intent later gets the current object.
            getIntent().putExtra("bookItem", bookItem);
            String imagePath = bookItem.getLocalImage();
            int position = 0;
            remark = bookItem.getRemark();
            // 如果是本地图片 --> paddingTop = 50
            // 本地图片 优先展示
            if (imagePath != null && imagePath.length() > 4 && new File(imagePath).exists()) {
                containerView.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes half the width and half the height, a quarter of the
                // pixels; a failed decode yields null, which showPicture ignores.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                showPicture(bitmap);
                updateLayerSize();
                vRemarkText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(remark)) {
                    remarkText.setText(remark);
                    remarkText.setVisibility(View.VISIBLE);
                } else {
                    // With a picture the remark view stays visible even when empty, so the space
                    // under the photo keeps its place.
                    remarkText.setText("");
                    remarkText.setVisibility(View.VISIBLE);
                }
                position = 1;
            } else {
                String picUrl = bookItem.getItemPic();
                // 网络图片
                if (picUrl != null && picUrl.length() > 4) {
                    containerView.setVisibility(View.VISIBLE);
                    vRemarkText.setVisibility(View.GONE);
                    // Loads asynchronously with disk caching; the size is applied only in the
                    // completion callback, because the bitmap's aspect ratio is unknown until
                    // then.
                    ImageLoader.getInstance().displayImage(picUrl, pictureView,
                            new DisplayImageOptions.Builder().cacheOnDisc(true).build(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        showPicture(loadedImage);
                                        updateLayerSize();
                                    }
                                }

                            });
                    if (!TextUtils.isEmpty(remark)) {
                        remarkText.setText(remark);
                        remarkText.setVisibility(View.VISIBLE);
                    } else {
                        remarkText.setText("");
                        remarkText.setVisibility(View.VISIBLE);
                    }

                    position = 1;
                } else {
                    containerView.setVisibility(View.GONE);
                    // 没有图片时才将备注显示出来
                    if (!TextUtils.isEmpty(remark)) {
                        // 含有英文字母的备注
                        if (remark.matches(".*[a-zA-Z]+.*")) {
                            vRemarkText.setVisibility(View.GONE);
                            if (remark.contains(" ")) {
                                position = 2;
                            } else {
                                position = 0;
                            }
                            remarkText.setText(remark.replace(" ", "\n"));
                            remarkText.setVisibility(View.VISIBLE);
                        } else {
                            // Remarks with no Latin letters go to the vertical view instead, with
                            // the middle padding.
                            remarkText.setVisibility(View.GONE);
                            vRemarkText.setVisibility(View.VISIBLE);
                            vRemarkText.setText(remark);
                            position = 2;
                        }
                    } else {
                        // 既没有图片，也没有备注
                        remarkText.setVisibility(View.GONE);
                        vRemarkText.setVisibility(View.GONE);
                        position = 0;
                    }
                }

            }

            // Padding is in raw pixels: 340 for no picture and either no remark or a single-word
            // lettered remark, 50 for any picture, and 210 for a multi-line or vertical remark.
            if (position == 0) {
                picLayout.setPadding(0, 340, 0, paddingBottom);
            } else if (position == 1) {
                picLayout.setPadding(0, 50, 0, paddingBottom);
            } else if (position == 2) {
                picLayout.setPadding(0, 210, 0, paddingBottom);
            }
            dayText.setText(DateUtils.formatMillis(bookItem.getItemCreate(), "dd日"));
            // Concatenating an empty string turns a null type name into the text "null" instead of
            // failing.
            categoryNameText.setText(bookItem.getItemTypeName() + "");
            String money = StringUtils.formatMoney(bookItem.getItemMoney());
            moneyText.setText(money);

            int resId = CommonUtils.getTypeBigDrawableId(bookItem.getItemType());
            categoryIcon.setImageResource(resId);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bn_share_wp:// 点击分享
                // Logs only the external storage directory and does not affect the share flow.
                Logger.log("path:" + Environment.getExternalStorageDirectory().toString());
                // The screenshot is taken before the popup and overlay appear, so the popup is not
                // in the image. A failed save is logged and the share popup is not shown.
                if (ShareImageUtils.saveScreenshot(this, false, null) == null) {
                    Logger.log("失败");
                    break;
                }
                sharePath = ShareImageUtils.getScreenshotPath();
                showSharePopup(view);
                break;
            case R.id.bn_edit_wp:// 修改
                // Reads the same extra as onResume, so the edit screen receives the id that was
                // displayed, or 0 when none was passed.
                long itemId = getIntent().getLongExtra("LOCAL_ITEM_ID", 0);
                AccountingActivity.invokeEdit(this, itemId);
                break;
            case R.id.ib_qzone:// QQ空间
                // Each target dismisses the popup before reporting the event and sharing, which
                // clears the overlay first.
                dismissSharePopup();
                EventReporter.reportShareQqRecommend(TimiApplication.appContext);
                shareToQzone(sharePath);
                break;
            case R.id.ib_wechat:// 微信
                dismissSharePopup();
                EventReporter.reportShareWechatRecommend(TimiApplication.appContext);
                shareToWechat(sharePath);
                break;
            case R.id.ib_wechatmoments:// 朋友圈
                dismissSharePopup();
                EventReporter.reportShareWechatMomentsRecommend(TimiApplication.appContext);
                shareToMoments(sharePath);
                break;
            case R.id.ib_sinaweibo:// 新浪微博
                dismissSharePopup();
                EventReporter.reportShareSinaWeiboRecommend(TimiApplication.appContext);
                shareToWeibo(sharePath);
                break;
            case R.id.bn_cancel:
                dismissSharePopup();
                break;
        }
    }

    private void shareToMoments(String picUrl) {
        ShareFacade.shareWechatMoments(picUrl);
    }

    private void shareToWechat(String picUrl) {
        ShareFacade.shareWechat(picUrl);
    }

    private void shareToWeibo(String picUrl) {
        // Only this target sends a fixed title, message and link along with the screenshot path;
        // the others pass the path alone.
        String title = "TIMI时光记账，精美独特的时光轴记账";
        String message = "记录花销，更记录生活";
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.aldator.timiclient";
        ShareFacade.shareWeiboWithLink(title, url, picUrl, message);
    }

    private void shareToQzone(String picUrl) {
        ShareFacade.shareQq(picUrl);
    }

    /**
     * 用于显示图片，宽和高有差别
     */
    private void showPicture(Bitmap photo) {
        // Skips quietly on a failed decode or load, leaving the view's earlier size and image
        // unchanged.
        if (pictureView == null || photo == null) {
            return;
        }
        int height = photo.getHeight();
        int width = photo.getWidth();
        int viewHeight = StringUtils.dpToPx(getApplicationContext(), 280.0F);
        // Keeps the aspect ratio at a fixed 280 dp height. With a density of 2, viewHeight is 560
        // px, and a 1000 by 2000 bitmap gets a width of 1000*560/2000 = 280 px.
        int contentWidth = width * viewHeight / height;
        int maxWidth = CommonUtils.getScreenWidth() - StringUtils.dpToPx(getApplicationContext(), 50.0F);
        // A wide photo is capped at the screen width minus 50 dp; 2000 by 1000 would want 1120 px,
        // but on a 1080 px screen at density 2 it is cut to 980 px, so it is squeezed and no
        // longer keeps its ratio.
        if (contentWidth > maxWidth) {
            contentWidth = maxWidth;
        }
        ViewGroup.LayoutParams lp = pictureView.getLayoutParams();
        lp.height = viewHeight;
        lp.width = contentWidth;
        pictureView.setLayoutParams(lp);
        pictureView.setImageBitmap(photo);
    }

    private void dismissSharePopup() {
        // The null check makes repeated calls harmless; dismiss also triggers the listener set in
        // showSharePopup, which clears the overlay.
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
    }

    private void showSharePopup(View view) {
        // The overlay dims the screen for as long as the popup is shown, and the dismiss listener
        // hides it again however the popup closes.
        overlayView.setVisibility(View.VISIBLE);
        sharePopup = new PopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shareButton.setClickable(true);
                overlayView.setVisibility(View.GONE);
                sharePopup = null;
            }
        });
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
