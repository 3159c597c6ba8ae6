// Stand-in for the outside UnionPay SDK (package sdk.pay.client.core.res): the texts of its pages.
package sdk.pay.client.core.res;

public class Strings {
    public static final Strings instance = new Strings();

    public String processingText = "正在处理…";
    /** The text shown when a request fails. */
    public String m0 = "处理失败，请稍后再试";
}
