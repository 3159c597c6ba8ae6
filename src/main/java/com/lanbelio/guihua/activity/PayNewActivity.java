/*
 * Purchase screen where the user enters an amount, picks a bank card and optionally a coupon or
 * the red option, then buys. It is the view half of an MVP pair: text changes, clicks, coupon
 * results and resume events are forwarded to the PayNewIPresenter along with the current amount
 * text. The presenter answers through the PayNewIView setters, which fill labels, toggle rows and
 * enable the buy button. The PayNewImpl configuration travels through the global link map under a
 * string key. The key is created in startPayNewActivity or the open-account callback and removed
 * in onDestroy.
 */
package com.lanbelio.guihua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.account.impl.GHOpenAccountImpl;
import com.lanbelio.guihua.account.utils.GHOpenAccountHelper;
import com.lanbelio.guihua.activityipresenter.PayNewIPresenter;
import com.lanbelio.guihua.activityiview.PayNewIView;
import com.lanbelio.guihua.activitypresenter.PayNewPresenter;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragment.ConfirmCancelDialogFragment;
import com.lanbelio.guihua.impl.PayNewImpl;
import com.lanbelio.guihua.utils.GHSDKAppUtils;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

@Presenter(PayNewPresenter.class)
public class PayNewActivity extends GHABActivity<PayNewIPresenter>
    implements TextWatcher, PayNewIView, ConfirmCancelDialogFragment.ConfirmCancelCallBack {
  /**
   * Both launch paths write the key with putSerializable, and initData reads it with
   * getStringExtra; this works because the value is a String.
   */
  public static final String PAYNEWACTIVITYIMPLTAG = "payNewActivityImplTag";

  /**
   * These package-private widget fields are never assigned in this class; they must be set from
   * outside before initData runs, or the first use throws NullPointerException.
   */
  TextView tvSaleAgreement;
  TextView tvGoNext;
  LinearLayout llPayContentAdditional;
  TextView tvAddBank;
  ImageView ivBankLogo;
  TextView tvPayBank;
  EditText etBuyMoney;
  TextView tvYearReturn;
  TextView tvPayBankContent;
  TextView tvPayBankLimitContent;
  TextView tvExpectedReturnContent;
  /**
   * Looked up once in initData; every later decision about help, coupons, the red option and extra
   * rows reads from it.
   */
  private PayNewImpl mPayNewImpl;
  LinearLayout llTitleContent;
  RelativeLayout rlRed;
  CheckBox cbUseRed;
  TextView tvRedContent;
  RelativeLayout rlCertificate;
  TextView tvCertificateContent;
  TextView tvRight;
  TextView tvCouponAdd;
  RelativeLayout rlGetIntegral;
  TextView tvGetIntegralNumber;
  CardView cvPayContentAdditional;
  /**
   * Created on the first confirmation request and reused for later ones.
   */
  private ConfirmCancelDialogFragment confirmCancelDialogFragment;

  /**
   * Kept so onDestroy can remove the same link-map entry that initData read.
   */
  private String linkMapkey;

  @Override public int actionBarLayoutID() {
    return R.layout.gh_actionbar;
  }

  @Override public int layoutId() {
    return R.layout.gh_activity_pay_new;
  }

  @Override public void setActionbarTitle(Object title, int type) {
    super.setActionbarTitle(title, type);
    tv_title.setText((String) title);
  }

  @Override public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    setActionbarTitle(getResources().getString(R.string.gh_pay), 0);
    // The text is always set, but the help button is only shown when the impl supplies a non-empty
    // help URL.
    tvRight.setText(GHHelper.getInstance()
      .getString(R.string.gh_help));

    linkMapkey = getIntent().getStringExtra(PAYNEWACTIVITYIMPLTAG);
    // The cast relies on the entry being a PayNewImpl, which both launch paths in this class
    // store.
    mPayNewImpl = (PayNewImpl) GHSDKGlobalVariable.getInstance()
      .getBaseImplForKey(linkMapkey);

    if (StringUtils.isNotEmpty(mPayNewImpl.getHelpUrl())) {
      tvRight.setVisibility(View.VISIBLE);
    } else {
      tvRight.setVisibility(View.GONE);
    }

    // The null check on the product bean guards the annotations access; the points row appears
    // only when the bean exists and is_points_obtained is true.
    if (mPayNewImpl.getHoarderProductBean() != null && mPayNewImpl.getHoarderProductBean().annotations.is_points_obtained) {
      rlGetIntegral.setVisibility(View.VISIBLE);
    } else {
      rlGetIntegral.setVisibility(View.GONE);
    }


    // The presenter gets the configuration before the bank list and coupon requests. The coupon
    // lookup uses whatever amount text the field holds at this moment.
    getPresenter().initProduct(mPayNewImpl);
    getPresenter().getBanksCardList();
    getPresenter().getOrderCoupon(etBuyMoney.getText().toString());

    // The watcher is attached after the presenter calls above, so amount changes made during them
    // do not trigger changeExpectedReturn; later ones do.
    etBuyMoney.addTextChangedListener(this);
    setAgreeMentClick();
    showContent();
    // Starts with the keyboard hidden; onKeyDown compares against this window attribute.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    boolean isCoupon = mPayNewImpl.isShowCoupon();
    boolean isRed = mPayNewImpl.isShowRed();
    ArrayList<View> views = mPayNewImpl.getAddShowItem(this);
    // The card is hidden only when coupon, red option and extra views are all absent. For example,
    // with coupon off, red on and no views, the card shows with only the red row.
    if (!isCoupon && !isRed && (views == null || views.size() <= 0)) {
      cvPayContentAdditional.setVisibility(View.GONE);
    } else {
      cvPayContentAdditional.setVisibility(View.VISIBLE);
      rlCertificate.setVisibility(isCoupon ? View.VISIBLE : View.GONE);
      rlRed.setVisibility(isRed ? View.VISIBLE : View.GONE);

      if (views != null && views.size() > 0) {
        for (View view : views) {
          llPayContentAdditional.addView(view);
        }
      }
    }

    // Title views are added whether or not the additional card is visible.
    ArrayList<View> titleViews = mPayNewImpl.getAddShowTitleItem(this);

    if (titleViews != null && titleViews.size() > 0) {
      for (View view : titleViews) {
        llTitleContent.addView(view);
      }
    }

  }

  TextView tv_title;

  @Override protected void onDestroy() {
    super.onDestroy();
    // A configuration change keeps the entry so the recreated activity can look it up again.
    if (!isChangingConfigurations()) {
      GHSDKGlobalVariable.getInstance().removeBaseImplForKey(linkMapkey);
    }
  }

  public static void startPayNewActivity(
      FragmentActivity fragmentActivity, PayNewImpl payNewImpl) {
    // When isValidate is true, the open-account flow runs first and the screen opens only from
    // PayNewOpenAccountCallBack. Otherwise the impl is registered and the screen starts
    // immediately.
    if (payNewImpl.isValidate()) {
      GHOpenAccountHelper.openAccount(fragmentActivity, true,
        new PayNewOpenAccountCallBack(fragmentActivity, payNewImpl));
    } else {
      String key = GHSDKGlobalVariable.getInstance()
        .setBaseImplToLinkMap(payNewImpl);
      Bundle bundle = new Bundle();
      bundle.putSerializable(PAYNEWACTIVITYIMPLTAG, key);
      Intent intent = new Intent();
      intent.setClass(fragmentActivity, PayNewActivity.class);
      intent.putExtras(bundle);
      fragmentActivity.startActivity(intent);
    }
  }

  public void finish(View view) {
    // While isVariableDate is false, leaving asks for confirmation; the dialog's third text comes
    // from the global string map entry "zqexit".
    if (!getPresenter().isVariableDate()) {
      if (confirmCancelDialogFragment == null) {
        String confirmText = GHHelper.getInstance()
          .getString(R.string.gh_is_confirm_buy);
        confirmCancelDialogFragment =
            ConfirmCancelDialogFragment.newInstance(GHHelper.getInstance()
              .getString(R.string.gh_is_cancle_buy), confirmText, GHSDKGlobalVariable.getInstance()
              .getStringMap()
              .get("zqexit"), this);
      }
      // comfirm closes the screen and cancle leaves it open.
      confirmCancelDialogFragment.show(getFManager(), "");
    } else {
      activityFinish();
    }
  }

  public void right(View view) {
    // A true return means the impl handled the click itself, so the default of opening the help
    // URL is skipped.
    if (mPayNewImpl.clickTitleRight(tvRight.getText().toString(), mPayNewImpl.getHelpUrl())) {
      return;
    }

    if (StringUtils.isNotEmpty(mPayNewImpl.getHelpUrl())) {
      GHSDKAppUtils.goWebForParameter(mPayNewImpl.getHelpUrl());
    }
  }

  /**
   * Click handlers pass the raw field text unparsed, so an empty field reaches the presenter as
   * "".
   */
  public void goBuy(View view) {
    getPresenter().goBuy(etBuyMoney.getText().toString());
  }

  public void selectBank(View view) {
    getPresenter().selectBank(etBuyMoney.getText().toString());
  }

  /**
   * Tapping the red option only asks for a recalculation; the presenter reads the checkbox state
   * back through getIsUseRed.
   */
  public void useRed(View view) {
    getPresenter().changeExpectedReturn(etBuyMoney.getText().toString());
  }

  @Override public void setProductData(String str) {
    tvYearReturn.setText(str);
  }

  @Override public String getPurchaseAmount() {
    return etBuyMoney.getText().toString();
  }

  @Override public void setPurchaseAmount(String amount) {
    // setText fires afterTextChanged, which recalculates the expected return.
    etBuyMoney.setText(amount);
    Editable etext = etBuyMoney.getText();
    // Moves the cursor to the end; for "1000" the caret lands at index 4.
    Selection.setSelection(etext, etext.length());
  }

  @Override public void setPurchaseAmountHint(String hint) {
    etBuyMoney.setHint(hint);
  }

  @Override public void setBank(String card) {
    tvPayBankContent.setText(card);
  }

  @Override public void setBankLimit(String bankLimit) {
    tvPayBankLimitContent.setText(bankLimit);
  }

  @Override public void setExpectedReturn(String expectedReturn) {
    tvExpectedReturnContent.setText(expectedReturn);
  }

  /**
   * When clickable is false the button ignores clicks and turns gray. It does not become disabled.
   */
  @Override public void changGoBuyClickable(boolean clickable) {
    tvGoNext.setClickable(clickable);
    if (clickable) {
      tvGoNext.setBackgroundResource(R.drawable.gh_selector_btn_yellow);
    } else {
      tvGoNext
        .setBackgroundResource(R.drawable.gh_shape_btn_gray_normal);
    }
  }

  /**
   * True shows the add-card prompt and hides the three bank detail views; false does the reverse.
   */
  @Override public void isShowBankDefault(boolean isShowDefault) {
    if (isShowDefault) {
      ivBankLogo.setVisibility(View.VISIBLE);
      tvAddBank.setVisibility(View.VISIBLE);

      tvPayBank.setVisibility(View.GONE);
      tvPayBankContent.setVisibility(View.GONE);
      tvPayBankLimitContent.setVisibility(View.GONE);
    } else {
      ivBankLogo.setVisibility(View.GONE);
      tvAddBank.setVisibility(View.GONE);

      tvPayBank.setVisibility(View.VISIBLE);
      tvPayBankContent.setVisibility(View.VISIBLE);
      tvPayBankLimitContent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only the icon and text colour change here; click handling is left as it is.
   */
  @Override public void isShowClickableBank(boolean clickable) {
    if (clickable) {
      ivBankLogo.setImageResource(R.drawable.gh_card_start);
      tvAddBank.setTextColor(GHHelper.getInstance()
        .getResources()
        .getColor(R.color.GHSDKF5A623));
    } else {
      ivBankLogo.setImageResource(R.drawable.gh_card_normal);
      tvAddBank.setTextColor(GHHelper.getInstance()
        .getResources()
        .getColor(R.color.GHSDK9B9B9B));
    }
  }

  @Override public void setCertificate(String certificate) {
    tvCertificateContent.setText(certificate);
  }

  @Override public void setRed(String red) {
    // The normal colour applies when the box is checked or still clickable; the faded colour
    // applies only when it is unchecked and unclickable.
    if (cbUseRed.isChecked()) {
      tvRedContent.setTextColor(getResources().getColor(R.color.GHSDK6A6A6A));
    } else {
      if (cbUseRed.isClickable()) {
        tvRedContent.setTextColor(getResources().getColor(R.color.GHSDK6A6A6A));
      } else {
        tvRedContent.setTextColor(getResources().getColor(R.color.GHSDKEBEBEB));
      }
    }
    tvRedContent.setText(red);
  }

  @Override public boolean getIsUseRed() {
    return cbUseRed.isChecked();
  }

  @Override public void setGoNextText(String text) {
    tvGoNext.setText(text);
  }

  @Override public void setRedClickableRed(boolean clickENabled) {
    cbUseRed.setClickable(clickENabled);
    // Disabling also unchecks, so getIsUseRed returns false while the option is unavailable.
    if (!clickENabled) cbUseRed.setChecked(false);
  }

  @Override public void setCouponClickableRed(boolean clickENabled) {
    // Clickability is set on the whole coupon row, so chooseCoupon is reached only while it is
    // enabled.
    rlCertificate.setClickable(clickENabled);

    if (clickENabled) {
      tvCertificateContent.setTextColor(getResources().getColor(R.color.GHSDK6A6A6A));
    } else {
      tvCertificateContent.setTextColor(getResources().getColor(R.color.GHSDKEBEBEB));
    }
  }

  @Override public void showCouponAdd(boolean isShow) {
    tvCouponAdd.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  @Override public void setGetIntegral(String text) {
    tvGetIntegralNumber.setText(text);
  }

  //选择优惠券
  public void chooseCoupon(View view) {
    getPresenter().selectCoupon();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only result code 3 is handled; the chosen coupon is read from the "coupontag" extra and
    // passed with the current amount.
    if (resultCode == 3) {
      getPresenter()
        .setCouponDefault((MyCouponBeanApp) data.getSerializableExtra(
          "coupontag"), etBuyMoney.getText().toString());
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start,
      int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before,
      int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    // Runs after every edit, typed or set through setPurchaseAmount.
    getPresenter().changeExpectedReturn(etBuyMoney.getText().toString());
  }

  private void setAgreeMentClick() {
    // The last nine characters become the link. For text of length 20 the span covers 11 to 20;
    // text of nine or fewer characters gets no link.
    if (tvSaleAgreement.getText().length() > 9) {
      SpannableString spannableStringGiftAgreement =
          new SpannableString(tvSaleAgreement.getText());
      GHSDKStringUtils.setClickableTextView(tvSaleAgreement,
        spannableStringGiftAgreement,
        tvSaleAgreement.getText().length() - 9,
        tvSaleAgreement.getText().length(),
        new GHSDKStringUtils.MyClickSpan(
          new GHSDKStringUtils.OnTextViewClickLinstener() {
            @Override public void clickTextView() {
              // Without a product bean there is no agreement_url, so the tap does nothing.
              if (mPayNewImpl.getHoarderProductBean() == null) {
                return;
              }
              Bundle bundle = new Bundle();
              bundle.putString(
                WebForParameterActivity.URL,
                mPayNewImpl.getHoarderProductBean().agreement_url);
              bundle.putString(
                WebForParameterActivity.TITLE,
                GHHelper.getInstance()
                  .getString(
                    R.string.gh_sale_agreement_content));
              intent2Activity(WebForParameterActivity.class, bundle);
            }

            @Override public void setStyle(TextPaint ds) {
              ds.setColor(GHHelper.getInstance()
                .getResources()
                .getColor(R.color.GHSDK1975D1));
              // The link is shown in a set colour without an underline.
              ds.setUnderlineText(false);
            }
          }));
    }
  }

  /**
   * Dismissing the dialog with cancel leaves the purchase screen open.
   */
  @Override public void cancle() {
  }

  @Override public void comfirm() {
    activityFinish();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Unless the soft input mode has been switched to visible, back goes through finish(null),
      // which may show the confirmation. The event is then consumed.
      int mode = getWindow().getAttributes().softInputMode;
      if (mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
        finish(null);
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, including the first one right after initData, and reapplies the impl's
    // default coupon against the current amount.
    if (mPayNewImpl != null)
      getPresenter().setCouponDefault(
        mPayNewImpl.getDefalutCouponBeanApp(), etBuyMoney.getText().toString());
  }

  /**
   * The impl is told the open-account outcome either way. Only on success is it registered in the
   * link map and the screen launched from the stored context, which is the activity given to
   * startPayNewActivity.
   */
  public static class PayNewOpenAccountCallBack
      implements GHOpenAccountImpl {
    private PayNewImpl payNewImpl;
    private Context context;

    public PayNewOpenAccountCallBack(Context context,
        PayNewImpl payNewImpl) {
      this.payNewImpl = payNewImpl;
      this.context = context;
    }

    @Override public void openAccountListener(boolean isOpen) {
      payNewImpl.openAccount(isOpen);
      if (isOpen) {
        String key = GHSDKGlobalVariable.getInstance()
          .setBaseImplToLinkMap(payNewImpl);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYNEWACTIVITYIMPLTAG, key);
        Intent intent = new Intent();
        intent.setClass(context, PayNewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    }
  }
}
