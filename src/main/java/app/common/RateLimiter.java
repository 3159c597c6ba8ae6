/*
 * Throttles calls per key by storing the time of the last allowed call in a shared concurrent map.
 */
package app.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 控制调用频率
 */
public class RateLimiter {
    public static final Map<String, Long> lastCallTimes = new ConcurrentHashMap<>();
    
    /**
     * 检查距上次调用是否已超过指定时间间隔
     * @param key 调用标识
     * @param intervalMs 间隔时间（毫秒）
     * @return true-允许调用，false-频率过高不允许调用
     */
    public static boolean tryAcquire(String key, long intervalMs) {
        long currentTime = System.currentTimeMillis();
        while (true) {
            Long lastTime = lastCallTimes.get(key);
            
            if (lastTime != null && (currentTime - lastTime) < intervalMs) {
                return false;
            }
            
            boolean updated = lastTime == null
                    ? lastCallTimes.putIfAbsent(key, currentTime) == null
                    : lastCallTimes.replace(key, lastTime, currentTime);
            if (updated) {
                return true;
            }
        }
    }
}
