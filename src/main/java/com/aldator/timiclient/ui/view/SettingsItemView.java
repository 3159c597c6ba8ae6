/*
 * Settings row view that inflates its layout into itself and then applies the settingName and
 * optional rightText XML attributes. setName, setRightText, setPromptVisibility and
 * setRightImageView each fill or toggle one part of the row.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;

/**
 * 设置自定义view
 */
public class SettingsItemView extends RelativeLayout{

    public TextView mNameTV;
    private TextView mRightTv;
    private ImageView mRightIv;
    private ImageView mPromptIV;
    private ImageView mRightIvPrompt;

    /**
     * Last name passed to setName, kept alongside the label.
     */
    public String mName;

    public SettingsItemView(Context context ,AttributeSet attrs){
        super(context ,attrs);
        LayoutInflater.from(context).inflate(R.layout.view_settings_item ,this ,true);

        mNameTV = (TextView) findViewById(R.id.settings_item_name);
        mPromptIV = (ImageView) findViewById(R.id.settings_item_prompt);
        mRightTv = (TextView) findViewById(R.id.tv_right);
        // Hidden by default; only a non-empty rightText attribute or setRightText call makes it
        // visible.
        mRightTv.setVisibility(GONE);
        mRightIv = (ImageView) findViewById(R.id.iv_right);
        mRightIvPrompt= (ImageView) findViewById(R.id.iv_right_propmt);

        String name;
        TypedArray typedArray = context.obtainStyledAttributes(attrs ,R.styleable.SettingsItemView);
        name = typedArray.getString(R.styleable.SettingsItemView_settingName);
        if (typedArray.hasValue(R.styleable.SettingsItemView_rightText)) {
            setRightText(typedArray.getString(R.styleable.SettingsItemView_rightText));
        }
        typedArray.recycle();

        setName(name);
        setPromptVisibility(false);
    }

    public void setName(String name){
        mName = name;
        mNameTV.setText(name);
    }

    /**
     * Hiding uses INVISIBLE, which keeps the icon's space in the layout, unlike GONE.
     */
    public void setPromptVisibility(boolean isShow){
        if (isShow){
            mPromptIV.setVisibility(VISIBLE);
        } else{
            mPromptIV.setVisibility(INVISIBLE);
        }
    }

    /**
     * Null and empty text both hide the right text.
     */
    public void setRightText(String text){
        if (TextUtils.isEmpty(text)){
            mRightTv.setVisibility(GONE);
        }else {
            mRightTv.setVisibility(VISIBLE);
            mRightTv.setText(text);
        }
    }

    /**
     * Any res of 0 or below counts as no image and hides the right prompt icon; positive values
     * are used as drawable resource ids.
     */
    public void setRightImageView(int res){
        if (res > 0){
            mRightIvPrompt.setVisibility(VISIBLE);
            mRightIvPrompt.setImageResource(res);
        } else{
            mRightIvPrompt.setVisibility(GONE);
        }
    }
}
