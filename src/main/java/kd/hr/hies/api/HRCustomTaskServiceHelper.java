/*
 * Keeps a per-task status string and progress data in the application cache chosen by
 * serviceAppId, addressed only by the caller's cacheKey. initTaskStatus writes "run",
 * terminatorTask turns a "run" or "stop" entry into "stop", and isTaskStoped reports whether that
 * has happened; setTaskStatus and getTaskStatus write or read the value directly. feedbackProgress
 * and finishTask store the caller's data map under a cache key and also push a percentage to the
 * global task progress through IEGlobalTaskUtil.
 */
package kd.hr.hies.api;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hies.common.task.IEGlobalTaskUtil;
import kd.sdk.annotation.SdkService;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @description: 自定义导入页面扩展信息帮助方法
 **/
@SdkService(name="HR自定义导入页面扩展信息帮助方法")
public class HRCustomTaskServiceHelper {

    /**
     * Used only by feedbackProgress and finishTask to record the failures they swallow.
     */
    private static Log log = LogFactory.getLog(HRCustomTaskServiceHelper.class);

    /**
     * 初始化任务状态
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param cacheKey
     */
    public static void initTaskStatus(String serviceAppId, String taskId, String type,String cacheKey) {
        // taskId and type are checked for emptiness but take no part in the cache lookup;
        // ObjectUtils.isEmpty treats null and "" as empty, while a whitespace-only string passes.
        if (ObjectUtils.isEmpty(serviceAppId) || ObjectUtils.isEmpty(taskId) || ObjectUtils.isEmpty(type) || ObjectUtils.isEmpty(cacheKey)) {
            throw new KDBizException("params is null");
        }
        IHRAppCache cache = HRAppCache.get(serviceAppId);
        // Overwrites any previous status under this key, so re-initialising a stopped task puts it
        // back to run.
        cache.put(cacheKey, "run");
    }

    /**
     * 设置任务状态
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param cacheKey
     * @param status
     */
    public static void setTaskStatus(String serviceAppId, String taskId, String type,String cacheKey,String status) {
        if (ObjectUtils.isEmpty(serviceAppId) || ObjectUtils.isEmpty(taskId) || ObjectUtils.isEmpty(type) || ObjectUtils.isEmpty(cacheKey)) {
            throw new KDBizException("params is null");
        }
        IHRAppCache cache = HRAppCache.get(serviceAppId);
        // status is not validated; any value is stored, and terminatorTask later acts only on
        // "run" or "stop".
        cache.put(cacheKey, status);
    }

    /**
     *
     * 获取任务状态，如：run（运行中）、stop（停止中）
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param cacheKey
     * @return
     */
    public static String getTaskStatus(String serviceAppId, String taskId, String type,String cacheKey) {
        if (ObjectUtils.isEmpty(serviceAppId) || ObjectUtils.isEmpty(taskId) || ObjectUtils.isEmpty(type) || ObjectUtils.isEmpty(cacheKey)) {
            throw new KDBizException("params is null");
        }
        IHRAppCache cache = HRAppCache.get(serviceAppId);
        return cache.get(cacheKey, String.class);
    }

    /**
     * 查询任务是否需要终止
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param cacheKey
     * @return
     */
    public static boolean isTaskStoped(String serviceAppId, String taskId, String type,String cacheKey) {
        if (ObjectUtils.isEmpty(serviceAppId) || ObjectUtils.isEmpty(taskId) || ObjectUtils.isEmpty(type) || ObjectUtils.isEmpty(cacheKey)) {
            throw new KDBizException("params is null");
        }
        IHRAppCache cache = HRAppCache.get(serviceAppId);
        String status = cache.get(cacheKey, String.class);
        // The match is exact and case-sensitive: only lowercase "stop" counts, so "run" or a value
        // in other case gives false.
        if ("stop".equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * 反馈进度
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param customData
     * @param cacheKey
     */
    public static void feedbackProgress(String serviceAppId,String taskId,String type,Map<String,String> customData,String cacheKey) {
        // Unlike the status methods, customData must also be a non-empty map here.
        if (ObjectUtils.isEmpty(serviceAppId) || ObjectUtils.isEmpty(taskId) || ObjectUtils.isEmpty(type) || ObjectUtils.isEmpty(customData) || ObjectUtils.isEmpty(cacheKey)) {
            throw new KDBizException("params is null");
        }
        try {
            // Parsed before anything is cached, so a missing or non-numeric "progress" value
            // throws NumberFormatException and nothing is stored; with {"progress":"40"} the map
            // is cached and 40 is pushed.
            Integer progress = Integer.valueOf(customData.get("progress"));
            IHRAppCache appCache = HRAppCache.get(serviceAppId);
            appCache.put(cacheKey, customData);
            IEGlobalTaskUtil.feedbackProgress(taskId, progress, type);
        } catch (Throwable e) {
            log.error(e);
        }
    }

    /**
     * 完成任务
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param customData
     * @param cacheKey
     */
    public static void finishTask(String serviceAppId,String taskId,String type,Map<String,String> customData,String cacheKey)  {
        if (ObjectUtils.isEmpty(serviceAppId) || ObjectUtils.isEmpty(taskId) || ObjectUtils.isEmpty(type) || ObjectUtils.isEmpty(customData) || ObjectUtils.isEmpty(cacheKey)) {
            throw new KDBizException("params is null");
        }
        try {
            IHRAppCache appCache = HRAppCache.get(serviceAppId);
            appCache.put(cacheKey, customData);
            // Progress is reported as 100 here whatever progress entry customData holds.
            IEGlobalTaskUtil.feedbackProgress(taskId, 100, type);
        } catch (Throwable e) {
            log.error(e);
        }
    }

    /**
     * 终止任务：只有任务为运行或者停止中才能终止任务。
     * @param serviceAppId
     * @param taskId
     * @param type
     * @param cacheKey
     * @return
     */
    public static boolean terminatorTask(String serviceAppId, String taskId,String type,String cacheKey) {
        // No parameter check here; the status is compared case-insensitively, so "RUN" or "Stop"
        // both qualify.
        IHRAppCache cache = HRAppCache.get(serviceAppId);
        String status = cache.get(cacheKey, String.class);
        if(!"run".equalsIgnoreCase(status)&&!"stop".equalsIgnoreCase(status)){
            // A missing entry or any other status leaves the cache untouched and reports false.
            return false;
        }
        // Writing lowercase "stop" makes a later isTaskStoped on the same key return true; calling
        // this twice returns true both times.
        cache.put(cacheKey, "stop");
        return true;
    }

}
