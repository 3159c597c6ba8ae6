// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.ad.listener;

import com.calrizo.ad.error.CalrizoError;

public interface AdListener {
    void onAdFailed(CalrizoError error);
}
