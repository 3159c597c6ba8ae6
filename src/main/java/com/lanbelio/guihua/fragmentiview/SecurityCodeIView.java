/*
 * Security-code fragment view with no methods of its own beyond the base fragment view.
 */
package com.lanbelio.guihua.fragmentiview;

import com.lanbelio.guihua.base.mvp.fragment.GHIViewFragment;

public interface SecurityCodeIView extends GHIViewFragment {

}
