/*
 * Gives import/export code one entry point to task records and task runtime state: createTask,
 * updateFileUrl and dealTaskResult build TaskInfo objects and hand them to TaskInfoHelper for
 * insert or update, while the other methods work on the "hies" app cache under paths built by
 * MethodUtil.getTaskCachePath from taskId, type and a suffix such as "status", "ball", "result" or
 * "processing". The class holds no state of its own; stopping a task is delegated to TaskService,
 * and progress is both cached and forwarded to IEGlobalTaskUtil.
 */
package kd.hr.hies.api;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.hr.expt.business.ExportCallBack;
import kd.hr.expt.business.ExportTaskClick;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRAssert;
import kd.hr.hies.business.TaskInfoHelper;
import kd.hr.hies.business.TaskService;
import kd.hr.hies.common.dto.TaskInfo;
import kd.hr.hies.common.enu.EntityType;
import kd.hr.hies.common.enu.OprCategory;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.enu.TaskResult;
import kd.hr.hies.common.enu.TaskState;
import kd.hr.hies.common.task.IEGlobalTaskUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.business.ImportTaskClick;
import kd.sdk.annotation.SdkService;

import org.apache.commons.collections4.MapUtils;

/**
 * @Description: 导入导出任务基础SDK服务
 *
 */
@SdkService(name = "HR导入导出任务基础SDK服务")
public class HRImExptTaskServiceHelper {

    /**
     * 终止任务
     *
     * @param taskId
     * @param type
     * @return
     */
    public static boolean terminatorTask(String taskId, String type) {
        return TaskService.terminatorTask(taskId, type);
    }

