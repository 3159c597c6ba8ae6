// Stand-in for the outside JVerification one-tap login SDK (not served by Maven Central): no carrier service, so one-tap is not available.
package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * One-tap is not available here: checkVerifyEnable answers false, a pre-login answers 7001 and a
 * login answers 6002 (cancelled), unless a test sets an answer with setTestAnswer.
 */
public class JVerificationInterface {
    private static Integer testCode;
    private static String testToken;

    public static void setTestAnswer(Integer code, String token) {
        testCode = code;
        testToken = token;
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return testCode != null;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(testCode != null ? 7000 : 7001, testCode != null ? "" : "not supported", null);
        }
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(testCode != null ? testCode : 6002, testCode != null ? testToken : "cancelled", null, null);
        }
    }

    public static void dismissLoginAuthActivity() {
    }
}
