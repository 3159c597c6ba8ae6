/*
 * Schedules NotificationService with the system JobScheduler as job 11 and logs the outcome. On
 * Android N and later the job runs once, within one minute; on earlier versions it is periodic
 * with a one-minute interval. It is not persisted, needs no charging or idle state, and accepts
 * any network.
 */
package app.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.aldator.timiclient.accountingNotification.NotificationService;

import java.util.List;

public class NotificationJobScheduler {

	public JobScheduler jobScheduler;
	public String tag = "ServiceScheduler";

	public static NotificationJobScheduler newInstance() {
		return new NotificationJobScheduler();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void schedule(Context context) {
		// Cancels job 11 only if this instance has scheduled before; a new instance starts with no
		// scheduler and cancels nothing.
		if(jobScheduler != null){
			jobScheduler.cancel(11);
		}
		jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

		ComponentName jobServiceComponent = new ComponentName(context, NotificationService.class);

		 JobInfo.Builder builder = new JobInfo.Builder(11, jobServiceComponent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setMinimumLatency(60*1000); //执行的最小延迟时间
			builder.setOverrideDeadline(60*1000);  //执行的最长延时时间
		} else {
			builder.setPeriodic(60 * 1000);
		}
		builder.setPersisted(false);
		// A failed run is retried after a backoff that starts at 20 seconds and grows linearly.
		builder.setBackoffCriteria(20 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);//设置网络为任意网络
		builder.setRequiresCharging(false);// 不要求充电
		builder.setRequiresDeviceIdle(false);//不要求设备空闲

		int result = jobScheduler.schedule(builder.build());
		if (result == JobScheduler.RESULT_SUCCESS) {
			Log.d(tag, "任务成功");
			// On success, lists every pending job id for this app, not only job 11.
			List<JobInfo> list = jobScheduler.getAllPendingJobs();
			if(list != null && list.size()>0){
				for(JobInfo jobInfo:list){
					Log.d(tag, "作业id："+jobInfo.getId());
				}
			}
		} else {
			Log.d(tag, "任务失败");
		}
	}

}
