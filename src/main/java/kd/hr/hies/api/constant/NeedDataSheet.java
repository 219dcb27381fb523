/*
 * A yes/no flag stored as the strings "1" and "0", not as a boolean.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * F7单独Sheet页展示
 * 枚举值 0：否 1：是
 */
@SdkPublic(scriptName = "是否需要F7单独Sheet页展示")
public interface NeedDataSheet {

    String NO = "0";

    String YES = "1";

}
