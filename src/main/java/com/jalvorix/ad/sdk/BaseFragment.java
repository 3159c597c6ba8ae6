/*
 * Gives fragments a short toast helper that does nothing while the fragment has no activity.
 */
package com.jalvorix.ad.sdk;

import android.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {
    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
