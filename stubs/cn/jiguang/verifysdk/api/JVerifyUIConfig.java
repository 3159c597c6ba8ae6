// Stand-in for the outside JVerification one-tap login SDK (not served by Maven Central): the auth page is never shown, so its look is not kept.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.List;

/**
 * Unlike JVerification's own builder, which keeps each look setting for its one-tap login page,
 * this builder's setters ignore their arguments and only return the builder.
 */
public class JVerifyUIConfig {
    public static class Builder {
        public Builder setLogBtnHeight(int value) {
            return this;
        }
        public Builder setLogBtnOffsetY(int value) {
            return this;
        }
        public Builder setLogBtnTextColor(int value) {
            return this;
        }
        public Builder setLogBtnTextSize(int value) {
            return this;
        }
        public Builder setLogBtnWidth(int value) {
            return this;
        }
        public Builder setNavColor(int value) {
            return this;
        }
        public Builder setNumFieldOffsetY(int value) {
            return this;
        }
        public Builder setNumberColor(int value) {
            return this;
        }
        public Builder setNumberFieldHeight(int value) {
            return this;
        }
        public Builder setPrivacyCheckDialogContentTextPaddingB(int value) {
            return this;
        }
        public Builder setPrivacyCheckDialogContentTextPaddingL(int value) {
            return this;
        }
        public Builder setPrivacyCheckDialogContentTextPaddingR(int value) {
            return this;
        }
        public Builder setPrivacyCheckDialogContentTextPaddingT(int value) {
            return this;
        }
        public Builder setPrivacyCheckDialogContentTextSize(int value) {
            return this;
        }
        public Builder setPrivacyCheckDialogTitleTextSize(int value) {
            return this;
        }
        public Builder setPrivacyCheckboxSize(int value) {
            return this;
        }
        public Builder setPrivacyNavColor(int value) {
            return this;
        }
        public Builder setPrivacyNavTitleTextColor(int value) {
            return this;
        }
        public Builder setPrivacyNavTitleTextSize(int value) {
            return this;
        }
        public Builder setPrivacyOffsetX(int value) {
            return this;
        }
        public Builder setPrivacyOffsetY(int value) {
            return this;
        }
        public Builder setPrivacyTextSize(int value) {
            return this;
        }
        public Builder setPrivacyTextWidth(int value) {
            return this;
        }
        public Builder setSloganOffsetY(int value) {
            return this;
        }
        public Builder setSloganTextColor(int value) {
            return this;
        }
        public Builder setSloganTextSize(int value) {
            return this;
        }
        public Builder setCheckedImgPath(String value) {
            return this;
        }
        public Builder setLogBtnImgPath(String value) {
            return this;
        }
        public Builder setLogBtnText(String value) {
            return this;
        }
        public Builder setNavReturnImgPath(String value) {
            return this;
        }
        public Builder setPrivacyCheckDialogBackgroundImgPath(String value) {
            return this;
        }
        public Builder setPrivacyCheckDialogLogBtnImgPath(String value) {
            return this;
        }
        public Builder setUncheckedImgPath(String value) {
            return this;
        }
        public Builder enablePrivacyCheckDialog(boolean value) {
            return this;
        }
        public Builder setLogoHidden(boolean value) {
            return this;
        }
        public Builder setNavTransparent(boolean value) {
            return this;
        }
        public Builder setNeedCloseAnim(boolean value) {
            return this;
        }
        public Builder setNeedStartAnim(boolean value) {
            return this;
        }
        public Builder setPrivacyCheckboxHidden(boolean value) {
            return this;
        }
        public Builder setPrivacyState(boolean value) {
            return this;
        }
        public Builder setPrivacyStatusBarColorWithNav(boolean value) {
            return this;
        }
        public Builder setPrivacyWithBookTitleMark(boolean value) {
            return this;
        }
        public Builder setSloganHidden(boolean value) {
            return this;
        }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return this;
        }
        public Builder setPrivacyText(String beforeText, String endText) {
            return this;
        }
        public Builder setPrivacyNavReturnBtn(View view) {
            return this;
        }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            return this;
        }
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            return this;
        }
        /**
         * The built config holds none of the settings passed to the builder.
         */
        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
