/*
 * Holds "import", the type part of import task cache paths.
 */
package kd.hr.hies.common.constant;

/**
 * 导入任务缓存key的类型段
 */
public interface ImportCacheKeyType {

    String IMPORT = "import";
}
