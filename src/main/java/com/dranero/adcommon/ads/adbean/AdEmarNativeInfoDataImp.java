/*
 * Holds one native ad's creative fields and tracking URL lists, and sends GET tracking reports for
 * impression, click, download-complete, wake-up and rewarded-video events. dealViewShow installs a
 * touch listener that records raw and view-relative press and release coordinates, and it sends
 * the impression report once by setting the reportPv mark on adReportInfo. dealClick and both
 * rewardVideoTrack overloads return early until that mark is set, so the impression call must come
 * first. dealClick fills coordinate and time placeholders in the click URLs, reports them, then
 * hands off to ClickActionDealUtils, whose download-finish callback triggers the download report.
 * Most reports go through dealReport, which only logs outcomes.
 */
package com.dranero.adcommon.ads.adbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import com.dranero.adcommon.ads.apidata.AdEmarNativeInfoData;
import com.dranero.adcommon.bean.AdEventBean;
import com.dranero.adcommon.bean.AdNativeBean;
import com.dranero.adcommon.bean.AdReportInfo;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.callback.DownloadFinishNotifyListener;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.HttpRequestUtils;
import com.dranero.adcommon.network.tools.StringRequest;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.ClickActionDealUtils;

import java.util.ArrayList;
import java.util.List;

public class AdEmarNativeInfoDataImp implements Parcelable, AdEmarNativeInfoData {
	private int creative_type;//广告创意类型
	private String title;//标题
	private String image_url;//创意地址
	private String words;//文字名称
	private String click_url;//点击地址
	private String html_content;//html代码
	private int landing_type;//点击类型
	private int adType;//广告类型

	/**
	 * Zero means not yet recorded: dealClick treats a zero value as missing and then tries the
	 * view's AdEventBean tag.
	 */
	private float dx;//点击按下时的x坐标
	private float dy;//点击按下时的y坐标
	private float ux;//点击抬起时的x坐标
	private float uy;//点击抬起时的y坐标
	/**
	 * The view-relative values are not written to the parcel, so an unparceled copy starts with
	 * them at zero and dealClick falls back to the tag.
	 */
	private float viewDx;//点击按下时的x坐标相对view
	private float viewDy;//点击按下时的y坐标相对view
	private float viewUx;//点击抬起时的x坐标相对view
	private float viewUy;//点击抬起时的y坐标相对view
	private String deep_url;//深度链接

	private AdNativeBean nativeCreaqtive;

	/**
	 * Created lazily by dealViewShow or dealRewardVideoShow. Its reportPv mark makes the
	 * impression report fire once per instance and gates click and reward reporting. It is not
	 * parceled, so a copy has no mark.
	 */
	private AdReportInfo adReportInfo;

	private List<ReportRequestResultListener> reportRequestResultListenerList;

	private List<StringRequest> stringRequestList;

	/**
	 * Set only through setContext and passed to ClickActionDealUtils in dealClick. It is not
	 * parceled, so a copy needs setContext again.
	 */
	private Context context;

	private String rewardVideoInfo;

	//展现监控地址
	private List<String> feedback_pv_address;
	//点击监控地址
	private List<String> feedback_click_address;
	//下载完成监控地址
	private List<String> feedback_down_address;
	//唤醒监控地址
	private List<String> feedback_wakeup_address;
	private String tempImgUrl;
    //激励视频行为反馈接口
	private List<String> feedback_reward_ac_address;

	public String getRewardVideoInfo() {
		return rewardVideoInfo;
	}
	private static final String TAG = "AdEmarNativeInfoDataImp";

