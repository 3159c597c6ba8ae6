/*
 * A compound row that inflates its own layout, reads a name, value, default value and icon from
 * its XML attributes, and shows them in three child views. The constructor must inflate before it
 * looks up the children. Every value update goes through setData, so an empty value is shown as
 * the default text and stored as null.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;

public class UserCenterItemView extends RelativeLayout {

    public String name;
    public TextView nameTV;
    public ImageView iconIV;
    public TextView dataTV;
    public String data;
    public String defaultData;
    public Drawable icon;

    public UserCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this view with true has to happen before the findViewById calls, or they
        // would return null.
        LayoutInflater.from(context).inflate(R.layout.view_user_center_item, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserCenterItemView);
        name = typedArray.getString(R.styleable.UserCenterItemView_ucName);
        data = typedArray.getString(R.styleable.UserCenterItemView_ucValue);
        defaultData = typedArray.getString(R.styleable.UserCenterItemView_ucDefaultValue);
        icon = typedArray.getDrawable(R.styleable.UserCenterItemView_ucIcon);
        // The attributes are read into fields before recycling, since the TypedArray must not be
        // used afterwards.
        typedArray.recycle();

        nameTV = (TextView) findViewById(R.id.uc_item_name);
        iconIV = (ImageView) findViewById(R.id.uc_item_icon);
        dataTV = (TextView) findViewById(R.id.uc_item_value);

        nameTV.setText(name);
        iconIV.setImageDrawable(icon);
        setData(data);
    }

    public String getData() {
        return data;
    }

    /**
     * Null and "" are handled alike: data becomes null, so getData never returns an empty string,
     * and the label shows defaultData, which may itself be null.
     */
    public void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            this.data = null;
            dataTV.setText(defaultData);
        } else {
            this.data = data;
            dataTV.setText(data);
        }
    }
}
