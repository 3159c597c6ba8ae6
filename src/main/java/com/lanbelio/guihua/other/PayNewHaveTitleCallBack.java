/*
 * PayNewImpl subclass that fills the title area with one inflated row showing the product's annual
 * rate, formatted by GHSDKStringUtils, and the product's period value and unit, all read through
 * getHoarderProductBean.
 */
package com.lanbelio.guihua.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.impl.PayNewImpl;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import java.util.ArrayList;

public abstract class PayNewHaveTitleCallBack extends PayNewImpl {

    /**
     * 头部添加显示的文字组件
     *
     * @return
     */
    @Override
    public ArrayList<View> getAddShowTitleItem(Context context) {
        ArrayList<View> arrayList = new ArrayList<>();
        // getHoarderProductBean is called three times, so it must return a non-null bean with a
        // non-null period when this runs.
        View view = View.inflate(context,R.layout.gh_item_title_pay,null);
        ((TextView)view.findViewById(R.id.tv_year_return_content)).setText(GHSDKStringUtils.getDoubleToString(getHoarderProductBean().annual_rate));
        ((TextView)view.findViewById(R.id.tv_product_date_content)).setText("" + getHoarderProductBean().period .value );
        ((TextView)view.findViewById(R.id.tv_product_date_content_unit)).setText(getHoarderProductBean().period.unit);
        arrayList.add(view);
        return arrayList;
    }
}
