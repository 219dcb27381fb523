/*
 * Reads and writes task records of hies_taskinfo from a TaskInfo, through one shared service
 * helper. Inserts and updates both go through setFields, which copies only non-null fields. A
 * TaskInfo that holds just an id and a few values therefore changes only those columns of an
 * existing record. costTimeIgnoreMs formats a span of milliseconds as hours, minutes and seconds.
 */
package kd.hr.hies.business;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.common.dto.TaskInfo;

/**
 * 任务记录（hies_taskinfo）的存取
 */
public class TaskInfoHelper {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hies_taskinfo");

    /**
     * 新增任务记录
     *
     * @return 任务记录id
     */
    public static long doInsert(TaskInfo taskInfo) {
        // setFields fills a fresh record, and the id returned is read from that record after
        // saveOne.
        DynamicObject taskDy = HELPER.generateEmptyDynamicObject();
        setFields(taskDy, taskInfo);
        HELPER.saveOne(taskDy);
        return taskDy.getLong("id");
    }

    /**
     * 把 taskInfo 中已设置的字段写到 id 对应的任务记录上
     *
     * @return 找不到记录时为 false
     */
    public static boolean doUpdate(TaskInfo taskInfo) {
        // Looks the record up by id. If nothing matches it returns false and writes nothing.
        DynamicObject[] taskDys = HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", taskInfo.getId())});
        if (taskDys.length == 0) {
            return false;
        }
        // Fields left null in taskInfo keep their stored values, because setFields skips nulls.
        setFields(taskDys[0], taskInfo);
        HELPER.saveOne(taskDys[0]);
        return true;
    }

    /**
     * 耗时，精确到秒，如 3725000 毫秒为 "01:02:05"
     */
    public static String costTimeIgnoreMs(long endTime, long startTime) {
        // Integer division drops leftover milliseconds. For 3725000 ms the span is 3725 s, which
        // gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5. Hours are not capped at 24, and
        // if endTime is before startTime every part comes out negative.
        long seconds = (endTime - startTime) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static void setFields(DynamicObject taskDy, TaskInfo taskInfo) {
        // A LinkedHashMap keeps the 30 column entries in a fixed order.
        Map<String, Object> fields = new LinkedHashMap<>(32);
        fields.put("id", taskInfo.getId());
        fields.put("entityid", taskInfo.getEntityid());
        fields.put("appid", taskInfo.getAppid());
        fields.put("serviceappid", taskInfo.getServiceAppId());
        // Enum fields are stored as their string values. A null enum maps to null so that it is
        // skipped.
        fields.put("oprtype", taskInfo.getOprtype() == null ? null : taskInfo.getOprtype().getValue());
        fields.put("oprcategory", taskInfo.getOprcategory() == null ? null : taskInfo.getOprcategory().getValue());
        fields.put("entitytype", taskInfo.getEntitytype() == null ? null : taskInfo.getEntitytype().getValue());
        fields.put("uploadfileurl", taskInfo.getUploadfileurl());
        fields.put("stime", taskInfo.getStime());
        fields.put("filesize", taskInfo.getFilesize());
        fields.put("extparam", taskInfo.getExtparam());
        fields.put("reqparam", taskInfo.getReqparam());
        fields.put("status", taskInfo.getStatus() == null ? null : taskInfo.getStatus().getValue());
        fields.put("performancelog", taskInfo.getPerformancelog());
        fields.put("creator", taskInfo.getCreator());
        fields.put("createtime", taskInfo.getCreatetime());
        fields.put("modifier", taskInfo.getModifier());
        fields.put("modifytime", taskInfo.getModifytime());
        fields.put("alldatafileurl", taskInfo.getAlldatafileurl());
        fields.put("errdatafileurl", taskInfo.getErrdatafileurl());
        fields.put("systemerrlog", taskInfo.getSystemerrlog());
        fields.put("totalamount", taskInfo.getTotalamount());
        fields.put("sucamount", taskInfo.getSucamount());
        fields.put("failamount", taskInfo.getFailamount());
        fields.put("etime", taskInfo.getEtime());
        fields.put("totalcost", taskInfo.getTotalcost());
        fields.put("progress", taskInfo.getProgress());
        fields.put("downloadfileurl", taskInfo.getDownloadfileurl());
        fields.put("inttime", taskInfo.getInttime());
        fields.put("result", taskInfo.getResult() == null ? null : taskInfo.getResult().getValue());
        // Only non-null values are set, so this path can never clear a column.
        fields.forEach((name, value) -> {
            if (value != null) {
                taskDy.set(name, value);
            }
        });
    }
}
