/*
 * Lets the user pick one of four fixed per-transaction limits for password-free small payments and
 * returns it to the caller. The starting choice comes from the "userFreePwdValue" int extra.
 * Tapping a row replaces selectedAmount and redraws the list so that the matching row is
 * highlighted. The back key and the title-bar back button both go through returnResult, which
 * always reports RESULT_OK with the formatted amount.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.util.PayUtils;

/**
 * 选择小额免密金额界面
 */
public class ActivitySelectMicroFreeAmount extends BasicActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // 小额免密交易金额档次
    private int[] amounts = { 100, 200, 300, 500 };
    
    // 当前选中交易金额
    private int selectedAmount;
    
    private TextView titleView;
    private ImageView backView;
    private ListView listView;
    private MicroFreeAmountAdapter adapter;

    @Override
    public void onBackPressed() {
        // returnResult sets the result and calls finish before the default back handling runs.
        returnResult();
        super.onBackPressed();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.uptl_return) {
            returnResult();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_micro_free_amount);
        
        // Defaults to 0 when the extra is absent, and 0 matches no tier, so no row starts checked.
        selectedAmount = getIntent().getIntExtra("userFreePwdValue", 0);
        
        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(R.string.ppplugin_microfreepwd_amount_prompt);
        backView = (ImageView) findViewById(R.id.uptl_return);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new MicroFreeAmountAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 返回选中金额并退出
     */
    private void returnResult() {
        Intent intent = new Intent();
        
        // The int is turned into a string before formatting, so 300 becomes "300" and is passed to
        // formatAmount with mode 0.
        intent.putExtra("userFreePwdValue", PayUtils.formatAmount(selectedAmount + "",
                0));
        
        setResult(Activity.RESULT_OK, intent);
        
        finish();
    }

    /**
     * 选项点击事件处理
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes amounts directly because getCount returns amounts.length.
		selectedAmount = amounts[position];
		adapter.notifyDataSetChanged();
	}
    
    final class MicroFreeAmountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list always has exactly four rows, one per fixed tier.
            return amounts.length;
        }

        @Override
        public Object getItem(int position) {
            return amounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
            
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_lv_select_micro_free_amount, null);
                
                holder = new ViewHolder();
                holder.amountView = (TextView) convertView
                        .findViewById(R.id.tv_amount);
                holder.checkView = (ImageView) convertView
                        .findViewById(R.id.cb_select);
                holder.dividerView = convertView.findViewById(R.id.v_divider_line);
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder)convertView.getTag();
            }
            holder.amountView.setText(amounts[position] + "元/笔");
            // Rows are highlighted by comparing values, not positions, so a starting value that is
            // not in amounts highlights nothing.
            boolean isSelected = amounts[position] == selectedAmount;
            if (isSelected) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.amountView.setTextColor(getResources().getColor(R.color.red_ed2d32));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.amountView.setTextColor(Color.BLACK);
            }
            // The last row hides its divider, and every other row shows it; both cases are set
            // because views are recycled.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }
        
        final class ViewHolder {
            public TextView amountView;
            public ImageView checkView;
            public View dividerView;
        }
    }
}
