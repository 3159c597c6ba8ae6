/*
 * Shows a product description screen driven by a ProductDescriptionZQOrSXBImpl passed through a
 * global link map. The static starter stores the impl in GHSDKGlobalVariable and puts only the
 * returned key in the intent. initData(Bundle) reads the key back, takes the description bean from
 * the impl (or wraps the impl's base bean in a new one), and fills the header figures, the
 * newcomer card and rows built from the bean's productInfoList map. Rows whose value is a URL open
 * WebForParameterActivity when tapped. A row whose value is the getDueDate marker asks the
 * presenter for a date, which comes back through setDueDate. The next button and the help action
 * both defer to callbacks on the impl.
 */
package com.lanbelio.guihua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityipresenter.ProductDescriptionIPresenter;
import com.lanbelio.guihua.activityiview.ProductDescriptionIView;
import com.lanbelio.guihua.activitypresenter.ProductDescripitionPresenter;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.bean.ProductDescriptionZQOrSXBBean;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.impl.ProductDescriptionZQOrSXBImpl;
import com.lanbelio.guihua.utils.GHSDKAppUtils;
import com.lanbelio.guihua.utils.GHSDKViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

@Presenter(ProductDescripitionPresenter.class)
public class ProductDescriptionZQOrSXBActivity extends
    GHABActivity<ProductDescriptionIPresenter>
    implements View.OnClickListener, ProductDescriptionIView {
    /**
     * Intent extra key carrying the link-map key, not the impl itself; the starter and initData
     * must both use it.
     */
    public static final String PRODUCTDESCRIPTIONZQOrSXBIMPLTag =
        "ProductDescriptionZQOrSXBImplTag";
    public static final String productDescriptionZQOrSXBTag =
        "ProductDescriptionZQOrSXBTag";
    /**
     * Marker row value: a productInfoList entry whose value equals this string shows a computed
     * due date instead of its literal text.
     */
    public static final String GETDUEDATE = "getDueDate";
    /**
     * The view fields below are assigned by ProductDescriptionZQOrSXBActivity_ViewBinding and set
     * back to null by its unbind.
     */
    TextView tvTitle;
    ImageView tvLeft;
    TextView tvRight;
    //产品收益
    TextView tvYearReturn;
    TextView tvYearReturnContent;
    TextView tvYearReturnContentUnit;
    //锁定期
    TextView tvCustomProductDate;
    TextView tvCustomProductDateContent;
    TextView tvCustomProductDateContentUnit;
    //新手引导
    TextView tvDescriptionTitle;
    CardView cvNewcomer;
    TextView tvDescriptionIntroduction;

    LinearLayout llProductInfo;
    //下一步 button
    TextView tvGoNext;
    View vLineProductInfo;
    /**
     * Drives every label, color and row. It is set in initData(Bundle) and read again by
     * getProductInfo and goToActivity.
     */
    private ProductDescriptionZQOrSXBBean mProductDescriptionZQOrSXBBean;

    /**
     * Looked up from the global link map; it supplies the help URL, the show-next flag and the
     * callbacks for the next and right actions.
     */
    private ProductDescriptionZQOrSXBImpl mProductDescriptionZQOrSXBImpl;

    RelativeLayout rlGoNext;
    View vLineGoNext;
    private String linkMapkey;

    @Override
    public int layoutId() {
        return R.layout.gh_activity_description_zq_sxb;
    }

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    /**
     * The super call runs first, then title is cast to String, so a non-String title throws
     * ClassCastException.
     */
    @Override
    public void setActionbarTitle(Object title, int type) {
        super.setActionbarTitle(title, type);
        tvTitle.setText((String) title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //帮助
        tvRight.setText(GHHelper.getInstance().getString(R.string.gh_help));

        // The impl is not put in the bundle; it is fetched from the global map by the key that
        // startProductDescriptionZQOrSXBActivity stored.
        linkMapkey =
            getIntent().getStringExtra(PRODUCTDESCRIPTIONZQOrSXBIMPLTag);
        mProductDescriptionZQOrSXBImpl = (ProductDescriptionZQOrSXBImpl)
            GHSDKGlobalVariable.getInstance().getBaseImplForKey(linkMapkey);
        // The help text is shown only when the impl has a non-empty help URL; initData() repeats
        // the same check.
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBImpl.getHelpUrl())) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // With no prepared description bean, a new one is made that carries only the impl's base
        // bean, so every other label comes from that bean's initial field values.
        if (mProductDescriptionZQOrSXBImpl.getProductForDescriptionBean() == null) {
            mProductDescriptionZQOrSXBBean =
                new ProductDescriptionZQOrSXBBean();
            mProductDescriptionZQOrSXBBean
                .setProductBaseBean(mProductDescriptionZQOrSXBImpl
                    .getProductBaseBean());
        } else {
            mProductDescriptionZQOrSXBBean =
                mProductDescriptionZQOrSXBImpl.getProductForDescriptionBean();
        }
        if (mProductDescriptionZQOrSXBBean != null) {
            initData();
        }
        // The next-step row and its divider are shown or hidden together, based only on the impl's
        // flag.
        if (mProductDescriptionZQOrSXBImpl.isShowGoNext()) {
            rlGoNext.setVisibility(View.VISIBLE);
            vLineGoNext.setVisibility(View.VISIBLE);
        } else {
            rlGoNext.setVisibility(View.GONE);
            vLineGoNext.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the impl in the global link map and starts the activity with just the returned
     * key, so the impl object is shared rather than serialized.
     */
    public static void startProductDescriptionZQOrSXBActivity(Context context,
                                                              ProductDescriptionZQOrSXBImpl productDescriptionZQOrSXBImpl) {
        String key = GHSDKGlobalVariable
            .getInstance()
            .setBaseImplToLinkMap(productDescriptionZQOrSXBImpl);
        Bundle bundle = new Bundle();
        // The key is a String stored with putSerializable; initData reads it back with
        // getStringExtra.
        bundle.putSerializable(PRODUCTDESCRIPTIONZQOrSXBIMPLTag, key);
        Intent intent = new Intent();
        intent.setClass(context,
            ProductDescriptionZQOrSXBActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Target of the tv_left click; it closes the screen through activityFinish.
     */
    public void finish(View view) {
        activityFinish();
    }

    private void initData() {

        setActionbarTitle(mProductDescriptionZQOrSXBBean.title, 0);
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBImpl.getHelpUrl())) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // Zero means "no custom color". Only a non-zero titleColor recolors the six header labels:
        // opaque black, 0xFF000000 (-16777216 as an int), still applies, but a fully transparent 0
        // never does.
        if (mProductDescriptionZQOrSXBBean.titleColor != 0) {
            tvYearReturn.setTextColor(mProductDescriptionZQOrSXBBean.titleColor);
            tvYearReturnContent
                .setTextColor(mProductDescriptionZQOrSXBBean.titleColor);
            tvYearReturnContentUnit.setTextColor(
                mProductDescriptionZQOrSXBBean.titleColor);

            tvCustomProductDate
                .setTextColor(mProductDescriptionZQOrSXBBean.titleColor);
            tvCustomProductDateContent.setTextColor(
                mProductDescriptionZQOrSXBBean.titleColor);
            tvCustomProductDateContentUnit.setTextColor(
                mProductDescriptionZQOrSXBBean.titleColor);
        }
        // The same zero rule holds for lineColor, which recolors the product-info divider.
        if (mProductDescriptionZQOrSXBBean.lineColor != 0) {
            vLineProductInfo
                .setBackgroundColor(mProductDescriptionZQOrSXBBean.lineColor);
        }

        tvYearReturn.setText(mProductDescriptionZQOrSXBBean.leftTitle);
        tvYearReturnContent
            .setText(mProductDescriptionZQOrSXBBean.leftTitleContent);
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBBean.leftTitleContentUnit)) {
            tvYearReturnContentUnit.setVisibility(View.VISIBLE);
            tvYearReturnContentUnit.setText(mProductDescriptionZQOrSXBBean.leftTitleContentUnit);
        } else {
            tvYearReturnContentUnit.setVisibility(View.GONE);
        }

        tvCustomProductDate
            .setText(mProductDescriptionZQOrSXBBean.rightTitle);
        tvCustomProductDateContent
            .setText(mProductDescriptionZQOrSXBBean.rightTitleContent);
        // A unit, when present, is shown beside the figure and the figure uses gh_text_size_26;
        // otherwise it uses gh_text_size_14. setTextSize(float) takes sp, so the pixel dimension
        // is converted first with px2dp.
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBBean.rightTitleContentUnit)) {
            tvCustomProductDateContentUnit.setVisibility(View.VISIBLE);
            tvCustomProductDateContentUnit.setText(mProductDescriptionZQOrSXBBean.rightTitleContentUnit);
            tvCustomProductDateContent.setTextSize(GHSDKViewUtils.px2dp(GHHelper.getInstance().getResources().getDimension(R.dimen.gh_text_size_26)));
        } else {
            tvCustomProductDateContentUnit.setVisibility(View.GONE);
            tvCustomProductDateContent.setTextSize(GHSDKViewUtils.px2dp(GHHelper.getInstance().getResources().getDimension(R.dimen.gh_text_size_14)));
        }
        // The newcomer card appears only when both the description title and its content are
        // non-empty.
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBBean.descriptionTitle)
            && StringUtils.isNotEmpty(mProductDescriptionZQOrSXBBean.descriptionContent)) {
            cvNewcomer.setVisibility(View.VISIBLE);
            tvDescriptionTitle.setText(mProductDescriptionZQOrSXBBean.descriptionTitle);
            tvDescriptionIntroduction.setText(mProductDescriptionZQOrSXBBean.descriptionContent);
        } else {
            cvNewcomer.setVisibility(View.GONE);
        }

        // Each map entry becomes one row, in the map's own iteration order. Rows are appended to
        // llProductInfo, so each call to initData() adds a full new set.
        if (mProductDescriptionZQOrSXBBean.productInfoList != null) {
            llProductInfo.setVisibility(View.VISIBLE);
            Map<String, String> productInfo = mProductDescriptionZQOrSXBBean.productInfoList;
            Set<Map.Entry<String, String>> set = productInfo.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                View productInfoView = getProductInfo(next.getKey(), next.getValue());
                // Only URL rows get the entry as their tag and this activity as their click
                // listener; onClick relies on that tag.
                if (GHSDKAppUtils.isUrl(next.getValue())) {
                    productInfoView.setTag(next);
                    productInfoView.setOnClickListener(this);
                }
                llProductInfo.addView(productInfoView);
            }
        } else {
            llProductInfo.setVisibility(View.GONE);
        }
        tvGoNext
            .setText(mProductDescriptionZQOrSXBBean.buyStr);
        // buyBgRes is used as a drawable resource id; a value of 0 removes the background.
        tvGoNext.setBackgroundResource(mProductDescriptionZQOrSXBBean.buyBgRes);

    }

    /**
     * Content view of the due-date row, kept so setDueDate can fill it once the presenter answers.
     * If several rows use the getDueDate marker, only the last one is kept.
     */
    private TextView tvExpectedExpirationTimeContent;

    /**
     * Inflates one row: key as the name, and value as text or as a link icon. A getDueDate value
     * starts a date request instead of showing text.
     */
    private View getProductInfo(String key, String value) {
        View view = View
            .inflate(this, R.layout.gh_item_product_info, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvContent =
            (TextView) view.findViewById(R.id.tv_content);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvName.setText(key);
        // A switch on a String throws NullPointerException when value is null.
        switch (value) {
            case GETDUEDATE:
                //新手专享预期到期时间
                Calendar calendar = Calendar.getInstance();
                tvExpectedExpirationTimeContent = tvContent;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // A month counts as 30 days: rightTitleContent "3" with unit "month" adds 90 days
                // to today, and "3" with "day" adds 3. Any other unit leaves today's date.
                // Integer.parseInt throws if the content is not a whole number.
                if ("month".equals(mProductDescriptionZQOrSXBBean.rightTitleContentUnit)) {
                    calendar.add(Calendar.DATE, Integer.parseInt(mProductDescriptionZQOrSXBBean.rightTitleContent) * 30);
                }
                if ("day".equals(mProductDescriptionZQOrSXBBean.rightTitleContentUnit)) {
                    calendar.add(Calendar.DATE, Integer.parseInt(mProductDescriptionZQOrSXBBean.rightTitleContent));
                }
                // The yyyy-MM-dd string goes to the presenter, and the result is expected back
                // through setDueDate.
                getPresenter().getDueDate(simpleDateFormat.format(calendar.getTime()));
                break;
            default:
                tvContent.setText(value);
                break;
        }
        // A URL value hides the text and shows the icon; the tap behavior itself is attached in
        // initData().
        if (GHSDKAppUtils.isUrl(value)) {
            tvContent.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public void goToActivity(View view) {
        // A non-empty bugToast blocks the purchase callback and only shows that message.
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBBean.bugToast)) {
            GHToast.show(mProductDescriptionZQOrSXBBean.bugToast);
        } else {
            mProductDescriptionZQOrSXBImpl.productDescriptionCallBack(this, mProductDescriptionZQOrSXBImpl.getProductBaseBean(), mProductDescriptionZQOrSXBImpl.getHelpUrl());
        }
    }

    @Override
    public void onClick(View v) {
        // Unchecked cast of the row's tag. Only rows tagged in initData() carry an entry; any
        // other view using this listener has a null tag and is ignored.
        Map.Entry<String, String> entry = (Map.Entry<String, String>) v.getTag();
        if (entry != null) {
            Bundle bundle = new Bundle();
            bundle.putString(WebForParameterActivity.URL, entry.getValue());
            bundle.putString(WebForParameterActivity.TITLE, entry.getKey());
            intent2Activity(WebForParameterActivity.class, bundle);
        }
    }

    @Override
    public void setDueDate(String dueDate) {
        // Ignores the answer if no getDueDate row was built, since then there is no view to fill.
        if (tvExpectedExpirationTimeContent != null) {
            tvExpectedExpirationTimeContent.setText(dueDate);
        }
    }

    public void right(View view) {
        // The impl is asked first; a true return means it handled the tap, and the default help
        // page is skipped.
        if (mProductDescriptionZQOrSXBImpl.clickTitleRight(tvRight.getText().toString(), mProductDescriptionZQOrSXBImpl.getHelpUrl())) {
            return;
        }
        if (StringUtils.isNotEmpty(mProductDescriptionZQOrSXBImpl.getHelpUrl())) {
            // Falls back to opening the help URL in the web page activity, but only when that URL
            // is non-empty.
            GHSDKAppUtils.goWebForParameter(mProductDescriptionZQOrSXBImpl.getHelpUrl());
        }
    }
}
