/*
 * View contract with one callback that receives a due date string.
 */
package com.lanbelio.guihua.activityiview;

import com.lanbelio.guihua.base.mvp.GHIViewABActivity;

public interface ProductDescriptionIView extends GHIViewABActivity {
    void setDueDate(String date);
}
