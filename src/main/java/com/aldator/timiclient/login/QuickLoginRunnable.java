/*
 * Opens QuickLoginActivity with the LoginView's current mAction, but returns without launching if
 * the activity is already finishing when the delayed post runs.
 */
package com.aldator.timiclient.login;

public class QuickLoginRunnable implements Runnable {
    private final PreLoginResultListener preLoginListener;

    public QuickLoginRunnable(PreLoginResultListener preLoginListener) {
        this.preLoginListener = preLoginListener;
    }

    @Override
    public void run() {
        if (preLoginListener.activity.isFinishing()) {
            return;
        }
        QuickLoginActivity.invoke(preLoginListener.activity, preLoginListener.loginView.mAction);
    }
}
