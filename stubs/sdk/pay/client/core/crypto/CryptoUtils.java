// Stand-in for the outside UnionPay SDK (package sdk.pay.client.core.crypto): nothing is encrypted, so the text comes back as given.
package sdk.pay.client.core.crypto;

public final class CryptoUtils {
    public static String decrypt(String text, String key) {
        return text;
    }
}
