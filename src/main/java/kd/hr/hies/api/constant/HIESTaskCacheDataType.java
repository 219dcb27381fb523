/*
 * Keys for the kinds of data a running task caches: progress, result, status, download URLs and an
 * entity-type object.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

@SdkPublic(scriptName = "任务处理过程缓存的数据类型")
public interface HIESTaskCacheDataType {

    String PROCESSING = "processing";
    String RESULT = "result";
    String STATUS = "status";
    /**
     * 文件下载路径集合
     */
    String URLS = "urls";
    /**
     * dataEntityType对象
     */
    String BALL = "ball";
}
