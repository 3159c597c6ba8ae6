// Stand-in for the outside UnionPay SDK (package sdk.payment.module.core.resources): the texts of its pages.
package sdk.payment.module.core.resources;

public final class ResourceKeys {
    public static final class strings {
        public static final String linkTitle = "详情";
        public static final String loadingText = "正在加载…";
        public static final String noHceCardText = "没有可用的卡";
    }
}
