/*
 * Lists the user's bound cards and other payment media, lets the user pick one for the current
 * payment, remove one by long press, or reload the list after entering a payment password.
 * onCreate reads the caller's extras, loadCardList picks the row source by couponKind and
 * pageFrom, and refreshCardList wraps it in a new CardAdapter. When online, requestRandomKey leads
 * to queryBindCards, whose success stores the seed items and refreshes the list again. A picked
 * row goes through buildPayInfo, then back to the caller or on to the next screen. Password
 * screens return through onActivityResult, where code 0 removes a card and code 1 reloads the
 * list.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.state.StateEvent;
import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SalesInfoForQuickPayItem;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.GetSalesInfoForQuickPayAction;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.MyListView;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as click, item-click and long-click listener in onCreate, so the title buttons,
 * the footer row and every list row all route into the three callbacks at the end of the class.
 */
public class SelectBankCardActivity extends BasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Inner, non-static adapter: besides its own list it reads the activity's accBalance,
     * pageFrom, payMedium, cardNum and the inherited couponKind on every getView, so changes to
     * those fields show after the next redraw.
     */
    final class CardAdapter extends BaseAdapter {

        /**
         * Maps a card number to its discount entry. querySalesInfo fills it through setSalesInfo;
         * it is null until then or after an empty map, and then no row shows a discount label.
         */
        private HashMap<String, SalesInfoForQuickPayItem> salesInfoMap;
        private Context context;
        /**
         * Held by reference, not copied: refreshCardList passes bankCardList, so positions here
         * match the positions used by onItemClick and onItemLongClick.
         */
        private ArrayList<UserPayItemInfo> cardList;

        CardAdapter(Context context, ArrayList<UserPayItemInfo> list) {
            this.context = context;
            cardList = list;
        }

        /**
         * A null or empty list yields zero rows, which lets refreshCardList build an adapter
         * around a null list.
         */
        @Override
        public final int getCount() {
            if (cardList != null && cardList.size() > 0) {
                return cardList.size();
            } else {
                return 0;
            }
        }

        @Override
        public final Object getItem(int index) {
            return cardList.get(index);
        }

        /**
         * The row position doubles as the id, so ids are not stable when the list changes.
         */
        @Override
        public final long getItemId(int index) {
            return index;
        }

        /**
         * Builds one row in two parts. First, a branch on the row's payment medium sets the logo,
         * name, tail, balance hint and discount label. Then a final block marks the row that
         * matches the caller's current choice with the check image and red text. Media '9', '7',
         * '8' and '6' each get their own layout, and any other or empty medium is drawn as a bank
         * card.
         */
        @Override
        public final View getView(int index, View view, ViewGroup parent) {
            ViewHolder holder;
            String payMedium = null;
            // Rows are recycled through the ViewHolder tag and keep the previous row's state. Each
            // branch below therefore sets visibility explicitly.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_bindcard_item, null);
                holder = new ViewHolder();
                holder.logoView = (ImageView) view.findViewById(R.id.bindCard_banklogo);
                holder.nameView = (TextView) view.findViewById(R.id.bindCard_name_and_cardtype_tv);
                holder.tailView = (TextView) view.findViewById(R.id.bindCard_tail_text);
                holder.balanceLayout = (LinearLayout) view.findViewById(R.id.bindCard_balance_able_lay);
                holder.balanceView = (TextView) view.findViewById(R.id.bindCard_balance_able);
                holder.arrowView = (ImageView) view.findViewById(R.id.bindCard_item_arrow_img);
                holder.couponView = (TextView) view.findViewById(R.id.bindCard_coupon_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // This local shadows the activity field of the same name; the selection block below
            // reaches the activity's value through SelectBankCardActivity.this.
            payMedium = cardList.get(index).paymentMedium;
            String cardType = cardList.get(index).cardType;
            // PayUtils.ellipsize with a limit of 4 supplies the bank name for most branches; the
            // medium '6' branch calls it again with 6.
            String bankNameEllipsized = PayUtils.ellipsize(cardList.get(index).bankName, 4);
            // A null or empty medium also takes this non-'9' path, so a row with no medium is
            // drawn as an ordinary bank card.
            if (TextUtils.isEmpty(payMedium) || !payMedium.equals("9")) {
                holder.nameView.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                holder.tailView.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                String lastFour;
                // Hidden first because a recycled row may still show a label; only the generic
                // card branch can make it visible again.
                holder.couponView.setVisibility(View.GONE);
                // The nested tests send medium '7' to the last else, '8' to the middle else, '6'
                // to the next branch, and anything else to the generic card layout.
                if (TextUtils.isEmpty(payMedium) || !"7".equals(payMedium)) {
                    if (TextUtils.isEmpty(payMedium) || !"8".equals(payMedium)) {
                        if (!TextUtils.isEmpty(payMedium) && "6".equals(payMedium)) {
                            holder.logoView.setVisibility(View.GONE);
                            holder.balanceLayout.setVisibility(View.GONE);
                            String accountBankName = PayUtils.ellipsize(cardList.get(index).bankName, 6);
                            // Whatever getLastFourDigits returns is wrapped in brackets, so '4321'
                            // becomes '(4321)'; an empty result adds no suffix.
                            if (!PayUtils.isEmpty(PayUtils.getLastFourDigits(cardList.get(index).cardNum))) {
                                lastFour = PayUtils.getLastFourDigits(cardList.get(index).cardNum);
                                lastFour = "(" + lastFour + ")";
                            } else {
                                lastFour = "";
                            }
                            holder.nameView.setText(accountBankName + lastFour);
                        } else {
                            // In this branch the logo is always shown: PayUtils.getBankLogoRes
                            // picks it from the shortened bank name, and an empty name falls back
                            // to the default logo.
                            holder.logoView.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(bankNameEllipsized)) {
                                holder.logoView.setImageResource(R.drawable.bank_logo_default);
                            } else {
                                holder.logoView.setImageResource(PayUtils.getBankLogoRes(bankNameEllipsized));
                            }
                            holder.balanceLayout.setVisibility(View.GONE);
                            if (!PayUtils.isEmpty(PayUtils.getLastFourDigits(cardList.get(index).cardNum))) {
                                lastFour = PayUtils.getLastFourDigits(cardList.get(index).cardNum);
                                lastFour = "(" + lastFour + ")";
                            } else {
                                lastFour = "";
                            }
                            // Card type "1" or "c" reads as credit, and "0" or "d" as debit. Type
                            // "8" gets a fixed suffix. Any other type shows the bank name and
                            // suffix alone.
                            if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                                holder.nameView.setText(bankNameEllipsized + context.getResources().getString(R.string.ppplugin_add_card_supportcard_credit) + lastFour);
                            } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                                holder.nameView.setText(bankNameEllipsized + context.getResources().getString(R.string.ppplugin_add_card_supportcard_debit) + lastFour);
                            } else if (cardType.equals("8")) {
                                holder.nameView.setText(bankNameEllipsized + "\u5168\u6c11\u82b1" + lastFour);
                            } else {
                                holder.nameView.setText(bankNameEllipsized + lastFour);
                            }
                            // A discount label appears only when querySalesInfo returned an entry
                            // whose cardNo equals this row's cardNum. The amount is formatted by
                            // PayUtils.formatAmount and placed between a fixed prefix and suffix.
                            if (salesInfoMap == null 
                                    || !salesInfoMap.containsKey(cardList.get(index).cardNum)) {
                                holder.couponView.setVisibility(View.GONE);
                            } else {
                                String discountAmount = PayUtils.formatAmount(salesInfoMap.get(cardList.get(index).cardNum).discountAmt, 1);
                                holder.couponView.setText("\u4f18\u60e0" + discountAmount + "\u5143");
                                holder.couponView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Medium '8' rows show a dedicated logo only when the shortened bank name
                        // contains the same fixed text used for card type '8' above. The name is
                        // shown without a card-number suffix.
                        if (bankNameEllipsized.indexOf("\u5168\u6c11\u82b1") != -1) {
                            holder.logoView.setVisibility(View.VISIBLE);
                            holder.logoView.setImageResource(R.drawable.bankimg_quanminhua);
                        } else {
                            holder.logoView.setVisibility(View.GONE);
                        }
                        holder.balanceLayout.setVisibility(View.GONE);
                        holder.nameView.setText(bankNameEllipsized);
                    }
                } else {
                    // Medium '7' rows show no logo, just the shortened bank name and the bracketed
                    // last four digits.
                    holder.logoView.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    if (!PayUtils.isEmpty(PayUtils.getLastFourDigits(cardList.get(index).cardNum))) {
                        lastFour = PayUtils.getLastFourDigits(cardList.get(index).cardNum);
                        lastFour = "(" + lastFour + ")";
                    } else {
                        lastFour = "";
                    }
                    holder.nameView.setText(bankNameEllipsized + lastFour);
                }
                // Cleared for every non-'9' row, because a recycled '9' row may have left a
                // balance here.
                holder.tailView.setText("");
            } else {
                // The medium '9' row uses a fixed icon and prompt text instead of a bank name. Its
                // tail shows accBalance, and how the balance is judged depends on couponKind and
                // pageFrom.
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setImageResource(R.drawable.qmf_icon);
                holder.nameView.setText(context.getResources().getString(R.string.ppplugin_accountpay_prompt));
                // For couponKind '2', '5' or '4', or when the screen was opened from
                // DialogQuickPayActivity, a non-empty balance is compared with
                // WelcomeActivity.amount. Both strings must parse as decimals for the BigDecimal
                // constructors.
                if ((couponKind.equals("2") 
                        || couponKind.equals("5") 
                        || pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()) 
                        || couponKind.equals("4")) 
                        && !PayUtils.isEmpty(accBalance)) {
                    String balanceText = "(\u00a5" + PayUtils.formatAmount(accBalance, 1) + ")";
                    holder.tailView.setText(balanceText);
                    // compareTo returns -1 when the balance is below the order amount. With a
                    // balance of '10.00' and an amount of '25.00', the row turns gray and the
                    // balance hint layout appears; at '25.00' or above, the row stays normal.
                    if (new BigDecimal(accBalance).compareTo(new BigDecimal(WelcomeActivity.amount)) == -1) {
                        holder.nameView.setTextColor(getResources().getColor(R.color.gray));
                        holder.tailView.setTextColor(getResources().getColor(R.color.gray));
                        holder.balanceLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.tailView.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.balanceLayout.setVisibility(View.GONE);
                    }
                    // The '9' row can carry a discount label too, keyed by its own cardNum in the
                    // same map.
                    if (salesInfoMap == null 
                            || !salesInfoMap.containsKey(cardList.get(index).cardNum)) {
                        holder.couponView.setVisibility(View.GONE);
                    } else {
                        String discount = PayUtils.formatAmount(salesInfoMap.get(cardList.get(index).cardNum).discountAmt, 1);
                        holder.couponView.setText("\u4f18\u60e0" + discount + "\u5143");
                        holder.couponView.setVisibility(View.VISIBLE);
                    }
                } else if (!PayUtils.isEmpty(accBalance) && couponKind.equals("1")) {
                    String balanceText = "(\u00a5" + PayUtils.formatAmount(accBalance, 1) + ")";
                    holder.tailView.setText(balanceText);
                    // With couponKind '1' the balance is judged against zero instead. compareTo !=
                    // 1 means zero or negative, so '0.00' grays the row and shows the hint while
                    // '5.00' does not.
                    if (new BigDecimal(accBalance).compareTo(new BigDecimal("0")) != 1) {
                        holder.nameView.setTextColor(getResources().getColor(R.color.gray));
                        holder.tailView.setTextColor(getResources().getColor(R.color.gray));
                        holder.balanceLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.tailView.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.balanceLayout.setVisibility(View.GONE);
                    }
                } else if (pageFrom.equals(DialogPayActivity.class.getSimpleName()) 
                        || TextUtils.isEmpty(accBalance)) {
                    // From DialogPayActivity, or when no balance is loaded yet, the tail is blank;
                    // every other case shows the balance without changing colors.
                    holder.tailView.setText("");
                } else {
                    holder.tailView.setText("(\u00a5" + PayUtils.formatAmount(accBalance, 1) + ")");
                }
            }
            // Runs after the branches above and overrides their text colors. A row whose medium
            // differs from the caller's payMedium, or has none, is unmarked and gets black text.
            // An equal '9' medium is enough for the check mark, while other media also need an
            // equal card number, because several cards can share one medium.
            if (TextUtils.isEmpty(payMedium) || !payMedium.equals(SelectBankCardActivity.this.payMedium)) {
                holder.arrowView.setVisibility(View.GONE);
                holder.nameView.setTextColor(getResources().getColor(R.color.black_282626));
                holder.tailView.setTextColor(getResources().getColor(R.color.black_282626));
            } else if (payMedium.equals("9")) {
                holder.arrowView.setImageResource(R.drawable.pos_zhifufangshi_choice);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.btn_text_red));
                holder.tailView.setTextColor(getResources().getColor(R.color.btn_text_red));
            } else if (cardList.get(index).cardNum.equals(cardNum)) {
                // Only the name turns red here; the tail keeps the color set earlier in this call.
                holder.arrowView.setImageResource(R.drawable.pos_zhifufangshi_choice);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.btn_text_red));
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.nameView.setTextColor(getResources().getColor(R.color.black_282626));
            }
            return view;
        }

        /**
         * Expects a non-null map. An empty map sets the field to null and returns before
         * notifyDataSetChanged; a non-empty one replaces the map and redraws the rows.
         */
        public final void setSalesInfo(HashMap<String, SalesInfoForQuickPayItem> map) {
            if (map.isEmpty()) {
                salesInfoMap = null;
                return;
            }
            salesInfoMap = map;
            notifyDataSetChanged();
        }
    }

    /**
     * Per-row cache of the child views, stored as the row's tag so findViewById runs only once per
     * inflated row.
     */
    final class ViewHolder {
        ImageView arrowView;
        TextView balanceView;
        LinearLayout balanceLayout;
        TextView couponView;
        ImageView logoView;
        TextView nameView;
        TextView tailView;
    }

    public static String pendingCardNum = "";
    /**
     * Rows in display order; the list callbacks index it directly by position. The footer, when
     * added, sits after the last row.
     */
    private ArrayList<UserPayItemInfo> bankCardList;
    private MyListView cardListView;
    private SelectBankCardActivity.CardAdapter cardAdapter;
    private View footerView;
    private LinearLayout creditCardLayout;
    private TextView updateCardListText;
    /**
     * Row picked by the last long press. onActivityResult reads it for request code 0, so it must
     * be set before the removal password screen returns.
     */
    private UserPayItemInfo longClickedItem;
    /**
     * Simple class name of the calling activity, or empty. It is compared with the
     * DialogPayActivity, DialogInputPwdActivity and DialogQuickPayActivity names throughout to
     * choose data sources and exits.
     */
    String pageFrom = "";
    /**
     * Value taken from the first seed item of the last successful query, and empty until then. The
     * adapter and the result intents for medium '9' read it.
     */
    String accBalance = "";
    private String merchantId;
    /**
     * Key data returned by ActivityInputPayPassword; it is sent with the removal request and with
     * the keyed card-list query.
     */
    private String keyData;
    /**
     * Card number of the caller's current choice, read from the intent; isCardBound and the
     * adapter's check mark compare against it.
     */
    private String cardNum = "";
    private TextView titleView;
    private ImageView returnButton;
    private View textButton;
    private String merchantUserId;
    /**
     * Set only when a row is picked on the path to DialogInputPwdActivity; the
     * DisplayViewPayActivity branch sends it as the 'cardNum' extra.
     */
    private String selectedCardNum = "";
    /**
     * Payment medium of the caller's current choice, read from the intent and updated when a row
     * is picked; the adapter's check mark keys on it.
     */
    private String payMedium;
    private DefaultPayInfo chosenPayInfo = new DefaultPayInfo();
    /**
     * Starts at 0 and returns to 0 after a successful non-quick-pay list load. It becomes 1 after
     * an error, a timeout, an empty list, or any refreshCardList from DialogPayActivity.
     * onItemClick opens the password dialog only at 0, and at 1 adds a state value for
     * DisplayViewPayActivity.
     */
    int loadStatus = 0;
    /**
     * Set true by a long press that starts a removal, and set back to false when a row is picked
     * or a list reload is requested.
     */
    private boolean removePending = false;
    private String mobile;
    private String orderId = "";
    /**
     * Created on the main thread when the activity is constructed. It is used only for
     * postDelayed, and its handleMessage ignores every message.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {}
    };

    /**
     * Copies the row into a new DefaultPayInfo and takes the account number, usrsysid and mobile
     * from the cache or from PayParams. Then, depending on couponKind and pageFrom, it stores the
     * result in selectedPayInfo, persists it, or sets defaultPayInfo. The new object is returned
     * in every case, even when nothing is stored.
     */
    private DefaultPayInfo buildPayInfo(UserPayItemInfo userItem) {
        DefaultPayInfo payInfo = new DefaultPayInfo();
        // The cached identity is used when the inherited selectionChanged flag is false or the
        // caller is DialogPayActivity; otherwise the in-memory PayParams values are used.
        if (!selectionChanged || pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            payInfo.accountNo = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
            payInfo.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
            payInfo.mobile = PayUtils.getCachedValue(getApplicationContext(), "mobile");
        } else {
            payInfo.accountNo = PayParams.accountNo;
            payInfo.usrsysid = PayParams.usrsysid;
            payInfo.mobile = PayParams.mobile;
        }
        payInfo.bankName = userItem.bankName;
        payInfo.cardNum = userItem.cardNum;
        payInfo.bankCode = userItem.bankCode;
        payInfo.cardType = userItem.cardType;
        payInfo.seed = userItem.seed;
        payInfo.expDate = userItem.expDate;
        // Stamped with the current time in milliseconds, as a string.
        payInfo.savedTime = String.valueOf(System.currentTimeMillis());
        payInfo.obfuscatedId = userItem.obfuscatedId;
        payInfo.paymentMedium = userItem.paymentMedium;
        // For couponKind '2', '5' or '4', the channel and required factor are copied too, and the
        // object becomes the inherited selectedPayInfo. Nothing is written to storage on this
        // path.
        if (couponKind.equals("2") 
                || couponKind.equals("5") 
                || couponKind.equals("4")) {
            payInfo.payChannel = userItem.payChannel;
            payInfo.requiredFactor = userItem.requiredFactor;
            selectedPayInfo = payInfo;
        } else {
            // Only the DialogPayActivity path persists. Other callers only replace defaultPayInfo,
            // and only when selectionChanged is set.
            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                try {
                    // The seed is encrypted before the checks, so an empty encryption result fails
                    // all four checks and nothing is saved.
                    String encSeed = PayUtils.encryptData(payInfo.seed);
                    // Fields required for a medium '9' entry; bank name and card type are not
                    // required.
                    boolean hasAllForQmf = !TextUtils.isEmpty(payInfo.accountNo) 
                            && !TextUtils.isEmpty(payInfo.usrsysid) 
                            && !TextUtils.isEmpty(payInfo.cardNum) 
                            && !TextUtils.isEmpty(payInfo.expDate) 
                            && !TextUtils.isEmpty(encSeed) 
                            && !TextUtils.isEmpty(payInfo.obfuscatedId) 
                            && !TextUtils.isEmpty(payInfo.paymentMedium);
                    // The strictest set, which adds card type and bank name; when it holds, the
                    // entry is saved for any medium.
                    boolean hasAllForCredit = !TextUtils.isEmpty(payInfo.accountNo) 
                            && !TextUtils.isEmpty(payInfo.usrsysid) 
                            && !TextUtils.isEmpty(payInfo.cardNum) 
                            && !TextUtils.isEmpty(payInfo.expDate) 
                            && !TextUtils.isEmpty(payInfo.cardType) 
                            && !TextUtils.isEmpty(payInfo.bankName) 
                            && !TextUtils.isEmpty(encSeed) 
                            && !TextUtils.isEmpty(payInfo.obfuscatedId) 
                            && !TextUtils.isEmpty(payInfo.paymentMedium);
                    // Fields required for medium '6': bank name is required, card type is not.
                    boolean hasAllForDebitOrExternal = !TextUtils.isEmpty(payInfo.accountNo) 
                            && !TextUtils.isEmpty(payInfo.usrsysid) 
                            && !TextUtils.isEmpty(payInfo.cardNum) 
                            && !TextUtils.isEmpty(payInfo.expDate) 
                            && !TextUtils.isEmpty(payInfo.bankName) 
                            && !TextUtils.isEmpty(encSeed) 
                            && !TextUtils.isEmpty(payInfo.obfuscatedId) 
                            && !TextUtils.isEmpty(payInfo.paymentMedium);
                    // Checks the same eight fields as the flag above, written as a negated OR; it
                    // is the requirement for medium '8'.
                    boolean hasAllForExcludedType = !(TextUtils.isEmpty(payInfo.accountNo) 
                            || TextUtils.isEmpty(payInfo.usrsysid) 
                            || TextUtils.isEmpty(payInfo.cardNum) 
                            || TextUtils.isEmpty(payInfo.expDate) 
                            || TextUtils.isEmpty(payInfo.bankName) 
                            || TextUtils.isEmpty(encSeed) 
                            || TextUtils.isEmpty(payInfo.obfuscatedId) 
                            || TextUtils.isEmpty(payInfo.paymentMedium));
                    // Example: a medium '6' entry with every field except card type fails
                    // hasAllForCredit but passes the third clause, so it is saved. The same entry
                    // with medium '9' passes the first clause instead.
                    if ((hasAllForQmf && payInfo.paymentMedium.equals("9")) 
                            || (hasAllForExcludedType && payInfo.paymentMedium.equals("8")) 
                            || (hasAllForDebitOrExternal && payInfo.paymentMedium.equals("6")) 
                            || hasAllForCredit) {
                        // The stored JSON keeps only the masked mobile, the last four digits of
                        // the card number, and the seed in encrypted form.
                        JSONObject jsonInfo = new JSONObject();
                        jsonInfo.put("accountNo", payInfo.accountNo);
                        jsonInfo.put("usrsysid", payInfo.usrsysid);
                        jsonInfo.put("mobile", !TextUtils.isEmpty(payInfo.mobile) ? 
                                PayUtils.maskMobile(payInfo.mobile) : "");
                        jsonInfo.put("cardType", payInfo.cardType);
                        jsonInfo.put("cardNum", PayUtils.getLastFourDigits(payInfo.cardNum));
                        jsonInfo.put("bankCode", payInfo.bankCode);
                        jsonInfo.put("bankName", payInfo.bankName);
                        jsonInfo.put("seed", encSeed);
                        jsonInfo.put("expDate", payInfo.expDate);
                        jsonInfo.put("savedTime", payInfo.savedTime);
                        jsonInfo.put("obfuscatedId", payInfo.obfuscatedId);
                        jsonInfo.put("paymentMedium", payInfo.paymentMedium);
                        // Medium '7' entries go to CardStore's secondary slot; every other medium
                        // goes to the main one.
                        if (payInfo.paymentMedium.equals("7")) {
                            CardStore.saveSecondaryPayInfo(getApplicationContext(), jsonInfo.toString());
                        } else {
                            CardStore.savePayInfo(getApplicationContext(), jsonInfo.toString());
                        }
                    }
                } catch (JSONException e2) {
                }
            } else if (selectionChanged) {
                // Outside DialogPayActivity and the quick-pay kinds, only a changed selection
                // updates the inherited defaultPayInfo.
                defaultPayInfo = payInfo;
            }
        }
        // If JSONObject.put throws, the catch above leaves storage as it was and this object is
        // still returned.
        return payInfo;
    }

    /**
     * Answers whether the caller's card is still in the list. An empty cardNum or an empty list
     * counts as bound; otherwise a row with an equal cardNum must exist. Callers pass the cardNum
     * field, so the empty check and the loop look at the same value.
     */
    private Boolean isCardBound(String cardNumber, ArrayList<UserPayItemInfo> cardList) {
        if (PayUtils.isEmpty(cardNum) || cardList.size() <= 0) {
            return Boolean.valueOf(true);
        }
        for (UserPayItemInfo item : cardList) {
            // Each row's cardNum must be non-null for this equals call.
            if (item.cardNum.equals(cardNumber)) {
                return Boolean.valueOf(true);
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Unless WelcomeActivity.specifiedAddtionMode is 'NAN', offers a choice between leaving the
     * app and adding a card. In 'NAN' mode, where onCreate also omits the add-card footer, the
     * give-up-payment dialog is shown instead.
     */
    private void showExitDialog(Context context) {
        if (WelcomeActivity.specifiedAddtionMode == null || !WelcomeActivity.specifiedAddtionMode.equals("NAN")) {
            PayUtils.showTwoButtonDialog(context, context.getResources().getString(R.string.ppplugin_if_giveup_app_or_bindcard_prompt), context.getResources().getString(R.string.exit), context.getResources().getString(R.string.ppplugin_bindcard_add_prompt), getResources().getColor(R.color.bg_red), getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 30, false, new HandleDialogData() {
                @Override
                public final void handle() {
                    AppManager.getInstance().exitApp();
                }
            }, new HandleDialogData() {
                @Override
                public final void handle() {
                    goAddCard();
                }
            });
        } else {
            PayUtils.showGiveUpPayDialog(this, SelectBankCardActivity.class.getSimpleName());
        }
    }

    /**
     * Loads the bound cards from the server and refreshes the list. With usingKeyData true, the
     * call follows the password screen and adds keyData. With false, it adds
     * WelcomeActivity.specifiedPaymentMedium as signature when that is set. The merchantId
     * argument is whatever the caller passes: the random key from requestRandomKey or the keyId
     * from the password screen.
     */
    private void queryBindCards(String merchantId, Boolean usingKeyData) {
        GetBindBankCardListAction.Request2 request = new GetBindBankCardListAction.Request2();
        // The request fields carry fixed and shared values exactly as assigned: a fixed code in
        // orderId and couponKind in pageNumber.
        request.orderId = "71000683";
        request.pageNumber = couponKind;
        request.merchantId = merchantId;
        // Identity comes from the cache for DialogPayActivity and from PayParams otherwise, the
        // same split used by buildPayInfo and the removal request.
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            request.channelCode = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
            request.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
        } else {
            request.usrsysid = PayParams.usrsysid;
            request.channelCode = PayParams.accountNo;
        }
        if (!PayUtils.isEmpty(WelcomeActivity.merchantId)) {
            request.merchantNo = WelcomeActivity.merchantId;
        }
        // The order amount is sent only for couponKind '2', '5' or '4', the kinds whose '9' row is
        // judged against it.
        if (couponKind.equals("2") 
                || couponKind.equals("5") 
                || couponKind.equals("4")) {
            request.pageSize = WelcomeActivity.amount;
        }
        if (usingKeyData) {
            request.keyData = keyData;
            request.terminalId = "1";
        } else if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
            request.signature = WelcomeActivity.specifiedPaymentMedium;
        }
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class, new DefaultNetCallback() {
            @Override
            public final void onError(Context context, String code, String msg, BaseResponse response) {
                super.onError(context, code, msg, response);
                // Any failure sets loadStatus to 1 and leaves the shown list as it was.
                loadStatus = 1;
            }

            @Override
            public final void onSuccess(Context context, BaseResponse response) {
                GetBindBankCardListAction.Response resp = (GetBindBankCardListAction.Response) response;
                // Only respCode '0000' counts as success; any other or empty code shows the
                // server's errMsg.
                if (TextUtils.isEmpty(resp.respCode) || !resp.respCode.equals("0000")) {
                    loadStatus = 1;
                    DialogUtil.showToast(context, resp.errMsg);
                } else if (resp.seedItems == null || resp.seedItems.size() <= 0) {
                    // An empty seed list marks the load as failed without touching the shown rows.
                    loadStatus = 1;
                } else {
                    ArrayList<SeedItemInfo> seedList = resp.seedItems;
                    accBalance = PayUtils.getFirstSeedValue(seedList);
                    // PayParams.accBalance is overwritten only by a non-empty value, so an earlier
                    // balance survives a response without one.
                    if (!PayUtils.isEmpty(accBalance)) {
                        PayParams.accBalance = accBalance;
                    }
                    BindCardListInfo cardListInfo = new BindCardListInfo();
                    if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                        cardListInfo.accountNo = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
                        cardListInfo.userSysId = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
                    } else {
                        cardListInfo.accountNo = PayParams.accountNo;
                        cardListInfo.userSysId = PayParams.usrsysid;
                    }
                    cardListInfo.realName = PayParams.realName;
                    cardListInfo.mobile = PayParams.mobile;
                    // For kinds other than '2', '5' and '4', a keyed query saves the cards when
                    // the selection is unchanged or the caller is DialogPayActivity, and the first
                    // seed is non-empty. An unkeyed query keeps the list in seedItemsAll instead.
                    // Either way, loadStatus becomes 0.
                    if (!BasicActivity.couponKind.equals("2") 
                            && !BasicActivity.couponKind.equals("5") 
                            && !BasicActivity.couponKind.equals("4")) {
                        if (usingKeyData) {
                            if ((!SelectBankCardActivity.this.selectionChanged 
                                    || pageFrom.equals(DialogPayActivity.class.getSimpleName())) 
                                    && !TextUtils.isEmpty(seedList.get(0).seed)) {
                                PayUtils.saveBindCards(SelectBankCardActivity.this, cardListInfo, seedList, resp.extraInfo);
                            }
                        } else {
                            BasicActivity.seedItemsAll = seedList;
                        }
                        loadStatus = 0;
                    } else {
                        // For the quick-pay kinds the list goes to seedItemsFiltered, and
                        // loadStatus is left unchanged.
                        BasicActivity.seedItemsFiltered = seedList;
                    }
                    // refreshCardList then rebuilds the adapter from whichever list was just
                    // stored.
                    refreshCardList();
                }
            }

            @Override
            public final void onTimeout(Context context) {
                super.onTimeout(context);
                // A timeout is treated like an error: loadStatus becomes 1.
                SelectBankCardActivity.this.loadStatus = 1;
            }
        });
    }

    /**
     * Chooses the row source. Quick-pay kinds use seedItemsFiltered. Other kinds use seedItemsAll
     * once a query has stored it, unless the caller is DialogPayActivity. Otherwise the locally
     * stored bound cards are read; for example, couponKind '1' with seedItemsAll still null shows
     * the stored cards.
     */
    private void loadCardList() {
        if (couponKind.equals("2") 
                || couponKind.equals("5") 
                || couponKind.equals("4")) {
            bankCardList = PayUtils.getUserPayItems(this, seedItemsFiltered, WelcomeActivity.specifiedPaymentMedium);
        } else if (seedItemsAll != null 
                && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            bankCardList = PayUtils.getUserPayItems(this, seedItemsAll, WelcomeActivity.specifiedPaymentMedium);
        } else if (pageFrom.equals(DialogPayActivity.class.getSimpleName()) 
                || seedItemsAll == null) {
            bankCardList = PayUtils.getBindCardList(this);
        } else {
            bankCardList = PayUtils.getUserPayItems(this, seedItemsAll, WelcomeActivity.specifiedPaymentMedium);
        }
    }

    /**
     * Rebuilds the visible list. It must run after onCreate has found the views, and it replaces
     * the adapter each time, so the discount map is lost until querySalesInfo answers again.
     */
    final void refreshCardList() {
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            // From DialogPayActivity, loadStatus is set to 1 on every refresh.
            loadStatus = 1;
            DefaultPayInfo defaultInfo = PayUtils.getCachedPayInfo(getApplicationContext());
            // The update-list link is shown only with a cached default card and a network
            // connection. It is hidden again when exactly one stored card exists and the cached
            // default entry has medium '8' and bank code '9901'.
            if (defaultInfo != null && PayUtils.isNetworkAvailable(this, false)) {
                updateCardListText.setVisibility(View.VISIBLE);
                ArrayList<UserPayItemInfo> cachedCards = PayUtils.getBindCardList(this);
                if (cachedCards != null 
                        && 1 == cachedCards.size() 
                        && !TextUtils.isEmpty(defaultInfo.paymentMedium) 
                        && "8".equals(defaultInfo.paymentMedium) 
                        && !TextUtils.isEmpty(defaultInfo.bankCode) 
                        && "9901".equals(defaultInfo.bankCode)) {
                    updateCardListText.setVisibility(View.GONE);
                }
            }
        }
        loadCardList();
        // The card layout, hidden in onCreate, becomes visible on the first refresh.
        creditCardLayout.setVisibility(View.VISIBLE);
        if (bankCardList != null && bankCardList.size() >= 0) {
            cardAdapter = new CardAdapter(this, bankCardList);
            cardAdapter.notifyDataSetChanged();
            cardListView.setAdapter(cardAdapter);
        } else if (seedItemsAll != null 
                && !PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium) 
                && seedItemsAll.size() > 0 
                && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            // Reached only with a null bankCardList; getCount returns 0 for it, so the list shows
            // no card rows.
            cardAdapter = new CardAdapter(this, bankCardList);
            cardAdapter.notifyDataSetChanged();
            cardListView.setAdapter(cardAdapter);
        }
        // Quick-pay kinds request discounts after every rebuild, because the new adapter starts
        // without them.
        if (couponKind.equals("2") 
                || couponKind.equals("5") 
                || couponKind.equals("4")) {
            querySalesInfo();
        }
    }

    /**
     * Fetches discount entries for the order amount and passes them to the adapter, keyed by card
     * number. cardAdapter must already exist, and both call sites follow a refreshCardList call.
     * Every callback dismisses the progress dialog.
     */
    private void querySalesInfo() {
        GetSalesInfoForQuickPayAction.Request2 request = new GetSalesInfoForQuickPayAction.Request2();
        if (!PayUtils.isEmpty(WelcomeActivity.merchantId)) {
            request.merchantNo = WelcomeActivity.merchantId;
        }
        // Amount, default pay type and account number come from shared state. The merchant and
        // channel fields are set only when the WelcomeActivity values are non-empty.
        request.pageSize = WelcomeActivity.amount;
        request.payType = request.defaultPayType;
        request.accountNo = PayParams.accountNo;
        if (!PayUtils.isEmpty(WelcomeActivity.agentMerchantId)) {
            request.channelCode = WelcomeActivity.agentMerchantId;
        }
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetSalesInfoForQuickPayAction.Response.class, true, new DefaultNetCallback() {
            @Override
            public final void onError(Context context, String code, String msg, BaseResponse response) {
                DialogUtil.dismissProgress();
            }

            @Override
            public final void onSuccess(Context context, BaseResponse response) {
                DialogUtil.dismissProgress();
                GetSalesInfoForQuickPayAction.Response resp = (GetSalesInfoForQuickPayAction.Response) response;
                // A code other than '0000' shows errMsg and keeps the old labels.
                if (TextUtils.isEmpty(resp.respCode) || !resp.respCode.equals("0000")) {
                    DialogUtil.showToast(context, resp.errMsg);
                } else if (resp.salesInfoList != null) {
                    HashMap<String, SalesInfoForQuickPayItem> infoMap = new HashMap<>();
                    // When two entries share a cardNo, the later one wins.
                    for (int i = 0; i < resp.salesInfoList.size(); i++) {
                        SalesInfoForQuickPayItem item = resp.salesInfoList.get(i);
                        infoMap.put(item.cardNo, item);
                    }
                    // An empty response list yields an empty map, which clears the adapter's
                    // discount map.
                    cardAdapter.setSalesInfo(infoMap);
                }
            }

            @Override
            public final void onTimeout(Context context) {
                DialogUtil.dismissProgress();
            }
        });
    }

    /**
     * Opens AddCardActivity in bind-card mode with the mobile and merchant values from this
     * activity's intent; this screen is not finished.
     */
    private void goAddCard() {
        Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra("pageFrom", "bindCard");
        intent.putExtra("mobile", mobile);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("merchantUserId", merchantUserId);
        startActivity(intent);
    }

    /**
     * Handles leaving the screen by the back key or the return button, depending on pageFrom.
     * Going back to DialogInputPwdActivity keeps the caller's card if it is still listed, or else
     * returns the first usable row. Quick pay is relaunched as DialogQuickPayActivity, a
     * DialogPayActivity caller just finishes, and any other caller gets the give-up-payment
     * dialog. An empty list shows the exit dialog instead of returning.
     */
    private void handleBack() {
        UserPayItemInfo defaultCardInfo;
        Intent resultIntent;
        if (pageFrom.equals(DialogInputPwdActivity.class.getSimpleName())) {
            int cardCount = bankCardList.size();
            if (cardCount <= 0) {
                showExitDialog(this);
            } else if (!isCardBound(cardNum, bankCardList).booleanValue()) {
                // The caller's card is gone, so the first row replaces it, skipping a leading
                // medium '9' row. Example: rows ['9', debit card] give the debit card, while a
                // single '9' row leaves nothing usable and shows the exit dialog.
                defaultCardInfo = bankCardList.get(0);
                if (!TextUtils.isEmpty(defaultCardInfo.paymentMedium) && defaultCardInfo.paymentMedium.equals("9")) {
                    if (1 == cardCount) {
                        showExitDialog(this);
                        return;
                    } else {
                        defaultCardInfo = bankCardList.get(1);
                    }
                }
                // buildPayInfo also stores or persists the fallback choice, as couponKind and
                // pageFrom dictate, before the result is sent.
                chosenPayInfo = buildPayInfo(defaultCardInfo);
                resultIntent = new Intent();
                resultIntent.putExtra("paymentMedium", chosenPayInfo.paymentMedium);
                if ("9".equals(chosenPayInfo.paymentMedium)) {
                    resultIntent.putExtra("accBalance", accBalance);
                }
                resultIntent.putExtra("cardNum", chosenPayInfo.cardNum);
                resultIntent.putExtra("cardType", chosenPayInfo.cardType);
                resultIntent.putExtra("bankName", chosenPayInfo.bankName);
                // A null intent tells the caller to keep its current card.
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                // Reached when the caller's card is still listed or no card number was given,
                // since isCardBound counts an empty one as bound.
                setResult(RESULT_OK, null);
                finish();
            }
        } else if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            // Returning to DialogPayActivity needs no result.
            finish();
        } else if ((couponKind.equals("2") 
                || couponKind.equals("5")) 
                && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()) 
                || couponKind.equals("4")) {
            // Reached for couponKind '4' from any caller, or for '2' and '5' from
            // DialogQuickPayActivity, because && binds tighter than ||. The order data is rebuilt
            // from WelcomeActivity fields.
            Intent quickIntent = new Intent(this, DialogQuickPayActivity.class);
            Bundle args = new Bundle();
            args.putString("amount", WelcomeActivity.amount);
            args.putString("merchantId", WelcomeActivity.merchantId);
            args.putString("merOrderId", WelcomeActivity.merOrderId);
            args.putString("merchantUserId", WelcomeActivity.merchantUserId);
            args.putString("notifyUrl", WelcomeActivity.notifyUrl);
            args.putString("sign", WelcomeActivity.sign);
            args.putString("orderId", orderId);
            quickIntent.putExtra("extra_args", args);
            // FLAG_ACTIVITY_CLEAR_TOP brings back the existing
            // DialogQuickPayActivity rather than stacking a new one.
            quickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Same fallback as above: an empty list shows the exit dialog, and a missing card is
            // replaced by the first usable row.
            int quickCardCount = bankCardList.size();
            if (quickCardCount <= 0) {
                showExitDialog(this);
            } else {
                if (!isCardBound(cardNum, bankCardList).booleanValue()) {
                    UserPayItemInfo quickCardInfo = bankCardList.get(0);
                    if (!TextUtils.isEmpty(quickCardInfo.paymentMedium) && quickCardInfo.paymentMedium.equals("9")) {
                        if (1 == quickCardCount) {
                            showExitDialog(this);
                            return;
                        }
                        quickCardInfo = bankCardList.get(1);
                    }
                    chosenPayInfo = buildPayInfo(quickCardInfo);
                    quickIntent.putExtra("paymentMedium", chosenPayInfo.paymentMedium);
                    if ("9".equals(chosenPayInfo.paymentMedium)) {
                        quickIntent.putExtra("accBalance", accBalance);
                    }
                    quickIntent.putExtra("cardNum", chosenPayInfo.cardNum);
                    quickIntent.putExtra("cardType", chosenPayInfo.cardType);
                    quickIntent.putExtra("bankName", chosenPayInfo.bankName);
                }
                // When the caller's card is still listed, the relaunch intent carries no card
                // extras.
                startActivity(quickIntent);
                finish();
            }
        } else {
            PayUtils.showGiveUpPayDialog(this, SelectBankCardActivity.class.getSimpleName());
        }
    }

    /**
     * Fetches a random key using the keypad's channel code. On success it starts an unkeyed
     * card-list query, with that key as the merchantId argument. Errors and timeouts are left to
     * DefaultNetCallback.
     */
    public final void requestRandomKey() {
        SecurityKeypad securityKeypad = new SecurityKeypad();
        GetRandomKeyAction.Request2 request = new GetRandomKeyAction.Request2();
        request.msgType = "71000085";
        request.channelCode = securityKeypad.getChannelCode();
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new DefaultNetCallback() {
            @Override
            public final void onSuccess(Context context, BaseResponse response) {
                String merchantId = ((GetRandomKeyAction.Response) response).randomKey;
                queryBindCards(merchantId, Boolean.valueOf(false));
            }
        });
    }

    /**
     * Handles the two password screens. Request code 0 comes from the removal confirmation and
     * sends the removal; code 1 comes from the update-list link and starts a keyed query. A null
     * data intent is ignored, and resultCode is not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && data != null) {
            keyData = data.getStringExtra("keyData");
            String keyId = data.getStringExtra("keyId");
            // longClickedItem must already be set by onItemLongClick; the removal targets its bank
            // code and card number.
            UserPayItemInfo longClickedItem = this.longClickedItem;
            String keyDataValue = keyData;
            RemoveBindCardAndUpdateAction.Request2 request = new RemoveBindCardAndUpdateAction.Request2();
            request.msgType = "71000680";
            request.keyId = keyId;
            // Identity follows the same cache-or-PayParams split as the other requests.
            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                request.accountNo = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
                request.usrsysid = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
            } else {
                request.usrsysid = PayParams.usrsysid;
                request.accountNo = PayParams.accountNo;
            }
            request.bankCode = longClickedItem.bankCode;
            request.cardNum = longClickedItem.cardNum;
            request.keyData = keyDataValue;
            request.payMode = couponKind;
            // A non-empty agentMerchantId fills both merchant fields and takes precedence over
            // WelcomeActivity.merchantId.
            if (!PayUtils.isEmpty(WelcomeActivity.agentMerchantId)) {
                request.agentMerchantId = WelcomeActivity.agentMerchantId;
                request.merchantId = WelcomeActivity.agentMerchantId;
            } else if (!PayUtils.isEmpty(WelcomeActivity.merchantId)) {
                request.merchantId = WelcomeActivity.merchantId;
            }
            if (!PayUtils.isEmpty(WelcomeActivity.merchantUserId)) {
                request.merchantUserId = WelcomeActivity.merchantUserId;
            }
            NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, RemoveBindCardAndUpdateAction.Response.class, new DefaultNetCallback() {
                @Override
                public final void onSuccess(Context context, BaseResponse response) {
                    RemoveBindCardAndUpdateAction.Response resp = (RemoveBindCardAndUpdateAction.Response) response;
                    // On success the server returns the remaining cards. A code other than '0000'
                    // shows errMsg and returns before the success toast. Every other path ends
                    // with the success toast, including an empty remaining list.
                    if (TextUtils.isEmpty(resp.respCode) || !resp.respCode.equals("0000")) {
                        DialogUtil.showToast(context, resp.errMsg);
                        return;
                    } else if (resp.seedItems == null || resp.seedItems.size() <= 0) {
                        // No cards are left, so loadStatus becomes 1 and the shown list is not
                        // rebuilt here.
                        loadStatus = 1;
                    } else {
                        ArrayList<SeedItemInfo> seedList = resp.seedItems;
                        accBalance = PayUtils.getFirstSeedValue(seedList);
                        if (!PayUtils.isEmpty(accBalance)) {
                            PayParams.accBalance = accBalance;
                        }
                        BindCardListInfo cardListInfo = new BindCardListInfo();
                        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                            cardListInfo.accountNo = PayUtils.getCachedValue(getApplicationContext(), "accountNo");
                            cardListInfo.userSysId = PayUtils.getCachedValue(getApplicationContext(), "usrsysid");
                        } else {
                            cardListInfo.accountNo = PayParams.accountNo;
                            cardListInfo.userSysId = PayParams.usrsysid;
                        }
                        cardListInfo.realName = PayParams.realName;
                        cardListInfo.mobile = PayParams.mobile;
                        // Quick-pay kinds store the new list and rebuild at once. Other kinds save
                        // the cards under the same condition as queryBindCards, then fetch a fresh
                        // list through requestRandomKey, whose callback does the rebuild.
                        if (BasicActivity.couponKind.equals("2") 
                                || BasicActivity.couponKind.equals("5") 
                                || BasicActivity.couponKind.equals("4")) {
                            BasicActivity.seedItemsFiltered = seedList;
                            refreshCardList();
                        } else {
                            if ((!SelectBankCardActivity.this.selectionChanged 
                                    || pageFrom.equals(DialogPayActivity.class.getSimpleName())) 
                                    && !TextUtils.isEmpty(seedList.get(0).seed)) {
                                PayUtils.saveBindCards(SelectBankCardActivity.this, cardListInfo, seedList, resp.extraInfo);
                            }
                            requestRandomKey();
                            loadStatus = 0;
                        }
                    }
                    DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_remove_bindcard_ok));
                }

                @Override
                public final void onError(Context context, String code, String msg, BaseResponse response) {
                    // On failure the message is shown. After 500 ms the password screen reopens
                    // with request code 0, so the same longClickedItem can be retried.
                    DialogUtil.showToast(context, msg);
                    Toast.makeText(SelectBankCardActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SelectBankCardActivity.this, ActivityInputPayPassword.class);
                            intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
                            intent.putExtra("keyUnbindCard", true);
                            startActivityForResult(intent, 0);
                        }
                    }, 500);
                }
            });
        } else if (requestCode == 1 && data != null) {
            // The keyId is passed where queryBindCards takes its merchantId, and usingKeyData true
            // adds the stored keyData.
            keyData = data.getStringExtra("keyData");
            queryBindCards(data.getStringExtra("keyId"), Boolean.valueOf(true));
        }
        // super runs for every request code, after either branch has started its request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id: the return button, the title text button, the footer add row, the
     * forget-password prompt and the update-list link.
     */
    @Override
    public void onClick(View view) {
        Intent ret;
        int viewId = view.getId();
        if (viewId == R.id.uptl_return) {
            handleBack();
        } else if (viewId == R.id.uptl_text_btn) {
            // When PayUtils.isSpecialCardType holds, the text button opens the pay settings.
            // Otherwise a confirm dialog asks first, and only its second button opens
            // AddCardActivity in real-name mode, with statusCode '0005' in offline mode and '0004'
            // otherwise.
            if (PayUtils.isSpecialCardType()) {
                startActivity(new Intent(this, PaySettingActivity.class));
            } else {
                PayUtils.showConfirmDialog(this, getResources().getString(R.string.ppplugin_real_name_prompt), 
                        getResources().getString(R.string.ppplugin_no_prompt), 
                        getResources().getString(R.string.ppplugin_yes_prompt), 
                        Gravity.CENTER, 30, false, 
                        new HandleDialogData() {
                            @Override
                            public final void handle() {}
                        }, 
                        new HandleDialogData() {
                            @Override
                            public final void handle() {
                                Intent intent = new Intent(SelectBankCardActivity.this, AddCardActivity.class);
                                intent.putExtra("pageFrom", "registerOrRealName");
                                intent.putExtra("mobile", WelcomeActivity.mobile);
                                intent.putExtra("merchantId", WelcomeActivity.merchantId);
                                intent.putExtra("merchantUserId", WelcomeActivity.merchantUserId);
                                if (PayUtils.isOfflineMode()) {
                                    intent.putExtra("statusCode", "0005");
                                } else {
                                    intent.putExtra("statusCode", "0004");
                                }
                                startActivity(intent);
                            }
                        });
            }
        } else if (viewId == R.id.bindCard_item_layout_root) {
            // The footer row follows the same split: either bind a card directly, or go through
            // the real-name flow without the confirm dialog.
            if (PayUtils.isSpecialCardType()) {
                goAddCard();
            } else {
                ret = new Intent(this, AddCardActivity.class);
                ret.putExtra("pageFrom", "registerOrRealName");
                ret.putExtra("mobile", WelcomeActivity.mobile);
                ret.putExtra("merchantId", WelcomeActivity.merchantId);
                ret.putExtra("merchantUserId", WelcomeActivity.merchantUserId);
                if (PayUtils.isOfflineMode()) {
                    ret.putExtra("statusCode", "0005");
                } else {
                    ret.putExtra("statusCode", "0004");
                }
                startActivity(ret);
            }
        } else if (viewId == R.id.posplugin_forget_pwd_prompt) {
            // The forget-password prompt opens AddCardActivity with pageFrom 'forgetPwd' and no
            // other extras.
            ret = new Intent(this, AddCardActivity.class);
            ret.putExtra("pageFrom", "forgetPwd");
            startActivity(ret);
        } else if (viewId == R.id.ppplugin_update_cardlist) {
            // Asks for the payment password with request code 1 and the forget-password button
            // hidden; onActivityResult then runs the keyed list query.
            removePending = false;
            Intent pwdIntent = new Intent(this, ActivityInputPayPassword.class);
            pwdIntent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
            pwdIntent.putExtra("display_forget_password_button", false);
            startActivityForResult(pwdIntent, 1);
        }
    }

    /**
     * Reads the caller's extras, fills the header, sets up the title buttons and the footer, shows
     * the list, and starts a fresh load when online. The view setup must come before
     * refreshCardList, which uses cardListView, creditCardLayout and updateCardListText.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_bankcard);
        // Missing extras become empty strings, so the later equals calls on pageFrom and payMedium
        // have a value to work on.
        pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "";
        mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
        merchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra("merchantId") : "";
        merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra("merchantUserId") : "";
        cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra("cardNum") : "";
        payMedium = getIntent().hasExtra("paymentMedium") ? getIntent().getStringExtra("paymentMedium") : "";
        orderId = getIntent().hasExtra("orderId") ? getIntent().getStringExtra("orderId") : "";
        // Loads the rows once before the views exist; refreshCardList loads them again below.
        loadCardList();
        TextView userNameView = (TextView) findViewById(R.id.tv_user_name);
        TextView userTelView = (TextView) findViewById(R.id.tv_user_tel);
        String realName = "";
        String telNumber = "";
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            realName = PayUtils.getCachedValue(getApplicationContext(), "realName");
            telNumber = PayUtils.getCachedValue(getApplicationContext(), "mobile");
        } else {
            realName = PayParams.realName;
            telNumber = PayParams.mobile;
        }
        if (!PayUtils.isEmpty(realName)) {
            // The first character of the name is replaced by '*': 'Abc' shows '*bc', and a
            // one-character name shows just '*'.
            userNameView.setText("*" + realName.substring(1, realName.length()));
        }
        if (!PayUtils.isEmpty(telNumber)) {
            userTelView.setText(PayUtils.maskMobile(telNumber));
        }
        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.setText(R.string.ppplugin_select_bankcard_title);
        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);
        textButton = findViewById(R.id.uptl_text_btn);
        // The title text button is shown unless orderInfo carries paySettingFlag '0' or the caller
        // is DialogPayActivity; a null orderInfo counts as allowed.
        Boolean isRealNameValid = orderInfo != null 
                && !PayUtils.isEmpty(orderInfo.paySettingFlag) 
                && "0".equals(orderInfo.paySettingFlag) ? Boolean.valueOf(false) : Boolean.valueOf(true);
        if (!pageFrom.equals(DialogPayActivity.class.getSimpleName()) && isRealNameValid.booleanValue()) {
            textButton.setVisibility(View.VISIBLE);
        }
        creditCardLayout = (LinearLayout) findViewById(R.id.credit_card_layout);
        cardListView = (MyListView) findViewById(R.id.credit_card_listview);
        updateCardListText = (TextView) findViewById(R.id.ppplugin_update_cardlist);
        updateCardListText.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        // Hidden until refreshCardList makes it visible.
        creditCardLayout.setVisibility(View.GONE);
        // The footer reuses the row layout with an add icon and an arrow. Clicks on its root view
        // reach onClick through the listener set below.
        footerView = LayoutInflater.from(this).inflate(R.layout.adapter_bindcard_item_footer, null);
        View footerTextView = footerView.findViewById(R.id.bindCard_item_layout_root);
        TextView tv = (TextView) footerView.findViewById(R.id.bindCard_name_and_cardtype_tv);
        tv.setText(getResources().getString(R.string.ppplugin_add_cardnum_title));
        footerView.findViewById(R.id.bindCard_item_arrow_img).setVisibility(View.VISIBLE);
        ImageView payMediumImg = (ImageView) footerView.findViewById(R.id.bindCard_banklogo);
        payMediumImg.setImageResource(R.drawable.pos_zhifufangshi_add);
        payMediumImg.setVisibility(View.VISIBLE);
        // The footer is added unless orderInfo has addCardFlag '0', the addition mode is 'NAN', or
        // the caller is DialogPayActivity. It is added before refreshCardList sets the first
        // adapter.
        Boolean allowAddCard = orderInfo == null 
                || PayUtils.isEmpty(orderInfo.addCardFlag) 
                || !"0".equals(orderInfo.addCardFlag) ? Boolean.valueOf(true) : Boolean.valueOf(false);
        if (((WelcomeActivity.specifiedAddtionMode == null 
                || !WelcomeActivity.specifiedAddtionMode.equals("NAN")) 
                && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) 
                && allowAddCard.booleanValue()) {
            cardListView.addFooterView(footerView);
        }
        footerTextView.setOnClickListener(this);
        cardListView.setOnItemClickListener(this);
        cardListView.setOnItemLongClickListener(this);
        refreshCardList();
        // A fresh server load starts only with a network connection and a known usrsysid, and for
        // couponKind '1' only outside DialogPayActivity. The quick-pay kinds also request
        // discounts here, in addition to the request made inside refreshCardList.
        if (PayUtils.isNetworkAvailable(this, false) 
                && !TextUtils.isEmpty(PayParams.usrsysid) 
                && (couponKind.equals("1") 
                        && !pageFrom.equals(DialogPayActivity.class.getSimpleName()) 
                        || couponKind.equals("2") 
                        || couponKind.equals("5") 
                        || couponKind.equals("4"))) {
            requestRandomKey();
            if (couponKind.equals("2") 
                    || couponKind.equals("5") 
                    || couponKind.equals("4")) {
                querySalesInfo();
            }
        }
    }

    /**
     * Handles a row tap in three steps. First come the guards that may stop the tap, then
     * buildPayInfo for the tapped row, then a route chosen by pageFrom, network state, loadStatus
     * and couponKind. Positions index bankCardList directly.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        UserPayItemInfo clickedItem;
        if (couponKind.equals("1") && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            clickedItem = bankCardList.get(position);
            // Both values are trimmed, so WelcomeActivity.merchantId and the row's paymentMedium
            // must be non-null here.
            String merId = WelcomeActivity.merchantId.trim();
            String payMedium = clickedItem.paymentMedium.trim();
            // For couponKind '1', a medium '9' row with the fixed merchant id compared here is
            // refused unless PayUtils.isPaymentModeEleven holds. The dialog's first button calls
            // PayUtils.cancelPayment.
            if (!TextUtils.isEmpty(merId) 
                    && merId.equals("000000000000000") 
                    && !TextUtils.isEmpty(payMedium) 
                    && "9".equals(payMedium)) {
                if (!PayUtils.isPaymentModeEleven()) {
                    PayUtils.showConfirmDialog(this, getResources().getString(R.string.ppplugin_qmf_idcard_realname_title), 
                            getResources().getString(R.string.return_qmf), 
                            getResources().getString(R.string.cancel), 
                            Gravity.CENTER, 0, false, 
                            new HandleDialogData() {
                                @Override
                                public final void handle() {
                                    PayUtils.cancelPayment(SelectBankCardActivity.this);
                                }
                            }, null);
                    return;
                }
            }
        }
        if (couponKind.equals("2") 
                || couponKind.equals("5") 
                || couponKind.equals("4")) {
            clickedItem = bankCardList.get(position);
            // Quick-pay kinds ignore a tap on the '9' row when no balance is known or it is below
            // the amount. A balance of '30' with an amount of '50' gives -1, so nothing happens.
            if (!TextUtils.isEmpty(clickedItem.paymentMedium) 
                    && clickedItem.paymentMedium.equals("9") 
                    && (PayUtils.isEmpty(PayParams.accBalance) 
                            || new BigDecimal(PayParams.accBalance).compareTo(new BigDecimal(WelcomeActivity.amount)) == -1)) {
                return;
            }
        }
        if (couponKind.equals("1") 
                && PayUtils.isNetworkAvailable(this, false) 
                && !TextUtils.isEmpty(PayParams.usrsysid) 
                && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            clickedItem = bankCardList.get(position);
            // For couponKind '1' when online, a '9' row with a known balance of zero or less is
            // ignored. '0' gives compareTo 0, so the tap is dropped, while an empty balance lets
            // it through.
            if (!TextUtils.isEmpty(clickedItem.paymentMedium) 
                    && clickedItem.paymentMedium.equals("9") 
                    && !PayUtils.isEmpty(accBalance) 
                    && !PayUtils.isEmpty(accBalance) 
                    && new BigDecimal(accBalance).compareTo(new BigDecimal("0")) != 1) {
                return;
            }
        }
        // From here on the tap is accepted; buildPayInfo may persist or store the choice before
        // routing.
        chosenPayInfo = buildPayInfo(bankCardList.get(position));
        Intent intent;
        // Returning to DialogInputPwdActivity sends the choice as a result, and here it includes
        // bankCode, which handleBack does not send.
        if (pageFrom.equals(DialogInputPwdActivity.class.getSimpleName())) {
            intent = new Intent();
            intent.putExtra("paymentMedium", chosenPayInfo.paymentMedium);
            if ("9".equals(chosenPayInfo.paymentMedium)) {
                intent.putExtra("accBalance", accBalance);
            }
            intent.putExtra("cardNum", chosenPayInfo.cardNum);
            intent.putExtra("cardType", chosenPayInfo.cardType);
            intent.putExtra("bankName", chosenPayInfo.bankName);
            intent.putExtra("bankCode", chosenPayInfo.bankCode);
            setResult(RESULT_OK, intent);
            finish();
        } else if (PayUtils.isNetworkAvailable(this, false) 
                && !pageFrom.equals(DialogPayActivity.class.getSimpleName()) 
                && !pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()) 
                && loadStatus == 0) {
            // Online, outside the two dialog callers and after a successful load: the choice is
            // remembered, DialogInputPwdActivity is opened, and this screen closes.
            selectedCardNum = chosenPayInfo.cardNum;
            payMedium = chosenPayInfo.paymentMedium;
            removePending = false;
            Intent pwdIntent = new Intent(this, DialogInputPwdActivity.class);
            pwdIntent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
            pwdIntent.putExtra("accBalance", PayParams.accBalance);
            pwdIntent.putExtra("paymentMedium", chosenPayInfo.paymentMedium);
            pwdIntent.putExtra("cardNum", chosenPayInfo.cardNum);
            pwdIntent.putExtra("mobile", chosenPayInfo.mobile);
            pwdIntent.putExtra("bankName", chosenPayInfo.bankName);
            pwdIntent.putExtra("cardType", chosenPayInfo.cardType);
            startActivity(pwdIntent);
            finish();
        } else if (chosenPayInfo.paymentMedium.trim().equals("8") 
                && chosenPayInfo.bankCode.trim().equals("9902") 
                && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName())) {
            // From quick pay, a medium '8' row with bank code '9902' opens ActivitySelectInstall
            // and keeps this screen open. Both values are trimmed, so they must be non-null.
            intent = new Intent(getApplicationContext(), ActivitySelectInstall.class);
            intent.putExtra("merchantId", merchantId);
            startActivity(intent);
        } else {
            Intent quickIntent;
            // By operator precedence, couponKind '2' matches from any caller, while '5' and '4'
            // need DialogQuickPayActivity. Unlike handleBack, this relaunch carries reOrderFlag
            // '1'.
            if (couponKind.equals("2") 
                    || couponKind.equals("5") 
                    && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()) 
                    || couponKind.equals("4") 
                    && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName())) {
                quickIntent = new Intent(this, DialogQuickPayActivity.class);
                Bundle args = new Bundle();
                args.putString("amount", WelcomeActivity.amount);
                args.putString("merchantId", WelcomeActivity.merchantId);
                args.putString("merOrderId", WelcomeActivity.merOrderId);
                args.putString("merchantUserId", WelcomeActivity.merchantUserId);
                args.putString("notifyUrl", WelcomeActivity.notifyUrl);
                args.putString("sign", WelcomeActivity.sign);
                args.putString("orderId", orderId);
                args.putString("reOrderFlag", "1");
                quickIntent.putExtra("extra_args", args);
                quickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quickIntent);
                finish();
            } else if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                // A DialogPayActivity caller just closes this screen; buildPayInfo has already
                // saved the choice when its fields were complete.
                finish();
            } else {
                // Fallback route: open DisplayViewPayActivity with the built DefaultPayInfo. When
                // the load failed (loadStatus 1), a state value chosen by NFC availability is
                // added. The 'cardNum' extra is selectedCardNum, which this path does not set, so
                // it holds an earlier choice or ''.
                quickIntent = new Intent();
                if (loadStatus == 1) {
                    quickIntent.putExtra("statusMachineValue", (PayUtils.isNfcAvailable(getApplicationContext()).booleanValue() 
                                    ? new StateEvent(20) 
                                    : new StateEvent(18)).getValue());
                }
                quickIntent.putExtra("DefaultPayInfo", chosenPayInfo);
                quickIntent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
                quickIntent.putExtra("cardNum", selectedCardNum);
                quickIntent.setClass(this, DisplayViewPayActivity.class);
                startActivity(quickIntent);
            }
        }
    }

    /**
     * Starts removal of a bound card. It is skipped for DialogPayActivity, when orderInfo has
     * removeCardFlag '0', and for the footer view. Medium '9' rows get no dialog, though
     * longClickedItem and removePending are still set. Every path returns true, so a long press
     * does not also trigger onItemClick.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            Boolean isDeleteValid = orderInfo != null 
                    && !PayUtils.isEmpty(orderInfo.removeCardFlag) 
                    && "0".equals(orderInfo.removeCardFlag) ? Boolean.valueOf(false) : Boolean.valueOf(true);
            if (isDeleteValid.booleanValue() 
                    && footerView != view 
                    && position >= 0) {
                if (!(bankCardList == null 
                        || bankCardList.size() <= 0)) {
                    removePending = true;
                    longClickedItem = bankCardList.get(position);
                    if (TextUtils.isEmpty(longClickedItem.paymentMedium) 
                            || !longClickedItem.paymentMedium.equals("9")) {
                        PayUtils.showTwoButtonDialog(this, getResources().getString(R.string.ppplugin_remove_bindcard_prompt), 
                                getResources().getString(R.string.confirm), 
                                getResources().getString(R.string.cancel), 
                                getResources().getColor(R.color.color_blue_light_3295E8), 
                                getResources().getColor(R.color.color_blue_light_3295E8), 
                                Gravity.CENTER, 60, false, 
                                new HandleDialogData() {
                                    @Override
                                    public final void handle() {
                                        // Confirming opens the password screen with request code
                                        // 0; onActivityResult then sends the removal for
                                        // longClickedItem.
                                        Intent intent = new Intent(SelectBankCardActivity.this, ActivityInputPayPassword.class);
                                        intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
                                        intent.putExtra("keyUnbindCard", true);
                                        startActivityForResult(intent, 0);
                                    }
                                }, 
                                new HandleDialogData() {
                                    @Override
                                    public final void handle() {}
                                });
                    }
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key on ACTION_DOWN is handled here. It is consumed after
        // handleBack.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }
}
