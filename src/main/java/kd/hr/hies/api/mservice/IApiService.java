/*
 * Contract for filtering plugin class paths down to HR import/export plugin types.
 */
package kd.hr.hies.api.mservice;

import java.util.Set;

import kd.hr.hies.common.dto.Result;

public interface IApiService {

    /**
     * 判断插件对象类型，并返回HRMP导入导出调用对象
     *
     * @param plugins 插件名
     */
    Result getHiesPlugin(Set<String> plugins);

}
