/*
 * Maps layout style codes 1 to 9 onto named arrangements of image and text, and getLayoutType
 * turns a code back into a constant.
 */
package com.dranero.adcommon.ads.info;

/**
 * 广告布局样式
 */

public enum AdLayoutType {
    ONE_IMAGE(1),  //1张大图
    LEFT_IMAGE(2),  //左图右文
    RIGHT_IMAGE(3), //右图左文
    TOP_IMAGE(4), //上面是图下面是文案
    DOWN_IMAGE(5),  //上有文，下面是图
    THREE_IMAGE(6),  //三图
    WORD(7),  //纯文案
    ONE_IMAGE_WITH_TOP_TITLE(8),  //1张大图 标题在上面
    THREE_IMAGE_WITH_IN_LOGO(9);  //三图 logo在图内

    private int value;
    AdLayoutType(int value){
        this.value = value;
    }

    /**
     * Private, so the stored code can be read only inside this enum.
     */
    private int getValue(){
        return this.value;
    }

    /**
     * 获取广告布局样式
     * @param value 文本数值
     * @return 返回广告布局样式
     */
    public  AdLayoutType getLayoutType(int value){
        // getLayoutType is an instance method, but the receiver plays no part, so any constant can
        // be used to call it. A code outside 1 to 9, such as 0 or 10, matches no case and the
        // method returns null.
        AdLayoutType layoutType = null;
        switch (value){
            case 1:
                layoutType=ONE_IMAGE;
                break;
            case 2:
                layoutType=LEFT_IMAGE;
                break;
            case 3:
                layoutType=RIGHT_IMAGE;
                break;
            case 4:
                layoutType=TOP_IMAGE;
                break;
            case 5:
                layoutType=DOWN_IMAGE;
                break;
            case 6:
                layoutType=THREE_IMAGE;
                break;
            case 7:
                layoutType=WORD;
                break;
            case 8:
                layoutType=ONE_IMAGE_WITH_TOP_TITLE;
                break;
            case 9:
                layoutType=THREE_IMAGE_WITH_IN_LOGO;
                break;
        }

        return layoutType;
    }

}
