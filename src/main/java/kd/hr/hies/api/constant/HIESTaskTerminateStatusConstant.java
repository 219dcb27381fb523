package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * @desc: 任务终止状态
 */
@SdkPublic(scriptName = "任务终止状态定义")
public interface HIESTaskTerminateStatusConstant {

    /**
     * 正常运行
     */
    String RUN = "run";

    /**
     * 不可终止
     */
    String CANOT_STOP = "canotstop";

    /**
     * 用户主动停止
     */
    String STOP = "stop";
    /**
     * 已经跑完
     */
    String FINISHED = "finished";
}
