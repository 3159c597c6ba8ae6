/*
 * Shows the instalment plans offered for the current order and lets the user pick one before
 * paying. onCreate fills the header and amount, binds an InstalmentAdapter to the shared
 * instalmentList, and sends a network request whose success callback appends the returned plans
 * and refreshes the list. Tapping a row stores its position in selectedIndex, which the adapter
 * reads to draw the check mark and onItemClick reads to show the fee totals. The pay button
 * requires a selection, then forwards the order fields from WelcomeActivity's static fields, the
 * chosen plan and the fee rate to DialogQuickPayActivity, and closes this screen.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.InstalmentInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetInstallInfoAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分期付款界面
 */
public class ActivitySelectInstall extends Activity implements AdapterView.OnItemClickListener, 
	View.OnClickListener{
	ListView listView;
	/**
	 * Wraps the same list object as instalmentList, so appending to that list and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	InstalmentAdapter adapter;
	
    // 当前用户选择项的标识
    int selectedIndex = -1; 
    
    // 分期付款信息列表
    List<InstalmentInfo> instalmentList = new ArrayList<InstalmentInfo>();
    
    // 分期服务费
    private TextView brokerageView; 
    
    // 交易金额
    private TextView amountView;
    
    // 基础服务费
    private TextView installmentFeeView;
    /**
     * Divider that is shown only while the selected plan has a non-zero total fee.
     */
    private View redLine;

    /**
     * Filled from the response's feeRate on a successful reply; it stays empty if the request
     * fails and is passed to the payment screen unchanged.
     */
    String interestFreeAmt = "";
    
    /**
     * Comes from the launching intent, or from ScanCodePayActivity.defaultMerchantId when that is
     * empty; it is sent as both sessionToken and signature.
     */
    private String merchantId;
	
    /**
     * 点击事件处理
     */
	@Override
	public void onClick(View v) {
		// The three buttons share this handler, and the branch is chosen by view id.
		int viewId = v.getId();
		
        if (viewId == R.id.uptl_return) {
            // 后退事件处理
            finish();
        } else if (viewId == R.id.uptl_text_btn) {
        	// 标题栏右侧按钮点击处理
        	if (PayUtils.isSpecialCardType()) {
        		// The settings screen opens directly only when PayUtils.isSpecialCardType() is
        		// true; otherwise a confirmation dialog is shown first.
        		Intent intent = new Intent(this, PaySettingActivity.class);
        		startActivity(intent);
        	} else {
        		// 显示实名认证提示信息
        		PayUtils.showConfirmDialog(this, getResources().getString(R.string.ppplugin_real_name_prompt), getResources().getString(R.string.ppplugin_no_prompt), getResources().getString(R.string.ppplugin_yes_prompt), Gravity.CENTER, 30,
        				false, 
                        new HandleDialogData() {
                        	// The first dialog handler does nothing, so that choice only dismisses
                        	// the dialog.
                        	@Override
                        	public void handle() {}
                        } , 
                        new HandleDialogData() {
                            @Override
                            public void handle() {
                                // The confirming choice opens card entry, passing the user
                                // identity from WelcomeActivity's static fields.
                                Intent intent = new Intent(getApplicationContext(), AddCardActivity.class);
                                intent.putExtra("pageFrom", "registerOrRealName");
                                intent.putExtra("mobile", WelcomeActivity.mobile);
                                intent.putExtra("merchantId", WelcomeActivity.merchantId);
                                intent.putExtra("merchantUserId", WelcomeActivity.merchantUserId);
                                // The statusCode extra depends only on whether
                                // PayUtils.isOfflineMode() returns true.
                                if (PayUtils.isOfflineMode()) {
                                    intent.putExtra("statusCode", "0005");
                                } else {
                                    intent.putExtra("statusCode", "0004");
                                }
                                startActivity(intent);
                            }
                        });
        	}
        } else if (viewId == R.id.bt_confirm) {
                // 点击付款按钮处理
                if (this.selectedIndex < 0) {
                        // selectedIndex stays -1 until a row is tapped, so pressing pay with no
                        // choice only shows this toast.
                        Toast.makeText(getApplicationContext(), "请选择相应的条目", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(),DialogQuickPayActivity.class);
                    
                    // 获取用户选择的分期付款项
                    InstalmentInfo info = instalmentList.get(selectedIndex);
                    
                    // Order fields travel together in a bundle under "extra_args", while the
                    // chosen plan is added as its own extra, so InstalmentInfo must be Parcelable
                    // or Serializable for putExtra to accept it.
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", WelcomeActivity.amount);
                    bundle.putString("merchantId", WelcomeActivity.merchantId);
                    bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                    bundle.putString("merchantUserId", WelcomeActivity.merchantUserId);
                    bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                    bundle.putString("sign", WelcomeActivity.sign);
                    bundle.putString("interestFreeAmt", this.interestFreeAmt);
                    
                    intent.putExtra("extra_args", bundle);
                    intent.putExtra("selectInstallMentInfo", info);
                    
                    // If DialogQuickPayActivity is already in the task, the activities above it
                    // are cleared and that instance is reused; finish then removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_select_install);
        
        merchantId = getIntent().getStringExtra("merchantId");
        
        View layoutPayHeader = findViewById(R.id.layout_pay_header);
        TextView tv_user_name = (TextView) layoutPayHeader.findViewById(R.id.tv_user_name);
        TextView tv_user_tel = (TextView) layoutPayHeader.findViewById(R.id.tv_user_tel);

        String userName = PayParams.userName;
        String mobile = PayParams.mobile;
        if (!PayUtils.isEmpty(userName)) {
            // Replaces the first character with "*", so "Alice" becomes "*lice" and a
            // one-character name becomes "*".
            userName = "*" + userName.substring(1, userName.length());
            tv_user_name.setText(userName);
        }
        
        if (!PayUtils.isEmpty(mobile)) {
            mobile = PayUtils.maskMobile(mobile);
            tv_user_tel.setText(mobile);
        }
        
        View btnReturn = this.findViewById(R.id.uptl_return);
        View btnRealNameVerify = this.findViewById(R.id.uptl_text_btn);
        btnReturn.setOnClickListener(this);
        btnRealNameVerify.setOnClickListener(this);
        
        amountView = (TextView) this.findViewById(R.id.tv_order_amount_value);
        brokerageView = (TextView) this.findViewById(R.id.tv_order_brokerage_value);
        
        installmentFeeView = (TextView) this.findViewById(R.id.tv_order_installment_fee_value);
        // Stays hidden until a plan with a non-zero total fee is selected.
        installmentFeeView.setVisibility(View.INVISIBLE);
        
        amountView.setText("￥"+PayUtils.formatAmount(WelcomeActivity.amount, 1));
        View btnConfirm = this.findViewById(R.id.bt_confirm);
        btnConfirm.setOnClickListener(this);
                
        // The list is empty at this point, and the request callback fills it later.
        adapter = new InstalmentAdapter(instalmentList);
        listView = (ListView) this.findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // 分期手续费没有时分割线隐藏
        redLine = findViewById(R.id.red_line);
        redLine.setVisibility(View.GONE);
        
        GetInstallInfoAction.Request2 request = new GetInstallInfoAction.Request2();
        request.transactionId = "71000650";

        // Falls back to the default merchant id when the intent supplied none.
        if (PayUtils.isEmpty(merchantId)) {
            // 商户编号
            merchantId = ScanCodePayActivity.defaultMerchantId;
        }
        
        request.sessionToken = merchantId;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currentDate = new Date(System.currentTimeMillis());
        String date = formatter.format(currentDate);
        // The request's merchantId field carries the current local time as a 14-digit
        // yyyyMMddHHmmss string.
        request.merchantId = date;
        
        request.terminalId = "2009";
        request.userId5 = "1001";

        request.cardNumber = request.getDeviceId2(this.getApplicationContext());

        // This amount is overwritten a few lines below by WelcomeActivity.amount, so only the
        // order amount is sent.
        request.amount = "1";
        request.currency = "1";

        request.channelCode = PayUtils.getIpAddress(this);
        
        request.deviceId = PayParams.deviceId;
        // 订单金额
        request.amount = WelcomeActivity.amount;
        request.signature = merchantId;

        // 提交联网任务
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetInstallInfoAction.Response.class, true,
                new DefaultNetCallback() {

                    @Override
                    public void onSuccess(Context currentActivity, BaseResponse baseResp) {
                        GetInstallInfoAction.Response resp = (GetInstallInfoAction.Response) baseResp;
                        // Only returnCode "0000" updates the list, and any other code changes
                        // nothing in this callback.
                        if (!TextUtils.isEmpty(resp.returnCode) && resp.returnCode.equals("0000")) {
                            interestFreeAmt = resp.feeRate;
                            ArrayList<InstalmentInfo> returnInstall = resp.instalmentList;
                            // Appends to the existing list; onCreate runs once per activity
                            // instance, so the list starts empty and holds exactly the returned
                            // plans.
                            instalmentList.addAll(returnInstall);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onTimeout(Context currentActivity) {
                        // A timeout only shows a toast, and the list stays empty.
                        DialogUtil.showToast(currentActivity, currentActivity.getResources().getString(
                                R.string.connect_timeout));
                    }

                    @Override
                    public void onError(Context currentActivity, String statusCode, String msg, BaseResponse baseResp) {
                        // Errors show the server message and log it, and nothing else changes on
                        // screen.
                        DialogUtil.showToast(currentActivity, msg);
                        Log.e("TAG", "-----------onError = " + msg);
                    }

                });
	}

    /**
     * 选项内容点击事件处理
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectedIndex = position;
		// Redrawing the rows moves the check mark to the new position.
		adapter.notifyDataSetChanged();

		
		// 设置分期服务费费用总额 
        InstalmentInfo info = instalmentList.get(selectedIndex);
        DecimalFormat df = new DecimalFormat("0.00"); 
        
        // installPeriod and instalmentFee are numeric strings, and a non-numeric value makes the
        // parse throw.
        int instalPeriod = Integer.parseInt(info.installPeriod);
        float instalmentFee = Float.parseFloat(info.instalmentFee);
        // The total fee is periods times the per-period fee, for example 12 × 5.5 = 66.0, which is
        // formatted as "66.00".
        String instalmentFeeSum = df.format(instalPeriod*instalmentFee);
        brokerageView.setText("￥"+PayUtils.formatAmount(instalmentFeeSum, 1));

    	// 如果分期服务费为0，以下标签不显示
    	if (instalPeriod*instalmentFee == 0) {
    		// A zero total hides the divider and the base-fee label, so plans without fees show no
    		// breakdown.
    		redLine.setVisibility(View.GONE);
	        installmentFeeView.setVisibility(View.INVISIBLE);
    	} else {
    		redLine.setVisibility(View.VISIBLE);
	        installmentFeeView.setVisibility(View.VISIBLE);
    	}
        
        // 设置基础费用
        installmentFeeView.setText("￥"+PayUtils.formatAmount(info.realInstalmentFee, 1));
	}

    /**
     * 分期付款信息列表适配器
     */
	final class InstalmentAdapter extends BaseAdapter {
        /**
         * Keeps a reference to the activity's list rather than a copy, so changes to that list
         * appear here.
         */
        private List<InstalmentInfo> instalments = null;     
        public InstalmentAdapter(List<InstalmentInfo> instalments) {
            this.instalments = instalments;
        }
        
        /**
         * 指定位置选项信息
         */
        private InstalmentInfo getInstalment(int position) {
        	return instalments.get(position);
        }

        @Override
        public int getCount() {
            return instalments.size();
        }

        @Override
        public Object getItem(int position) {
            return getInstalment(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, matching how selectedIndex is compared in getView.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;			
            // Rows are recycled: a new view is inflated only when none is passed in, and its
            // ViewHolder is kept in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ActivitySelectInstall.this,
                        R.layout.layout_item_install_list, null);
                holder.periodView = (TextView) convertView
                        .findViewById(R.id.tv_install_period);
                holder.feeView = (TextView) convertView
                        .findViewById(R.id.tv_install_fee);
                holder.selectView = (ImageView) convertView.findViewById(R.id.cb_install_select);
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            
            InstalmentInfo info = getInstalment(position);
            
            // 设置分期期数显示
            if (Integer.valueOf(info.installPeriod).intValue() <= 1) {
                // A period count of 1 or less is shown as the no-instalment option, with the fee
                // text hidden.
                holder.periodView.setText(R.string.no_period);
                holder.feeView.setVisibility(View.GONE);
            } else {
                // For example, installPeriod "6" gives "6期×￥" followed by the formatted per-period
                // amount.
                holder.periodView.setText(info.installPeriod + "期×￥"
                        + PayUtils.formatAmount(info.instalmentAmt, 1));
                holder.feeView.setText("手续费￥"
                        + PayUtils.formatAmount(info.instalmentFee, 1)
                        + "/期");
                holder.feeView.setVisibility(View.VISIBLE);
            }
            
            // 设置选中标识显示
            if (position == selectedIndex) {
                // Visibility is set on every bind, so a recycled row never keeps the check mark
                // from another position.
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
        final class ViewHolder {
            public TextView periodView;
            public TextView feeView;
            // 选中图符
            public ImageView selectView;
        }		
	}
}
