/*
 * Resolves service implementations by name. A static map, filled once in a static initializer,
 * links an interface's simple name to an implementation class name. Each lookup returns the
 * platform's singleton instance of that class, so repeated calls share one object. An unknown name
 * raises a KDBizException with a localized message.
 */
package kd.hr.hies.api.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hies.api.mservice.ApiService;
import kd.hr.hies.common.HiesCommonRes;

/**
 * 服务工厂
 */
@ExcludeFromJacocoGeneratedReport
public class ServiceFactory {

    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        // 注册IApiService实现类
        serviceMap.put("IApiService", ApiService.class.getName());
    }

    /**
     * 返回class对应的单例对象
     *
     * @param clazz 类信息
     */
    public static <T> T getService(Class<T> clazz) {
        // Only the simple name is used, so IApiService.class resolves to ApiService; interfaces in
        // different packages that share a simple name would share one entry. The cast is
        // unchecked.
        return (T)getService(clazz.getSimpleName());
    }

    /**
     * 获取对应名称的className对应的单例对象
     *
     * @param serviceName 服务名
     */
    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        if (className == null) {
            throw new KDBizException(String.format(Locale.ROOT,
                    ResManager.loadKDString("未找到%s对应的服务实现。", HiesCommonRes.ServiceFactory_1.resId(),
                            "hrmp-hies-common", new Object[0]),
                    serviceName));
        }
        // The singleton is created and registered on the first request for a class name, and
        // reused after that.
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
