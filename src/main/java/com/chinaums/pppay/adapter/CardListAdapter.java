/*
 * Binds a list of UserPayItemInfo cards to list rows, one row per card in list order, with the row
 * id equal to its position. Every row field is set on every bind, so a recycled view carries
 * nothing over from the card it showed before. The single balance string and the selected card
 * number are fixed when the adapter is built.
 */
package com.chinaums.pppay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;

/**
 * The card rows of the pay code screen's card popup: bank, tail number, the account balance
 * for the account row (medium "9"), and a check on the card in use.
 */
public class CardListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<UserPayItemInfo> cards;
    private final String selectedCardNum;
    /**
     * One value shared by every account row; it is not taken from each card.
     */
    private final String accountBalance;

    public CardListAdapter(Context context, ArrayList<UserPayItemInfo> cards, String pageFrom, String selectedCardNum,
                           String accountBalance, String paymentMedium) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.cards = cards == null ? new ArrayList<UserPayItemInfo>() : cards;
        this.selectedCardNum = selectedCardNum;
        this.accountBalance = accountBalance;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused without inflating. This is correct only because every
        // view below is reset for the new card.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_bindcard_item, parent, false);
        UserPayItemInfo card = cards.get(position);
        ((ImageView) view.findViewById(R.id.bindCard_banklogo)).setImageResource(PayUtils.getBankLogoRes(card.bankName));
        ((TextView) view.findViewById(R.id.bindCard_name_and_cardtype_tv)).setText(card.bankName);
        ((TextView) view.findViewById(R.id.bindCard_tail_text)).setText(PayUtils.getLastFourDigits(card.cardNum));
        // Comparing from the literal means a null medium counts as not an account row.
        boolean account = "9".equals(card.paymentMedium);
        view.findViewById(R.id.bindCard_balance_able_lay).setVisibility(account ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.bindCard_balance_able)).setText(account ? PayUtils.formatAmount(accountBalance, 1) : "");
        // The arrow shows only for a non-null card number equal to the selected one. INVISIBLE,
        // not GONE, keeps the space so rows stay aligned.
        view.findViewById(R.id.bindCard_item_arrow_img).setVisibility(
                card.cardNum != null && card.cardNum.equals(selectedCardNum) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
