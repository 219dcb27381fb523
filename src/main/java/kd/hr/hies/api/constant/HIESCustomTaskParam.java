package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * 自定义任务交互时的扩展参数
 */
@SdkPublic(scriptName = "自定义任务交互数据参数")
public interface HIESCustomTaskParam {

    /**
     * 完成率，如100代表完成率100%
     */
    String PROGRESS = "progress";
    /**
     * 剩余时间，单位：s
     */
    String TIME_REMAINING = "timeRemaining";
    /**
     * 总处理单据数
     */
    String TOTAL_BILL_COUNT = "totalBillCount";
    /**
     * 已处理的单据数
     */
    String FINISHED_BILL_COUNT = "finishedBillCount";

    /**
     * 任务处理耗时，单位：ms
     */
    String SPEND_TOTAL_TIME = "spendTotalTime";
    /**
     * 用户是否终止了该任务（true：已终止；false：未终止）
     */
    String USER_HAS_TERMINATOR = "userHasTerminator";
    /**
     * 任务是否发生了非正常结束（包括子任务的异常终止/一直运行无结果）超时
     */
    String SYS_TERMINATOR = "sysTerminator";
    /**
     * 用户启动任务的时间戳，单位：ms
     */
    String USER_START_TIME = "userStartTime";
    /**
     * 用户停止任务的时间戳，单位：ms
     */
    String USER_END_TIME = "userEndTime";

}
