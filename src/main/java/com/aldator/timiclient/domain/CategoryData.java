/*
 * Holds one category's display data in public mutable fields: icon resource id, title, color,
 * amount, type value and item count. The nested Builder creates the two starting entries, an
 * income one with type value 0 and an outcome one with type value 1. Each starts with zero amount
 * and zero count.
 */
package com.aldator.timiclient.domain;

import android.content.Context;

import com.aldator.timiclient.utils.CommonUtils;

public class CategoryData {
    public int icoResId;
    public String title;
    public int color;
    public double num;
    public int typeValue;
    public int itemCount;

    public CategoryData() {

    }

    public CategoryData(int icoResId, String title, int color, double num, int typeValue, int itemCount) {
        this.icoResId = icoResId;
        this.title = title;
        this.color = color;
        this.num = num;
        this.typeValue = typeValue;
        this.itemCount = itemCount;
    }

    /**
     * Neither factory reads its Context. Each takes the icon from CommonUtils, keyed by the same
     * number it stores in typeValue, so icon and type stay matched.
     */
    public static class Builder {
        public static CategoryData buildIncomeCate(Context context) {
            CategoryData categoryData = new CategoryData();
            categoryData.icoResId = CommonUtils.getTypeBigDrawableId(0);
            categoryData.title = "收入";
            categoryData.color = 0x16630784;
            categoryData.num = 0;
            categoryData.itemCount = 0;
            categoryData.typeValue = 0;
            return categoryData;
        }
        public static CategoryData buildOutcomeCate(Context context) {
            CategoryData categoryData = new CategoryData();
            categoryData.icoResId = CommonUtils.getTypeBigDrawableId(1);
            categoryData.title = "一般";
            categoryData.color = 0x16630784;
            categoryData.num = 0;
            categoryData.itemCount = 0;
            categoryData.typeValue = 1;
            return categoryData;
        }
    }
}
