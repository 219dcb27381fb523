package kd.hr.impt.business;

/**
 * 导入后台任务的点击处理类：后台任务只记录它的类名
 */
public class ImportTaskClick {
}