    /**
     * 是否停止
     *
     * @param taskId
     * @param type
     * @return
     */
    public static boolean isTaskStoped(String taskId, String type) {
        IHRAppCache cache = HRAppCache.get("hies");
        // String.valueOf leaves a non-null taskId unchanged and turns null into the text "null"
        // instead of throwing; the check below is exact, so only lowercase "stop" counts.
        String status = cache.get(MethodUtil.getTaskCachePath(String.valueOf(taskId), type, "status"), String.class);
        if ("stop".equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * 创建全局任务生产进度条
     *
     * @param taskId
     * @param type
     * @param filename
     * @param view
     * @return
     */
    public static boolean createBallTask(String taskId, String type, String filename, IFormView view) {
        // Blank covers null, empty and whitespace-only ids; nothing is created for them.
        if (StringUtils.isBlank(taskId)) {
            return false;
        }
        String key = MethodUtil.getTaskCachePath(taskId, type, "ball");

        // 创建处理任务需要取存储在缓存中的任务信息记录
        IHRAppCache appCache = HRAppCache.get("hies");
        TaskInfo taskInfo = appCache.get(key, TaskInfo.class);

        Map<String, String> result = appCache.get(MethodUtil.getTaskCachePath(taskId, type, "result"), Map.class);

        // The ball is created only when neither the TaskInfo under "ball" nor the map under
        // "result" exists for this task; either one present returns false.
        if (taskInfo == null && result == null) {
            // type is matched ignoring case; import registers only a click handler class, export
            // also a callback class, and any other type still returns true without creating
            // anything.
            if ("import".equalsIgnoreCase(type)) {
                IEGlobalTaskUtil.createNewGlobalTask(type, view, taskId, filename, ImportTaskClick.class.getName(), null);
            } else if ("export".equalsIgnoreCase(type)) {
                IEGlobalTaskUtil.createNewGlobalTask(type, view, taskId, filename, ExportTaskClick.class.getName(), ExportCallBack.class.getName());
            }
            return true;
        }
        return false;
    }

    /**
     * 反馈进度
     *
     * @param taskId
     * @param progress
     * @param type
     */
    public static void feedbackProgress(String taskId, int progress, String type) {
        String key = MethodUtil.getTaskCachePath(taskId, type, "processing");
        IHRAppCache appCache = HRAppCache.get("hies");
        // A fresh map holding only progress replaces whatever was under the "processing" key, so
        // earlier extra entries are not kept.
        Map<String, Object> customData = Maps.newHashMapWithExpectedSize(6);
        customData.put("progress", progress);
        appCache.put(key, customData);
        IEGlobalTaskUtil.feedbackProgress(taskId, progress, type);

    }

    /**
     * 通用创建任务服务
     *
     * @param params
     * @return
     */
    public static long createTask(Map<String, Object> params) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setEntityid(MapUtils.getString(params, "formId"));
        taskInfo.setAppid(MapUtils.getString(params, "appId"));
        taskInfo.setServiceAppId(MapUtils.getString(params, "serviceAppId"));
        taskInfo.setOprtype(OprType.tranEnum(MapUtils.getString(params, "oprType")));
        taskInfo.setOprcategory(OprCategory.tranEnum(MapUtils.getString(params, "oprCategory")));
        taskInfo.setEntitytype(EntityType.tranEnum(MapUtils.getString(params, "entityType")));
        taskInfo.setUploadfileurl(MapUtils.getString(params, "uploadFileUrl"));
        // startTime must be present: MapUtils.getLong returns null for a missing key, and unboxing
        // it for new Date(long) then throws.
        taskInfo.setStime(new Date(MapUtils.getLong(params, "startTime")));
        taskInfo.setFilesize(MapUtils.getLong(params, "fileSize"));
        taskInfo.setExtparam(MapUtils.getString(params, "extParam"));
        // The whole params map, including keys not copied into fields, is kept as JSON in
        // reqparam.
        taskInfo.setReqparam(JSONObject.toJSONString(params));
        // New tasks start as AFOOT; dealTaskResult later sets FINISHED or TERMINATED.
        taskInfo.setStatus(TaskState.AFOOT);
        //设置提交日志链分区
        taskInfo.setPerformancelog(RequestContext.get().getTraceId());

        // Creator and modifier are the same current user with one shared timestamp.
        long id = RequestContext.get().getCurrUserId();
        Date now = new Date();
        taskInfo.setCreator(id);
        taskInfo.setCreatetime(now);
        taskInfo.setModifier(id);
        taskInfo.setModifytime(now);
        return TaskInfoHelper.doInsert(taskInfo);
    }


    /**
     * 任务文件信息更新
     *
     * @param taskPkid
     * @param alldatafileurl
     * @param errdatafileurl
     * @param systemErrLog
     * @return
     */
    public static boolean updateFileUrl(Long taskPkid, String alldatafileurl, String errdatafileurl, String systemErrLog) {
        HRAssert.notNull(taskPkid, "taskPkid must not be null");

        // At least one of the two URLs must be non-blank; systemErrLog is optional.
        HRAssert.isFalse(StringUtils.isBlank(alldatafileurl) && StringUtils.isBlank(errdatafileurl), "alldatafileurl and errdatafileurl cannot be empty at the same time");

        // Only the id and the non-blank arguments are set, so a blank argument leaves that field
        // unset on the object passed to doUpdate.
        TaskInfo info = new TaskInfo();
        info.setId(taskPkid);
        if (StringUtils.isNotBlank(alldatafileurl)) {
            info.setAlldatafileurl(alldatafileurl);
        }
        if (StringUtils.isNotBlank(errdatafileurl)) {
            info.setErrdatafileurl(errdatafileurl);
        }
        if (StringUtils.isNotBlank(systemErrLog)) {
            info.setSystemerrlog(systemErrLog);
        }

        return TaskInfoHelper.doUpdate(info);
    }

    /**
     * 任务处理结果信息
     *
     * @param taskPkid
     * @param params
     * @return
     */
    public static boolean dealTaskResult(Long taskPkid, Map<String, Object> params, boolean isTerminator) {
        HRAssert.notNull(taskPkid, "taskPkid must not be null");

        TaskInfo info = new TaskInfo();
        info.setId(taskPkid);
        info.setTotalamount(MapUtils.getInteger(params, "totalAmount"));
        info.setSucamount(MapUtils.getInteger(params, "sucAmount"));
        // Both counts are unboxed here, so totalAmount and sucAmount must be present; totalAmount
        // 10 and sucAmount 8 give failamount 2.
        info.setFailamount(info.getTotalamount() - info.getSucamount());

        Long startTime = MapUtils.getLong(params, "startTime");
        Long endTime = MapUtils.getLong(params, "endTime");
        // endTime and startTime are epoch milliseconds, as new Date(long) expects, and both must
        // be present or unboxing throws.
        info.setEtime(new Date(endTime));

        // Elapsed milliseconds narrowed to int: start 1000 and end 4500 give 3500.
        info.setTotalcost((int) (endTime - startTime));
        // Progress is set to 100 for both the terminated and the finished outcome.
        info.setProgress(100);

        // 导出任务可能保存有导出的数据文件
        String downloadFileUrl = MapUtils.getString(params, "downloadFileUrl");
        if (StringUtils.isNotBlank(downloadFileUrl)) {
            info.setDownloadfileurl(downloadFileUrl);
        }

        String systemErrLog = MapUtils.getString(params, "systemErrLog");
        if (StringUtils.isNotBlank(systemErrLog)) {
            info.setSystemerrlog(systemErrLog);
        }

        if (isTerminator) {
            // A terminated task gets an interruption time but no result value.
            info.setStatus(TaskState.TERMINATED);
            info.setInttime(new Date());
        } else {
            info.setStatus(TaskState.FINISHED);
            // A single failed row makes the task FAIL: 10 total with 10 succeeded gives SUCCESS,
            // 10 with 8 gives FAIL.
            if (info.getFailamount() == 0) {
                info.setResult(TaskResult.SUCCESS);
            } else {
                info.setResult(TaskResult.FAIL);
            }
        }

        return TaskInfoHelper.doUpdate(info);

    }


}
