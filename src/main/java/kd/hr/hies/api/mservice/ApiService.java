/*
 * Keeps only the class paths whose instances are HR import or export plugins, and returns them as
 * the keys of a map in a Result. Each path is turned into an instance through the platform's
 * TypesContainer and then tested against four plugin types. A path that cannot be created is
 * logged as a warning and skipped, so the Result is always marked successful.
 */
package kd.hr.hies.api.mservice;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.TypesContainer;
import kd.bos.ext.hr.form.operate.HREntryExport;
import kd.bos.ext.hr.form.operate.HREntryImport;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hies.common.dto.Result;
import kd.hr.impt.common.plugin.HRImportPlugin;

/**
 * @description 接口服务
 */
public class ApiService implements IApiService {

    private static Log log = LogFactory.getLog(ApiService.class);

    @Override
    public Result getHiesPlugin(Set<String> plugins) {
        Result result = new Result();
        result.setSuccess(true);
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
        // Only the map's keys carry meaning; each value is null. A path that matches none of the
        // four types is simply left out.
        plugins.forEach(classPath -> {
            try {
                Object instance = TypesContainer.createInstance(classPath);
                if (instance instanceof HRImportPlugin || instance instanceof HRExportPlugin ||
                        instance instanceof HREntryExport || instance instanceof HREntryImport) {
                    map.put(classPath, null);
                }
            } catch (Exception e) {
                // Failures are not passed on to the caller, so the returned map can be smaller
                // than the input set or empty.
                log.warn(e.getMessage());
            }
        });
        result.setData(map);
        return result;
    }
}