	/**
	 * Called by the touch listener on press. Non-zero values here make dealClick skip the tag
	 * fallback for dx and dy.
	 */
	@Override
	public void setDownXY(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void setUpXY(float ux, float uy) {
		this.ux = ux;
		this.uy = uy;
	}

	/**
	 * Stores the application context rather than the given one, so this object does not keep an
	 * Activity reachable.
	 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getTempImgUrl() {
		return tempImgUrl;
	}

	public void setTempImgUrl(String tempImgUrl) {
		this.tempImgUrl = tempImgUrl;
	}

	@Override
	public String getDeep_url() {
		return deep_url;
	}

	public void setDeep_url(String deep_url) {
		this.deep_url = deep_url;
	}

	public int getCreative_type() {
		return creative_type;
	}

	public void setCreative_type(int creative_type) {
		this.creative_type = creative_type;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public String getHtml_content() {
		return html_content;
	}

	public void setHtml_content(String html_content) {
		this.html_content = html_content;
	}

	public int getLanding_type() {
		return landing_type;
	}

	public void setLanding_type(int landing_type) {
		this.landing_type = landing_type;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public AdNativeBean getNativeCreaqtive() {
		return nativeCreaqtive;
	}

	public void setNativeCreaqtive(AdNativeBean nativeCreaqtive) {
		this.nativeCreaqtive = nativeCreaqtive;
	}

	public List<String> getFeedback_pv_address() {
		return feedback_pv_address;
	}

	public void setFeedback_pv_address(List<String> feedback_pv_address) {
		this.feedback_pv_address = feedback_pv_address;
	}

	public List<String> getFeedback_click_address() {
		return feedback_click_address;
	}

	public void setFeedback_click_address(List<String> feedback_click_address) {
		this.feedback_click_address = feedback_click_address;
	}

	public List<String> getFeedback_down_address() {
		return feedback_down_address;
	}

	public void setFeedback_down_address(List<String> feedback_down_address) {
		this.feedback_down_address = feedback_down_address;
	}

	public List<String> getFeedback_wakeup_address() {
		return feedback_wakeup_address;
	}

	public void setFeedback_wakeup_address(List<String> feedback_wakeup_address) {
		this.feedback_wakeup_address = feedback_wakeup_address;
	}

	public List<String> getFeedback_reward_ac_address() {
		return feedback_reward_ac_address;
	}

	public void setFeedback_reward_ac_address(List<String> feedback_reward_ac_address) {
		this.feedback_reward_ac_address = feedback_reward_ac_address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor field by field. View-relative coordinates,
	 * context, adReportInfo, rewardVideoInfo and tempImgUrl are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.creative_type);
		dest.writeString(this.title);
		dest.writeString(this.image_url);
		dest.writeString(this.words);
		dest.writeString(this.click_url);
		dest.writeString(this.html_content);
		dest.writeInt(this.landing_type);
		dest.writeInt(this.adType);
		dest.writeFloat(this.dx);
		dest.writeFloat(this.dy);
		dest.writeFloat(this.ux);
		dest.writeFloat(this.uy);
		dest.writeString(this.deep_url);
		dest.writeParcelable(this.nativeCreaqtive, flags);
		dest.writeStringList(this.feedback_pv_address);
		dest.writeStringList(this.feedback_click_address);
		dest.writeStringList(this.feedback_down_address);
		dest.writeStringList(this.feedback_wakeup_address);
		dest.writeStringList(this.feedback_reward_ac_address);
	}

	public AdEmarNativeInfoDataImp() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Changing one side without the other shifts
	 * every later field.
	 */
	protected AdEmarNativeInfoDataImp(Parcel in) {
		this.creative_type = in.readInt();
		this.title = in.readString();
		this.image_url = in.readString();
		this.words = in.readString();
		this.click_url = in.readString();
		this.html_content = in.readString();
		this.landing_type = in.readInt();
		this.adType = in.readInt();
		this.dx = in.readFloat();
		this.dy = in.readFloat();
		this.ux = in.readFloat();
		this.uy = in.readFloat();
		this.deep_url = in.readString();
		// Uses AdNativeBean's class loader so the nested Parcelable can be resolved when
		// unmarshalling.
		this.nativeCreaqtive = in.readParcelable(AdNativeBean.class.getClassLoader());
		this.feedback_pv_address = in.createStringArrayList();
		this.feedback_click_address = in.createStringArrayList();
		this.feedback_down_address = in.createStringArrayList();
		this.feedback_wakeup_address = in.createStringArrayList();
		this.feedback_reward_ac_address = in.createStringArrayList();
	}

	public static final Creator<AdEmarNativeInfoDataImp> CREATOR = new Creator<AdEmarNativeInfoDataImp>() {
		@Override
		public AdEmarNativeInfoDataImp createFromParcel(Parcel source) {
			return new AdEmarNativeInfoDataImp(source);
		}

		@Override
		public AdEmarNativeInfoDataImp[] newArray(int size) {
			return new AdEmarNativeInfoDataImp[size];
		}
	};

	@Override
	public void dealClick(View v, String channelName) {
		// Without a prior impression report, nothing happens: no click URLs are sent and the click
		// action is not run.
		if (adReportInfo == null || !adReportInfo.isReportPv()) {
			return;
		}
		// A zero on either axis counts as missing and both values are replaced from the tag. For
		// example, dx=0 and dy=120 become the tag's pair. If the tag is not an AdEventBean, the
		// values stay unchanged.
		if (dx == 0 || dy == 0) {
			try {
				if (v.getTag() instanceof AdEventBean) {
					AdEventBean adEventBean = (AdEventBean) v.getTag();
					dx = adEventBean.getDx();
					dy = adEventBean.getDy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ux == 0 || uy == 0) {
			try {
				if (v.getTag() instanceof AdEventBean) {
					AdEventBean adEventBean = (AdEventBean) v.getTag();
					ux = adEventBean.getUx();
					uy = adEventBean.getUy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// All four view-relative values are replaced together when any one of them is zero.
		if (viewDx == 0 || viewDy == 0 || viewUx == 0 || viewUy == 0) {
			try {
				if (v.getTag() instanceof AdEventBean) {
					AdEventBean adEventBean = (AdEventBean) v.getTag();
					viewDx = adEventBean.getViewDx();
					viewDy = adEventBean.getViewDy();
					viewUx = adEventBean.getViewUx();
					viewUy = adEventBean.getViewUy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtils.i(getClass(), "ssp广告准备---------点击上报---------dx" + dx + "  ux=" + ux);
		// If the click list is null, the loop's exception is caught, out2List stays empty, and
		// dealReport only logs that there are no addresses.
		List<String> outList = getFeedback_click_address();
		List<String> out2List = new ArrayList<>();
		try {
			for (String url : outList) {
				// Only URLs containing the down-X placeholder get substitution; other URLs pass
				// through unchanged. Values use float string form, so 152.5 becomes "152.5" and 0
				// becomes "0.0". The time is epoch milliseconds.
				if (url.contains("EMAR_CLK_DOWN_X")) {
					String replace = url.replace("EMAR_CLK_DOWN_X", dx + "");
					replace = replace.replace("EMAR_CLK_DOWN_Y", dy + "");
					replace = replace.replace("EMAR_CLK_UP_X", ux + "");
					replace = replace.replace("EMAR_CLK_UP_Y", uy + "");
					replace = replace.replace("EMAR_CLK_VIEW_DOWN_X", viewDx+"");
					replace = replace.replace("EMAR_CLK_VIEW_DOWN_Y", viewDy+"");
					replace = replace.replace("EMAR_CLK_VIEW_UP_X",viewUx+"");
					replace = replace.replace("EMAR_CLK_VIEW_UP_Y", viewUy+"");
					replace = replace.replace("EMAR_CLK_TIME", System.currentTimeMillis()+"");
					url = replace;
				}
				// If an exception interrupts the loop, the URLs already collected are still
				// reported.
				out2List.add(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dealReport(out2List, "---------点击上报---------");
		// Runs after the click reports are queued. Only a successful download callback triggers
		// the download-complete report.
		ClickActionDealUtils.onAdClickEvent(context, this, new DownloadFinishNotifyListener() {
			@Override
			public void notifyDownloadFinish(boolean success) {
				if (success) {
					dealDownloadSuccessReport();
				}
			}
		}, channelName);
	}

	/**
	 * Receives the outcome of a video_complete report in the listener overload of
	 * rewardVideoTrack.
	 */
	public interface ReportVideoCompleteResultListener {
		void result(boolean success);
	}

	/**
	 * 激励视频行为监播
	 * @param info : 行为类型，video_complete（播放完成）时通过listener回调上报结果
	 */
	public boolean flag = false;
	/**
	 * Appends "&yrva=" plus info to every reward URL, so ".../ac?id=1" with "video_complete"
	 * becomes ".../ac?id=1&yrva=video_complete". Only video_complete sends its own requests and
	 * calls the listener. Any other info goes to dealReport, and the listener is never called.
	 */
	public void rewardVideoTrack(String info,ReportVideoCompleteResultListener listener) {
		if (adReportInfo == null || !adReportInfo.isReportPv()) {
            return;
        }
		// When the list is null or empty, or the impression gate fails, the method returns without
		// calling the listener.
		if (feedback_reward_ac_address == null || feedback_reward_ac_address.size() <= 0) {
			LogUtils.i(getClass(), "ssp广告准备---------" + info + "上报失败---------上报地址为空");
			return;
		}
		List<String> out2List = new ArrayList<>();
		for (int i = 0; i < feedback_reward_ac_address.size(); i++) {
			String url =  feedback_reward_ac_address.get(i);
			url = url + "&yrva="+info  ;
			out2List.add(url);
		}
		if (info.equals("video_complete")){
			if(out2List!=null && !out2List.isEmpty()){
				for (String url : out2List) {
					// Each URL gets its own request, so with two URLs the listener is called
					// twice. The shared flag field holds whichever response arrived last. A
					// response counts as success only when its status equals "ok".
					HttpRequestUtils.requestGetMethod(ApiUtils.getReportApi(url), AdReportResult.class,
							new RequestResultListener<AdReportResult>() {
						@Override
						public void onRequestSuccess(AdReportResult response) {
							if (response != null&&"ok".equals(response.getStatus())){
								flag = true;
							}else {
								flag = false;
							}
							if (listener!=null){
								listener.result(flag);
							}
						}

						@Override
						public void onRequestFailed(Exception e, AdReportResult response) {
							flag = false;
							if (listener!=null){
								listener.result(flag);
							}
						}
					});
				}
			}else{
				flag =false;
				LogUtils.e(TAG, "ssp上报地址为空");
				if (listener!=null){
					listener.result(flag);
				}
			}
		}else {
			dealReport(out2List, "激励视频" + info + "上报");
		}
	}

	/**
	 * Same gate and URL building as the listener overload, but every info value, video_complete
	 * included, goes through dealReport and only logs the result.
	 */
	public void rewardVideoTrack(String info) {
		if (adReportInfo == null || !adReportInfo.isReportPv()) {
			return;
		}
		if (feedback_reward_ac_address == null || feedback_reward_ac_address.size() <= 0) {
			LogUtils.i(getClass(), "ssp广告准备---------" + info + "上报失败---------上报地址为空");
			return;
		}
		List<String> out2List = new ArrayList<>();
		for (int i = 0; i < feedback_reward_ac_address.size(); i++) {
			String url =  feedback_reward_ac_address.get(i);
			url = url + "&yrva="+info  ;
			out2List.add(url);
		}
		dealReport(out2List, "激励视频" + info + "上报");
	}

	@Override
	public void dealViewShow(View view) {
		if (view != null) {
			// Returns false so the touch is not consumed and the view's own click handling still
			// runs. setOnTouchListener replaces any touch listener already on the view.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						//按下的时候获取按下的坐标
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							float dx = event.getRawX();
							float dy = event.getRawY();
							setDownXY(dx, dy);
							viewDx = event.getX();
							viewDy = event.getY();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							//抬起的时候获取抬起的坐标
							float ux = event.getRawX();
							float uy = event.getRawY();
							setUpXY(ux, uy);
							viewUx = event.getX();
							viewUy = event.getY();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}
		if (adReportInfo == null) {
			adReportInfo = new AdReportInfo();
		}
		// Sends the impression only on the first call per instance; later calls only reinstall the
		// touch listener.
		if (!adReportInfo.isReportPv()) {
			LogUtils.i(getClass(), "ssp广告准备---------展现上报---------");
			adReportInfo.setReportPv(true);
			dealReport(feedback_pv_address, "---------展现上报---------");
		}
	}

	/**
	 * Same once-only impression report as dealViewShow, but no touch listener is installed. Later
	 * clicks then depend on the view's AdEventBean tag for coordinates. The log line is written on
	 * every call, even when nothing is sent.
	 */
	public void dealRewardVideoShow() {
		if (adReportInfo == null) {
			adReportInfo = new AdReportInfo();
		}
		LogUtils.i(getClass(), "ssp广告准备---------展现上报---------");
		if (!adReportInfo.isReportPv()) {
			adReportInfo.setReportPv(true);
			dealReport(feedback_pv_address, "---------展现上报---------");
		}
	}

	/**
	 * Not gated on the impression mark and not deduplicated, so each call sends the wake-up URLs
	 * again.
	 */
	@Override
	public void dealWakeUp() {
		LogUtils.i(getClass(), "ssp广告准备---------唤醒上报---------");
		dealReport(feedback_wakeup_address, "---------进行唤醒上报---------");
	}

	/**
	 * Logs the outcome of one report request with its source label and URL.
	 */
	class ReportRequestResultListener implements RequestResultListener<AdReportResult> {
		private String from;
		private String reportAdd;

		public ReportRequestResultListener(String from, String reportAdd) {
			this.from = from;
			this.reportAdd = reportAdd;
		}

		@Override
		public void onRequestSuccess(AdReportResult response) {
			LogUtils.i(TAG, "ssp上报成功,上报来源" + from + "=====reportAdd=" + this.reportAdd);
		}

		@Override
		public void onRequestFailed(Exception e, AdReportResult response) {
			LogUtils.i(TAG, "ssp上报失败,上报来源" + from + " e=" + e.toString() + "=====reportAdd=" + this.reportAdd);
		}
	}

	/**
	 * Each address is passed through ApiUtils.getReportApi and sent as a GET. Results are only
	 * logged, with no retry and no change to this object's state. A null or empty list logs an
	 * error and sends nothing.
	 */
	private void dealReport(List<String> outList, final String from) {
        if (outList != null && !outList.isEmpty()) {
			for (final String reportAdd : outList) {
				HttpRequestUtils.requestGetMethod(ApiUtils.getReportApi(reportAdd), AdReportResult.class,
						new RequestResultListener<AdReportResult>() {
					@Override
					public void onRequestSuccess(AdReportResult response) {
						LogUtils.i(TAG, "ssp上报成功,上报来源 dealReport " + from + "=====reportAdd=" + reportAdd);
					}

					@Override
					public void onRequestFailed(Exception e, AdReportResult response) {
						LogUtils.i(TAG, "ssp上报失败,上报来源" + from + " e=" + e.toString() + "=====reportAdd=" + reportAdd);
					}
				});
			}
        } else {
            LogUtils.e(TAG, "ssp上报地址为空");
        }
	}

	/**
	 * Reached only from dealClick's download callback when it reports success.
	 */
	private void dealDownloadSuccessReport() {
		LogUtils.i(getClass(), "ssp广告准备---------下载完成上报---------");
		dealReport(feedback_down_address, "---------下载完成---------");
	}

}
