/*
 * Short string codes for three entity kinds handled by import and export, shared as constants.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

@SdkPublic(scriptName = "导入导出实体类型")
public interface HIESEntityType {

    /**
     * 自定义表单
     */
    String SE = "SE";
    /**
     * 单据表单
     */
    String MESS = "MESS";

    /**
     * 基础资料主数据
     */
    String MEMS = "MEMS";
}
