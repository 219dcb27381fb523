package kd.hr.expt.business;

/**
 * 导出后台任务的回调类：后台任务只记录它的类名
 */
public class ExportCallBack {
}
