/*
 * Holds shared task helpers. One builds the cache key under which a task's status, progress and
 * result are kept. The other computes the displayed progress for a task that can no longer be
 * stopped.
 */
package kd.hr.hies.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务公共方法
 */
public class MethodUtil {

    /**
     * 任务缓存key：与服务应用为 hies 的导入起始页所用的 key 相同，"hies_<type>_task_<taskId>_<dataType>"
     */
    public static String getTaskCachePath(String taskId, String type, String dataType) {
        return "hies_" + type + "_task_" + taskId + "_" + dataType;
    }

    /**
     * 无法终止的任务的虚拟进度：进度前移到剩余部分的一半，剩余时间按剩余进度同比缩短，
     * 已处理单据数按新进度推算（不少于已处理数）；总单据数为 0 时不给出已处理单据数。
     * 例如 40%、剩余 60 秒、已处理 40/100 得到 70%、剩余 30 秒、已处理 70。
     *
     * @param percent 当前进度，小于 100
     */
    public static Map<String, Integer> getVirtualProcess(int percent, int timeRemaining, float finishedBillCount, int totalBillCount) {
        Map<String, Integer> virtualProcess = new HashMap<>(4);
        // This adds half of the remaining gap, rounded down by integer division, so 99 stays 99.
        // Keeping percent below 100 keeps the divisor 100 - percent in the next line nonzero.
        int progress = percent + (100 - percent) / 2;
        virtualProcess.put("progress", progress);
        virtualProcess.put("timeRemaining", timeRemaining * (100 - progress) / (100 - percent));
        if (totalBillCount > 0) {
            // Takes the larger of the reported count and the estimate, so at 70% with 90 of 100
            // already done the count stays 90.
            virtualProcess.put("finishedBillCount", Math.max((int) finishedBillCount, totalBillCount * progress / 100));
        }
        return virtualProcess;
    }
}
