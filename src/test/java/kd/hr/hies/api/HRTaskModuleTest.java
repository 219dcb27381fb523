/*
 * Checks the SDK annotations the host reads. The module is registered for app hies and includes
 * only kd.hr.hies.api. A service, a public type and a plugin each carry their display names.
 */
package kd.hr.hies.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import kd.hr.hies.api.constant.HRImportType;
import kd.hr.hies.api.tpl.HRImportStartCommonPlugin;
import kd.sdk.annotation.SdkModule;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.annotation.SdkService;
import org.junit.Test;

public class HRTaskModuleTest {

    @Test
    public void moduleAndItsPublicTypesAreDeclaredToTheHost() {
        SdkModule module = HRTaskModule.class.getAnnotation(SdkModule.class);
        assertEquals("hies", module.app());
        // assertArrayEquals requires exactly this one package and no others.
        assertArrayEquals(new String[]{"kd.hr.hies.api"}, module.includePackages());
        assertEquals("HR导入导出任务基础SDK服务", HRImExptTaskServiceHelper.class.getAnnotation(SdkService.class).name());
        assertEquals("导入类型", HRImportType.class.getAnnotation(SdkPublic.class).scriptName());
        assertEquals("HR通用导入起始页模板继承插件", HRImportStartCommonPlugin.class.getAnnotation(SdkPlugin.class).name());
    }
}
