package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * 导入-导入类型
 *
 */
@SdkPublic(scriptName = "导入类型")
public interface HRImportType {

    /**
     * 新增:new
     */
    String NEW = "new";

    /**
     * 更新:update
     */
    String UPDATE = "update";

    /**
     * 删除:delete
     */
    String DELETE = "delete";

    /**
     * 更新并新增:updateandnew
     */
    String UPDATE_AND_NEW = "updateandnew";

}
