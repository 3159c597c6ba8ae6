/*
 * Shows the banks that accept cards for a payment, with one credit mark and one debit mark per
 * bank. onCreate reads the intent extras, fills a BankListRequest and sends it through NetManager.
 * On a 0000 reply the callback joins the union and popular lists, convertBankInfos folds entries
 * that share a bank code into one row map, IndexComparator orders those rows, and BankCardAdapter
 * draws them into the list view. The row maps use the string keys bankCode, bankName, indexNum,
 * cardType, supported, isSupportDaiji and isSupportJieji, which all three parts must agree on.
 * Errors, timeouts and empty results end in a toast instead of a list.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.BankInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetSupportCardAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持的银行卡列表界面
 * 打开该界面时请求支持的银行卡列表并显示
 */
public class SupportCardActivity extends BasicActivity{
	//页面来源
	private String pageFrom = "";
	//业务类型，默认为00
	private String businessType = "";
	//子业务类型
	private String subBizType = "";
	//银行卡类型，默认为2
	private String cardType = "";
	//页面标题
	private TextView titleText;
	//返回按钮
	private ImageView returnButton;
	//支持的银行卡列表
	ListView supportCardList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardlist_support);
		supportCardList = (ListView)findViewById(R.id.ppplugin_support_card_list);
		
		//标题
		titleText = (TextView)findViewById(R.id.uptl_title);
		titleText.setText(R.string.ppplugin_fittable_bankcardlist_title);
		//返回按钮
		returnButton = (ImageView)findViewById(R.id.uptl_return);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// pageFrom has no default here; its value picks which WelcomeActivity field supplies the
		// payment medium below.
		pageFrom = getIntent().getStringExtra("pageFrom");
		
		if (getIntent().hasExtra("businessType")) {
			businessType = getIntent().getStringExtra("businessType");
		} else {
			// 没有businessType时默认为00
			businessType = "00";
		}
		if (getIntent().hasExtra("subBizType")) {
			subBizType = getIntent().getStringExtra("subBizType");
		} else {
			// 默认无二级交易类型
			subBizType = "";
		}
		
		if (getIntent().hasExtra("cardType")) {
			cardType = getIntent().getStringExtra("cardType");
		} else {
			// 默认卡类型为2
			cardType = "2";
		}
		
		//查询支持的银行卡列表，并把查询到的支持列表显示在页面上
		GetSupportCardAction.BankListRequest model = new GetSupportCardAction.BankListRequest();
		model.businessType = businessType;
		model.subBizType = subBizType;
		
		// For the bind-card pages the add mode wins: NAN means fall back to
		// specifiedPaymentMedium, any other non-empty mode is sent as the medium itself, and an
		// empty mode leaves paymentMedium unset. Other pages send specifiedPaymentMedium only when
		// it is non-empty.
		if(pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")){
			if (!PayUtils.isEmpty(WelcomeActivity.specifiedAddtionMode)) {
				if(WelcomeActivity.specifiedAddtionMode.equals("NAN")){
					if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
						model.paymentMedium = WelcomeActivity.specifiedPaymentMedium;
					}
				}else{
					model.paymentMedium = WelcomeActivity.specifiedAddtionMode;
				}
			}
		}else{
			if (!PayUtils.isEmpty(WelcomeActivity.specifiedPaymentMedium)) {
				model.paymentMedium = WelcomeActivity.specifiedPaymentMedium;
			}
		}
		// The merchant id is fixed in the request, not taken from the intent.
		model.merchantId = "79903194";
		
		//请求银行卡列表并显示
		DefaultNetCallback net = new DefaultNetCallback(){
			@Override
			public void onError(Context context, String errorCode, String errorMessage, BaseResponse response) {
				DialogUtil.showToast(context, errorMessage);
			}
			
			@Override
			public void onTimeout(Context context) {
				DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
			}
		
			@Override
			public void onSuccess(Context context, BaseResponse data) {
				GetSupportCardAction.BankListResponse response = (GetSupportCardAction.BankListResponse) data;
				// Only 0000 counts as success; any other code shows errorMsg when there is one and
				// otherwise stays silent.
				if(response.respCode.equals("0000")){
					ArrayList<BankInfo> unionBankList = response.unionBankList;
					ArrayList<BankInfo> popularBankList = response.popularBankList;
					if (unionBankList == null) {
						unionBankList = new ArrayList<BankInfo>();
					}
					// Popular banks are appended after the union banks in the same list, so a bank
					// found in both lists is merged into its union entry by convertBankInfos.
					if (popularBankList != null) {
						for(BankInfo bank : popularBankList){
							unionBankList.add(bank);
						}
					}
					if (unionBankList != null && unionBankList.size() > 0) {
						ArrayList<Map<String,Object>> list = convertBankInfos(unionBankList);
						// Sorting runs after merging, so each bank code appears once, ordered by
						// indexNum.
						Collections.sort(list, new IndexComparator());
						if(list!=null && list.size()>0){
							BankCardAdapter adapter = new BankCardAdapter(SupportCardActivity.this,list);
							supportCardList.setAdapter(adapter);
						}else{
							DialogUtil.showToastRes(SupportCardActivity.this, R.string.ppplugin_no_supportcard_list);
						}
					} else {
						DialogUtil.showToastRes(SupportCardActivity.this, R.string.ppplugin_no_supportcard_list);
					}
				} else {
					if (!TextUtils.isEmpty(response.errorMsg)) { // 有错误信息时才提示
						DialogUtil.showToast(context, response.errorMsg);
					}
				}
			}
		};
		NetManager.sendRequest(SupportCardActivity.this, model, NetManager.TIMEOUT.SLOW, GetSupportCardAction.BankListResponse.class, net);
	}
	
	//将网络请求获取到的支持银行卡列表按银行合并处理
	static ArrayList<Map<String,Object>> convertBankInfos(ArrayList<BankInfo> supportBankList){
		ArrayList<Map<String,Object>> pppayBankList = new ArrayList<Map<String,Object>>();
		try{
				if (supportBankList != null && supportBankList.size() > 0) {
					int howBanks = supportBankList.size();
					ArrayList<String> codes = new ArrayList<String>();//保存银行code
					ArrayList<Map<String,Object>> tmpList = new ArrayList<Map<String,Object>>();//保存重复银行
					//判断该银行卡是否在列表中是否是重复的
					for(int i=0; i<howBanks; i++){
						BankInfo bankInfo = supportBankList.get(i);
						String bankCode = bankInfo.bankCode;
						Map<String,Object> bank = new HashMap<String,Object>();
						bank.put("bankCode", bankCode);
						bank.put("bankName", bankInfo.bankName);
						bank.put("indexNum", bankInfo.indexNum);
						String cardtype = bankInfo.cardType;
						bank.put("cardType", cardtype);
						bank.put("supported", bankInfo.supported);
						//支持的银行根据卡类型标记贷记或借记
						String supported = bankInfo.supported;
						// A bank is flagged only when supported is exactly 1; an unrecognised
						// cardType gets no flag at all, which the adapter shows as unsupported.
						if(!PayUtils.isEmpty(supported)){
							if(supported.equals("1")){
								//贷记卡类型：1 或 c
								if("1".equals(cardtype) || "c".equalsIgnoreCase(cardtype)){
									bank.put("isSupportDaiji", "1");
								}else if("0".equals(cardtype) || "d".equalsIgnoreCase(cardtype)){//借记卡
									bank.put("isSupportJieji", "1");
								}
							}
						}
						//确定是否是重复的银行卡
						if(!codes.contains(bankCode)){
							codes.add(bankCode);
							pppayBankList.add(bank);
						}else{
							tmpList.add(bank);
						}
					}
					//重复的银行卡处理
					int noRepeatlenth = pppayBankList.size();
					int howTmpBankList = tmpList.size();
					// Each kept row is checked against every duplicate, so the work grows with
					// kept rows times duplicates.
					for(int i=0; i<noRepeatlenth; i++){
						for(int j =0; j<howTmpBankList; j++){
							// String.valueOf turns a missing supported into the text null, which
							// fails the 1 test and is skipped like any unsupported entry.
							String supported = String.valueOf(tmpList.get(j).get("supported"));
							if(!PayUtils.isEmpty(supported)){
								if(!supported.equals("1")){
									continue;
								}
								if(tmpList.get(j).get("bankCode").toString()
										.equals(pppayBankList.get(i).get("bankCode").toString())){
									if(tmpList.get(j).containsKey("isSupportDaiji")){
										pppayBankList.get(i).put("isSupportDaiji", "1");
									}
									if(tmpList.get(j).containsKey("isSupportJieji")){
										pppayBankList.get(i).put("isSupportJieji", "1");
									}
								}
							}else{
								continue;
							}
						}
					}
				}
		}catch(Exception e){
		}
		return pppayBankList;
		
	}
	
	/**
     * 按索引排序银行，索引相同时按银行代码排序
     */
    public final class IndexComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            // Rows with an empty or missing indexNum sort before all indexed rows, and two such
            // rows compare equal. Otherwise indexNum and, on a tie, bankCode are parsed as
            // integers and subtracted, so codes compare by number, not text. Example: indexNum 2
            // and 2 with codes 0102 and 0105 gives 102 - 105 = -3, putting 0102 first.
            Map<String,Object> bank1 = (Map<String,Object>) lhs;
            Map<String,Object> bank2 = (Map<String,Object>) rhs;
            String index1 = String.valueOf(bank1.get("indexNum") != null ? bank1.get("indexNum") : "");
            String index2 = String.valueOf(bank2.get("indexNum") != null ? bank2.get("indexNum") : "");
            if (PayUtils.isEmpty(index1) || PayUtils.isEmpty(index2))
                return PayUtils.isEmpty(index1) ? (PayUtils.isEmpty(index2) ? 0 : -1) : 1;
            if (index1.equals(index2))
            {
                String code1 = bank1.get("bankCode").toString();
                String code2 = bank2.get("bankCode").toString();
                return Integer.valueOf(code1).intValue() - Integer.valueOf(code2).intValue();
            }
            else
            {
                return Integer.valueOf(index1).intValue() - Integer.valueOf(index2).intValue();
            }
        }
    }
    
    //支持的银行卡列表适配器
    final class BankCardAdapter extends BaseAdapter{
    	private Context context;
    	/**
    	 * holder is shared across getView calls and only points at the row currently being bound.
    	 */
    	private ViewHolder holder;
    	private ArrayList<Map<String,Object>> items;
    	public BankCardAdapter(Context context, ArrayList<Map<String,Object>> items) {
			this.context = context;
			this.items = items;
		}
    	
    	private final class ViewHolder {
    		private ImageView creditImage;
    		private TextView nameView;
    		private ImageView debitImage;
    	}
    	
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and keep their views in a ViewHolder tag, so recycled
			// rows skip the findViewById lookups.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_supportcard_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView)convertView.findViewById(R.id.ppplugin_supportcard_name);
				holder.creditImage = (ImageView)convertView.findViewById(R.id.ppplugin_supportcard_credit_img);
				holder.debitImage = (ImageView)convertView.findViewById(R.id.ppplugin_supportcard_debit_img);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			String bankname = items.get(position).get("bankName").toString();
			holder.nameView.setText(bankname);
			// A missing flag and any value other than 1 both show the unsupported icon; every
			// branch sets the image, so a recycled row never keeps the previous bank's icon.
			if(items.get(position).containsKey("isSupportDaiji")){
				if(items.get(position).get("isSupportDaiji").equals("1")){
					holder.creditImage.setImageResource(R.drawable.icon_support_bank_card);
				}else{
					holder.creditImage.setImageResource(R.drawable.icon_unsupport_bank_card);
				}
			}else{
				holder.creditImage.setImageResource(R.drawable.icon_unsupport_bank_card);
			}
			if(items.get(position).containsKey("isSupportJieji")){
				if(items.get(position).get("isSupportJieji").equals("1")){
					holder.debitImage.setImageResource(R.drawable.icon_support_bank_card);
				}else{
					holder.debitImage.setImageResource(R.drawable.icon_unsupport_bank_card);
				}
			}else{
				holder.debitImage.setImageResource(R.drawable.icon_unsupport_bank_card);
			}
			
			return convertView;
		}
    }
}
