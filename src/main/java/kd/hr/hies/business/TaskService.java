/*
 * Stops a task of the hies app by handing its id and type to the custom task helper, with the
 * status key built from the task's "status" cache path.
 */
package kd.hr.hies.business;

import kd.hr.hies.api.HRCustomTaskServiceHelper;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 任务服务
 */
public class TaskService {

    /**
     * 终止 hies 应用中的任务：与导入起始页相同，只有运行或停止中的任务能终止
     */
    public static boolean terminatorTask(String taskId, String type) {
        return HRCustomTaskServiceHelper.terminatorTask("hies", taskId, type, MethodUtil.getTaskCachePath(taskId, type, "status"));
    }
}
