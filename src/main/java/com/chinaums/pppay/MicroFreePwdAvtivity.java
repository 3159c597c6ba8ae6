/*
 * Lets the user turn small no-password payment on or off and pick a per-payment amount, then sends
 * the chosen value to the pay-password screen for confirmation. onCreate seeds initialValue and
 * currentValue from the "userFreePwdSetValue" extra. After that, the checkbox and the amount list
 * both rewrite currentValue. The save button starts ActivityInputPayPassword only when the value
 * has changed, and that screen's reply is passed back to this page's caller with result code 1000.
 * FreeAmountAdapter draws the amounts and highlights the one equal to selectedAmount.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.task.LoadingTask;
import com.chinaums.pppay.util.PayUtils;

/**
 * Description: 小额免密设置页面
 */
public class MicroFreePwdAvtivity extends BasicActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ImageView returnButton;
    private TextView titleView;
    private CheckBox checkBox;
    private View freeAmountLayout;

    private TextView saveButton;

    //初始设置值
    private String initialValue = "0";

    //当前页面设置值
    private String currentValue = "0";

    //小额免密金额列表
    private int[] amounts = {100, 200, 300, 500};
    private ListView amountListView;
    private FreeAmountAdapter amountAdapter;
    /**
     * Amount whose row is highlighted; getView compares it with each entry of amounts, so a value
     * not in the list highlights no row.
     */
    private int selectedAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_free_pwd);

        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(16);
        titleView.setText(R.string.ppplugin_microfreepwd_prompt);

        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);

        checkBox = (CheckBox) findViewById(R.id.micro_freepwd_checkbox_img);
        freeAmountLayout = findViewById(R.id.layout_free_amount);

        saveButton = (TextView) findViewById(R.id.tv_settings);
        saveButton.setVisibility(View.VISIBLE);
        //保存
        saveButton.setText(getString(R.string.text_save));
        saveButton.setTextColor(getResources().getColor(R.color.red_ed2d32));
        saveButton.setOnClickListener(this);


        returnButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        Intent it = getIntent();
        // A missing extra falls back to "0".
        initialValue = it.hasExtra("userFreePwdSetValue") ?
                it.getStringExtra("userFreePwdSetValue") : "0";
        currentValue = initialValue;
        // The checkbox state and the visibility of the amount list follow the incoming value. The
        // list is shown only when PayUtils.isZeroOrEmpty rejects the value.
        if (PayUtils.isZeroOrEmpty(currentValue)) {
            //不设置小额免密
            checkBox.setChecked(false);
            freeAmountLayout.setVisibility(View.GONE);
        } else {
            //设置小额免密
            checkBox.setChecked(true);
            freeAmountLayout.setVisibility(View.VISIBLE);

        }

        // Derives the initially highlighted row from the incoming value via PayUtils.formatAmount.
        // Integer.parseInt throws NumberFormatException if that result is not a plain integer.
        selectedAmount = Integer.parseInt(PayUtils.formatAmount(currentValue + "", 4));
        amountListView = (ListView) findViewById(R.id.lv);
        amountAdapter = new FreeAmountAdapter();
        amountListView.setAdapter(amountAdapter);
        amountListView.setOnItemClickListener(this);

        //启动进度，超时时间：40s
        new LoadingTask(this, null, 40000L).show();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            finish();
        } else if(id == R.id.micro_freepwd_checkbox_img){
            //是否选择小额免密
            if (checkBox.isChecked()) {

                // The click has already toggled the checkbox, so isChecked reports the new state.
                // Turning it on sets currentValue to "20000" and turning it off sets "0", either
                // way replacing any amount picked from the list.
                checkBox.setChecked(true);
                freeAmountLayout.setVisibility(View.VISIBLE);
                currentValue = "20000";

            } else {

                checkBox.setChecked(false);
                currentValue = "0";
                freeAmountLayout.setVisibility(View.GONE);

            }
        } else if(id == R.id.tv_settings){
            //做修改操作，不是初始，返回修改后的值
            if (!currentValue.equals(initialValue) || PayUtils.isEmpty(initialValue)) {

                // Reached only when the value changed or PayUtils.isEmpty reports the initial
                // value empty; otherwise save does nothing. The new value travels as
                // "userFreePwdValue", and request code 1000 ties the reply to onActivityResult.
                Intent intent = new Intent(this, ActivityInputPayPassword.class);
                intent.putExtra("pageFrom",
                        MicroFreePwdAvtivity.class.getSimpleName());
                intent.putExtra("userFreePwdValue", currentValue);
                intent.putExtra("pwdType", 1000);
                startActivityForResult(intent, 1000);

            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply with data under request 1000 is forwarded unchanged to this page's caller as
        // result 1000, whatever result code the password screen set. A reply without data leaves
        // this page open.
        if (1000 == requestCode && null != data) {
            setResult(1000, data);
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes amounts directly because the adapter reports one row per entry.
        // notifyDataSetChanged redraws the rows so the highlight moves to the new amount.
        selectedAmount = amounts[position];
        currentValue = PayUtils.formatAmount(selectedAmount + "", 0);
        amountAdapter.notifyDataSetChanged();
    }


    /**
     * Adapter over the amounts array with one row per amount, where each item id equals its
     * position.
     */
    final class FreeAmountAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return amounts.length;
        }

        @Override
        public final Object getItem(final int position) {
            return amounts[position];
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {

            View layout = convertView;
            ItemViewHolder holder = null;

            // Rows are inflated only when no recycled view is offered. The holder stored as the
            // tag lets reused rows skip findViewById.
            if (layout == null) {

                layout = View.inflate(getApplicationContext(),
                        R.layout.item_lv_select_micro_free_amount, null);

                holder = new ItemViewHolder();

                holder.amountText = (TextView) layout.findViewById(R.id.tv_amount);
                holder.checkIcon = (ImageView) layout.findViewById(R.id.cb_select);
                holder.divider = layout.findViewById(R.id.v_divider_line);

                layout.setTag(holder);

            } else {

                holder = (ItemViewHolder) layout.getTag();

            }

            // For example, amounts[1] renders as "200元/笔": red with the check icon when
            // selectedAmount is 200, otherwise black without it.
            holder.amountText.setText(amounts[position] + "元/笔");
            boolean isSelected = amounts[position] == selectedAmount;
            if (isSelected) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.amountText.setTextColor(getResources().getColor(R.color.red_ed2d32));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.amountText.setTextColor(Color.BLACK);
            }

            // Hides the divider only under the last row; recycled views need both branches so the
            // divider is reset either way.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return layout;
        }

        final class ItemViewHolder {
            public TextView amountText;
            public ImageView checkIcon;
            public View divider;
        }
    }
}
