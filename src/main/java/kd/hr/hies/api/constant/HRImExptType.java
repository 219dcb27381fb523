package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * 导入导出-类型
 *
 */
@SdkPublic(scriptName = "导入导出类型常量定义")
public interface HRImExptType {

    /**
     * 导入:import
     */
    String IMPORT = "import";

    /**
     * 导出:export
     */
    String EXPORT = "export";

}
