package kd.hr.expt.common.plugin;

/**
 * HR导出业务插件类型
 */
public interface HRExportPlugin {
}
