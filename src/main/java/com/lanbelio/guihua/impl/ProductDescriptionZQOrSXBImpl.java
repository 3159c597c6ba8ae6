/*
 * Base callback that feeds a product-description screen. Subclasses must provide the base product
 * bean and the help URL. They may also add extended description data, decide whether the screen
 * can go on to buying, handle clicks on the title's right-hand text, and receive a callback with
 * the activity, the product and the HTTP method.
 */
package com.lanbelio.guihua.impl;

import android.support.v4.app.FragmentActivity;

import com.lanbelio.guihua.bean.ProductDescriptionZQOrSXBBean;
import com.lanbelio.guihua.webservice.apibean.ProductBaseBean;

public abstract class ProductDescriptionZQOrSXBImpl implements BaseImpl {
    /**这个接口针对包含债权和省心宝界面，通过输入基础的描述内容实现控件显示
     *
     */

    /**
     * 是否判断界面可以继续购买跳转到下一个界面
     */
    public boolean isShowGoNext(){
        return true;
    }

    /**
     * 点击相关标题右文字
     * @param title
     * @param orginId
     * @return
     */
    public boolean clickTitleRight(String title,String orginId){
        return false;
    };
    /**
     * 查看产品描述的基础信息
     * @return
     */
    public abstract ProductBaseBean getProductBaseBean();

    /**
     * 产品描述的扩展信息
     * @return
     */
    public ProductDescriptionZQOrSXBBean getProductForDescriptionBean() {
        return null;
    }

    public abstract String getHelpUrl();

    /**省心宝和债权需要产品描述界面回调
     */
    public void productDescriptionCallBack(FragmentActivity fragmentActivity, ProductBaseBean productBaseBean, String httpMethod){

    }
}
