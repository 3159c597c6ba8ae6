/*
 * Adds the same source marker as AldatorSaveRecordItem to the unexpired-record row, using the same
 * layout. ivSource is set by the matching _ViewBinding class before bindData runs, and bindData
 * lets the parent bind first, then shows or hides the marker by channel_tag.
 */
package com.lanbelio.guihua.other;

import android.view.View;
import android.widget.ImageView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.bean.SaveRecordBean;
import com.lanbelio.guihua.fragmentitem.UnexpiredRecordItem;

//
// 增加来源显示
//
public class AldatorUnexpiredRecordItem extends UnexpiredRecordItem {
    ImageView ivSource;
    private SaveRecordBean saveRecordBean;

    @Override
    public int getItemLayout() {
        // Shared with AldatorSaveRecordItem; this layout must contain the iv_source view.
        return R.layout.gh_item_aldator_save_record_new;
    }

    @Override
    public void bindData(SaveRecordBean bean, int position) {
        super.bindData(bean, position);
        // Tags "1000" and "1001" pick different drawables; any other value, null included, hides
        // the marker with GONE.
        if ("1000".equals(bean.channel_tag)) {
            ivSource.setVisibility(View.VISIBLE);
            ivSource.setImageResource(R.drawable.gh_shape_ovel_7f9fea);
           } else if ("1001".equals(bean.channel_tag)) {
            ivSource.setVisibility(View.VISIBLE);
            ivSource.setImageResource(R.drawable.gh_shape_ovel_f1ad75);
           } else {
            ivSource.setVisibility(View.GONE);
        }
    }
}
