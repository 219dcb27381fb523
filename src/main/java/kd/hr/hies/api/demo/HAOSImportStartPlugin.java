/*
 * Demo import start page that simulates a long import in the background and reports on it through
 * the task service helper. Starting the task sets a fresh UUID as the task id, records the initial
 * status, then hands a loop to a thread pool and returns at once. The loop feeds back progress
 * each second and polls the status cache for a stop request. When it ends, one result record goes
 * to the result cache. Every helper call passes the same service app id, task id, import type, and
 * a cache path built from a cache data type key.
 */
package kd.hr.hies.api.demo;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.hr.hies.api.HRCustomTaskServiceHelper;
import kd.hr.hies.api.constant.HIESCustomTaskParam;
import kd.hr.hies.api.constant.HIESTaskCacheDataType;
import kd.hr.hies.api.constant.HRImExptType;
import kd.hr.hies.api.tpl.HRImportStartCommonPlugin;

public class HAOSImportStartPlugin extends HRImportStartCommonPlugin {

    private static final Log logger = LogFactory.getLog(HAOSImportStartPlugin.class);

    @Override
    protected boolean fireStartImportTaskEvent() {
        // 设置本次任务唯一Id
        setTaskPKId(UUID.randomUUID().toString());

        // The status must exist before the worker starts, because the worker polls it for a stop
        // on every pass; both use the id set just above.
        HRCustomTaskServiceHelper.initTaskStatus(getServiceAppId(), this.getTaskPKId(),
                HRImExptType.IMPORT, getTaskCachePath(HIESTaskCacheDataType.STATUS));

        // 启动一个线程处理
        ThreadPools.executeOnce("1111", new Runnable() {
            @Override
            public void run() {

                // 耗时逻辑: demo 每秒钟反馈1%进度
                // A stop leaves the records finished so far; a run through the loop finishes all 100.
                int finishedBillCount = 100;
                boolean userHasTerminator = false;
                try {
                    // One pass per simulated record, 100 in all, about one second each.
                    for (int i = 0; i < 100; i++) {
                        // 检查是否任务已经停止，若停止，则退出当前线程，否则执行后面的逻辑
                        boolean isTaskStop = HRCustomTaskServiceHelper.isTaskStoped(getServiceAppId(), getTaskPKId(),
                                HRImExptType.IMPORT, getTaskCachePath(HIESTaskCacheDataType.STATUS));
                        // A stop seen at pass 37 records 37 finished records and a user stop, then
                        // skips the remaining feedback.
                        if (isTaskStop) {
                            finishedBillCount = i;
                            userHasTerminator = true;
                            break;
                        }

                        // 实时反馈计算结果
                        Map<String, String> customData = Maps.newHashMapWithExpectedSize(16);
                        customData.put(HIESCustomTaskParam.PROGRESS, String.valueOf(i));
                        // Remaining time in seconds equals the passes left, because each pass
                        // sleeps one second: pass 30 reports progress 30 and 70 remaining. The
                        // last feedback shows 99, never 100.
                        customData.put(HIESCustomTaskParam.TIME_REMAINING, String.valueOf(100 - i));
                        customData.put(HIESCustomTaskParam.TOTAL_BILL_COUNT, "100");
                        customData.put(HIESCustomTaskParam.FINISHED_BILL_COUNT, String.valueOf(i));

                        HRCustomTaskServiceHelper.feedbackProgress(getServiceAppId(), getTaskPKId(),
                                HRImExptType.IMPORT, customData, getTaskCachePath(HIESTaskCacheDataType.PROCESSING));

                        TimeUnit.MILLISECONDS.sleep(1000);
                    }

                } catch (InterruptedException e) {
                    // An interrupt ends the loop early but still falls through to the result
                    // notification below.
                    logger.error(e);
                }

                //notify result
                notifyResultData(finishedBillCount, userHasTerminator);

            }
        });

        return true;
    }

    /**
     * The remaining page events do nothing here.
     */
    @Override
    protected void fireClickBtndownstepEvent() {

    }

    @Override
    protected void fireAfterLoadStartPageEvent() {

    }

    @Override
    protected void fireAfterUploadFileEvent() {

    }

    @Override
    protected void fireClickTplDownloadEvent() {

    }

    @Override
    protected void fireTemplateValidateEvent() {

    }

    private void notifyResultData(int finishedBillCount, boolean userHasTerminator) {
        // customData "spendTotalTime"、 "finishedBillCount"、 "totalBillCount"、"userHasTerminator"、"sysTerminator"
        // "userStartTime"、"userEndTime" 是固定字段
        Map<String, String> customData = Maps.newHashMapWithExpectedSize(2);
        // Duration and start time are fixed ten-second figures, not measured: the start is taken
        // as now minus 10000 ms.
        customData.put(HIESCustomTaskParam.SPEND_TOTAL_TIME, "10000");
        customData.put(HIESCustomTaskParam.FINISHED_BILL_COUNT, String.valueOf(finishedBillCount));
        customData.put(HIESCustomTaskParam.TOTAL_BILL_COUNT, "100");
        customData.put(HIESCustomTaskParam.USER_HAS_TERMINATOR, String.valueOf(userHasTerminator));
        customData.put(HIESCustomTaskParam.SYS_TERMINATOR, "false");
        customData.put(HIESCustomTaskParam.USER_START_TIME, String.valueOf(System.currentTimeMillis() - 10000));
        customData.put(HIESCustomTaskParam.USER_END_TIME, String.valueOf(System.currentTimeMillis()));

        HRCustomTaskServiceHelper.finishTask(getServiceAppId(), this.getTaskPKId(), HRImExptType.IMPORT, customData,
                getTaskCachePath(HIESTaskCacheDataType.RESULT));
    }
}
