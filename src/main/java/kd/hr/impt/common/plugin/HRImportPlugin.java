package kd.hr.impt.common.plugin;

/**
 * HR导入业务插件类型
 */
public interface HRImportPlugin {
}
