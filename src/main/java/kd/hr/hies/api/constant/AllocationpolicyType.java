/*
 * String codes for an allocation policy, kept as interface constants.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * 分配策略
 */
@SdkPublic(scriptName = "分配策略")
public interface AllocationpolicyType {

    String GLOBAL = "0";

    String FREE = "1";

}
