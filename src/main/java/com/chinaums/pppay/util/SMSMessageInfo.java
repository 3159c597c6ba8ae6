/*
 * Looks for a six-digit verification code in the phone's SMS inbox. readVerificationSms scans
 * messages from two fixed sender addresses and keeps those inside a three-minute window from
 * startTime. It extracts codes with extractVerifyCode and returns the one nearest that time.
 * startPolling repeats the scan on a background thread every 7 seconds for about three minutes;
 * once a code is found, it posts a toast and then the listener call to the given Handler.
 */
package com.chinaums.pppay.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinaums.pppay.R;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSMessageInfo {
    Context context;
    /**
     * Epoch milliseconds. A value of 0 or below turns off the time window, and startPolling
     * overwrites it when given a positive time.
     */
    long startTime = 0;
    public SMSMessageInfo(Context context) {
        this(context, 0);
    }
    public SMSMessageInfo(Context context, long time) {
        this.context = context;
        startTime = time;
    }

    private String readVerificationSms() {
        // Stays empty, so the method returns an empty string when there is no cursor, no matching
        // code, or a SQLiteException.
        StringBuilder code = new StringBuilder() ;
        try {
        	ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] { "_id", "address", "person","body", "date", "type" };
            Uri uri = Uri.parse("content://sms/inbox");
            Cursor cur = cr.query(uri, projection, null, null, "date desc");
            TreeMap<Long, String> results = new TreeMap<Long, String>();
            if (cur == null) {
                return code.toString();
            }
            if (cur.moveToFirst()) {
                int index_Person = cur.getColumnIndex("person");
                int index_Address = cur.getColumnIndex("address");
                int index_Body = cur.getColumnIndex("body");
                int index_Date = cur.getColumnIndex("date");
                cur.getColumnIndex("type");

                do {
                    cur.getString(index_Person);
                    String strAddress = cur.getString(index_Address);
                    String strbody = cur.getString(index_Body);
                    long longDate = Long.parseLong(cur.getString(index_Date));
                    if (("95534").equals(strAddress) || ("106980095534").equals(strAddress)) {
                        long time = longDate - startTime;
                        // With a startTime of 90,000, a message dated 200,000 has time 110,000 and
                        // passes. One dated 80,000 gives -10,000 and is dropped, as is anything
                        // dated past 270,000.
                        if (startTime <= 0 || (time>=0 && time <=60000*3)) {
                            String tmp = extractVerifyCode(strbody);
                            if (!TextUtils.isEmpty(tmp)) {
                                // Keyed by distance from the start time, so firstKey() picks the
                                // message nearest to it; with no start time, keyed so the newest
                                // message comes first. Rows come newest first, so on equal keys
                                // the older message overwrites.
                                results.put(startTime <= 0 ? -longDate : Math.abs(time), tmp);
                            }
                        }
                    }
                } while (cur.moveToNext());
            }
            cur.close();
            if (!results.isEmpty()) {
                String result = results.get(results.firstKey());
                code.append(result);
            }
        } catch (SQLiteException ex) {
            // 读取失败时返回空结果
        }
        return code.toString();
    }

    /**
     * 提取验证码信息
     */
    public static String extractVerifyCode(String body) {
        // "：+" accepts one or more full-width colons, and find() takes the first six digits after
        // them, so "验证码：1234567" returns "123456".
        String regExp = "验证码：+((\\d){6})";   //验证码：888888
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(body);
        if(m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Loop flag for the polling thread, which clears it itself on success, interruption or
     * timeout; startPolling sets it again.
     */
    private boolean running = true;
    /**
     * 开启轮询
     * @param handler 提供一个handler, 避免线程问题
     */
    public void startPolling(long time, final Handler handler, final IGetMessageResult listener) {
        // Does nothing unless both a handler and a listener are given.
        if (listener != null && handler != null) {
            if (time > 0) {
                // Starting 10 seconds early also accepts a message that arrived just before the
                // call: a time of 100,000 gives a startTime of 90,000, so messages dated 90,000 to
                // 270,000 count. With a time of 0 or below, the earlier startTime is kept.
                startTime = time - 10*1000;
            }
            running = true;
            new Thread("getSmsMessageThread") {
                @Override
                public void run() {
                    long period_time = 0;
                    while (running) {
                        final String code = readVerificationSms();
                        if (!TextUtils.isEmpty(code)) {
                            // The toast is posted at once and the listener 1500 ms later, both on
                            // the handler's thread, so the listener runs after the toast appears.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.ppplugin_sms_vertify_code_toast, Toast.LENGTH_SHORT).show();
                                }
                            });
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.handleMessageResult(code);
                                }
                            }, 1500);
                            running = false;
                            break;
                        } else {
                            try {
                                // Each miss waits 7 s. The loop stops once the waited total passes
                                // 180,000 ms, which happens after the 26th wait (182,000), so
                                // there are at most 26 reads, the last about 175 s in.
                                Thread.sleep(7000);
                                period_time+=7000;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // An interrupt ends polling without calling the listener.
                                running = false;
                            }
                            if(period_time > 3*60*1000){
                                running = false;
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 获取结果
     */
    public static interface IGetMessageResult {
        /**
         * Called on the handler's thread with the non-empty code.
         */
        public void handleMessageResult(String code);
    }


}
