package kd.hr.expt.business;

/**
 * 导出后台任务的点击处理类：后台任务只记录它的类名
 */
public class ExportTaskClick {
}
