/*
 * String codes for import and export operations: four import write modes and four export sources,
 * all lowercase and distinct so plain equals comparisons tell them apart.
 */
package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

@SdkPublic(scriptName = "导入导出操作分类")
public interface HIESOprCategory {

    String NEW = "new";

    String UPDATE = "update";

    String DELETE = "delete";

    String UPDATE_AND_NEW = "updateandnew";

    String EXPORT_FROM_LIST = "export_from_list";

    String EXPORT_FROM_SELECTLIST = "export_from_selectlist";

    /**
     * 来源于F7
     */
    String EXPORT_FROM_EXPTTPL = "export_from_expttpl";

    /**
     * 来源于F7
     */
    String EXPORT_FROM_IMPTTPL = "export_from_impttpl";
}
