package kd.hr.hies.api;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * @Description: hrmp-hies-api模块注册
 *
 */
@SdkModule(cloud = "hrmp", app = "hies", name = "kd.hr.hies", desc = "HR导入导出任务基础SDK服务", includePackages = {"kd.hr.hies.api"})

public class HRTaskModule implements Module {
}
