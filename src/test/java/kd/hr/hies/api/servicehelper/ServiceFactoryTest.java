/*
 * Tests ServiceFactory lookups. A service found by interface filters plugin class names, and an
 * unknown service name is refused with a message that names it.
 */
package kd.hr.hies.api.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Sets;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hies.api.mservice.IApiService;
import kd.hr.hies.common.dto.Result;
import org.junit.Test;

public class ServiceFactoryTest {

    /**
     * Public and static, so its class name can be loaded by name; it implements the export plugin
     * interface so the check keeps it.
     */
    public static class OrgExportPlugin implements HRExportPlugin {
    }

    @Test
    public void pluginCheckKeepsOnlyImportAndExportPlugins() {
        // Of the four names, the export plugin and HREntryExport are kept; an ordinary class and a
        // name that does not exist are dropped. The kept names become the keys of the result map.
        Result result = ServiceFactory.getService(IApiService.class).getHiesPlugin(Sets.newHashSet(OrgExportPlugin.class.getName(),
                "kd.bos.ext.hr.form.operate.HREntryExport", "java.util.ArrayList", "kd.hr.haos.NoSuchPlugin"));
        assertTrue(result.isSuccess());
        assertEquals(Sets.newHashSet(OrgExportPlugin.class.getName(), "kd.bos.ext.hr.form.operate.HREntryExport"),
                ((Map<?, ?>) result.getData()).keySet());
    }

    @Test
    public void unknownServiceIsRefusedByName() {
        try {
            ServiceFactory.getService("IOrgService");
            throw new AssertionError("found");
        } catch (KDBizException e) {
            assertEquals("未找到IOrgService对应的服务实现。", e.getMessage());
        }
    }
}
