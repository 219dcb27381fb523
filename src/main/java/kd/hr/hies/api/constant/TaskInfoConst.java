package kd.hr.hies.api.constant;

import kd.sdk.annotation.SdkPublic;

/**
 * 导入导出任务参数常量定义
 */
@SdkPublic(scriptName = "导入导出任务参数")
public interface TaskInfoConst {

    // 表单标识
    String formId = "formId";

    // 应用 id
    String appId = "appId";

    // 服务应用Id
    String serviceAppId = "serviceAppId";

    // 指定操作类型：import/export
    String oprType = "oprType";

    // new：新增，update：更新增，updateandnew：更新并新增，delete：删除
    String oprCategory = "oprCategory";

    // SE：自定义表单 MESS：单据
    String entityType = "entityType";

    // 导入时，用户上传文件文件fileservice地址
    String uploadFileUrl = "uploadFileUrl";

    // 任务创建时间 yyyy-MM-dd HH:mm:ss
    String startTime = "startTime";

    // 用户上传的待导入的源文件的大小
    String fileSize = "fileSize";

    // 扩展参数，用于存储业务自定义的数据
    String extParam = "extParam";

    // 单据处理总量
    String totalAmount = "totalAmount";

    // 处理成功的单据量
    String sucAmount = "sucAmount";

    // 处理失败的单据量
    String failAmount = "failAmount";

    // 任务结束时间 yyyy-MM-dd HH:mm:ss
    String endTime = "endTime";

    // 生成的模板/结果文件fileservice下载地址
    String downloadFileUrl = "downloadFileUrl";

    // 系统异常提示
    String systemErrLog = "systemErrLog";
}
