/*
 * List view type for the record lists; it adds nothing to the pull-down list fragment contract.
 */
package com.lanbelio.guihua.fragmentiview;

import com.lanbelio.guihua.base.mvp.fragment.GHIViewPullDownRecycleListFragment;

public interface BaseRecordListIView extends GHIViewPullDownRecycleListFragment {

}
