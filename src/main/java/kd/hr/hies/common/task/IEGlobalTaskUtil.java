/*
 * Keeps a background task's TaskInfo in the hies app cache under the task's ball path. Creating
 * writes a new entry with the caption and the click and callback class names. A progress update
 * reads that same entry, changes it and writes it back. Progress for a task with no entry is
 * dropped.
 */
package kd.hr.hies.common.task;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 导入导出的后台任务（任务球）：记录在 hies 应用缓存中该任务的 ball 路径下
 */
public class IEGlobalTaskUtil {

    public static void createNewGlobalTask(String type, IFormView view, String taskId, String filename, String clickClassName,
                                           String callbackClassName) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskId(taskId);
        // The file name becomes the caption shown for the task.
        taskInfo.setCaption(filename);
        taskInfo.setClickClassName(clickClassName);
        taskInfo.setCallbackClassName(callbackClassName);
        HRAppCache.get("hies").put(MethodUtil.getTaskCachePath(taskId, type, "ball"), taskInfo);
    }

    /**
     * 更新后台任务的进度；任务未转入后台时不做处理
     */
    public static void feedbackProgress(String taskId, int progress, String type) {
        IHRAppCache cache = HRAppCache.get("hies");
        String key = MethodUtil.getTaskCachePath(taskId, type, "ball");
        TaskInfo taskInfo = cache.get(key, TaskInfo.class);
        if (taskInfo != null) {
            taskInfo.setProgress(progress);
            // The changed entry must be put back, since the object read from the cache is then
            // stored again under the same key.
            cache.put(key, taskInfo);
        }
    }
}
