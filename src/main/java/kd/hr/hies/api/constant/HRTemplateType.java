/*
 * Two uppercase codes that tell an import template from an export template.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

@SdkPublic(scriptName = "模板类型")
public interface HRTemplateType {

    /**
     * 导入模板
     */
    String IMPT = "IMPT";

    /**
     * 导出模板
     */
    String EXPT = "EXPT";

}
