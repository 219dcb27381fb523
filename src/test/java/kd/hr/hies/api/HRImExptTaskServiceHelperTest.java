/*
 * Tests two helpers: one writes task rows of hies_taskinfo, the other manages background tasks in
 * the hies cache. A task row is created from a parameter map, later receives its report file urls,
 * and is closed with counts and times. Closing sets the status, result, failure count and total
 * cost. A background task is created only once per task id and is refused when a result entry
 * already exists. It is stopped through the same status key the import start page uses.
 */
package kd.hr.hies.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import org.junit.Test;

public class HRImExptTaskServiceHelperTest {

    private final String taskId = UUID.randomUUID().toString();

    @Test
    public void taskRecordIsCreatedThenGetsItsFilesAndResult() {
        // createTask takes the creator from the request context, so the user id is set before it.
        RequestContext.get().setCurrUserId(3001L);
        Map<String, Object> params = new HashMap<>();
        params.put("formId", "haos_adminorgdetail");
        params.put("oprType", "import");
        params.put("oprCategory", "updateandnew");
        params.put("entityType", "MESS");
        params.put("startTime", 1000L);
        params.put("fileSize", 2048L);
        // The whole parameter map is also stored as JSON in reqparam, checked below through its
        // formId.
        long id = HRImExptTaskServiceHelper.createTask(params);
        // The checks after updateFileUrl and dealTaskResult read this same object without loading
        // it again.
        DynamicObject task = load(id);
        assertEquals("afoot", task.get("status"));
        assertEquals("import", task.get("oprtype"));
        assertEquals("updateandnew", task.get("oprcategory"));
        assertEquals("MESS", task.get("entitytype"));
        assertEquals(3001L, task.get("creator"));
        assertEquals("haos_adminorgdetail", JSON.parseObject((String) task.get("reqparam")).getString("formId"));

        // An empty all-data url is not written, so that column stays null, while the error-data
        // url is stored.
        assertTrue(HRImExptTaskServiceHelper.updateFileUrl(id, "", "err.xlsx", null));
        assertNull(task.get("alldatafileurl"));
        assertEquals("err.xlsx", task.get("errdatafileurl"));

        // With 120 total and 115 successful, failamount is 120 - 115 = 5 and totalcost is 4500 -
        // 1000 = 3500. Progress is set to 100, and any failure makes the result fail.
        assertTrue(HRImExptTaskServiceHelper.dealTaskResult(id, amounts(120, 115), false));
        assertEquals("finished", task.get("status"));
        assertEquals("fail", task.get("result"));
        assertEquals(5, task.get("failamount"));
        assertEquals(3500, task.get("totalcost"));
        assertEquals(100, task.get("progress"));
    }

    @Test
    public void resultIsSuccessWithoutFailuresAndNoneWhenTerminated() {
        // Only startTime is given, and createTask accepts a map without the other keys.
        long id = HRImExptTaskServiceHelper.createTask(Collections.singletonMap("startTime", 1000L));
        HRImExptTaskServiceHelper.dealTaskResult(id, amounts(7, 7), false);
        assertEquals("success", load(id).get("result"));

        long terminated = HRImExptTaskServiceHelper.createTask(Collections.singletonMap("startTime", 1000L));
        // When terminated, the status becomes terminated, an inttime is recorded and no result is
        // set, even though 3 of 7 succeeded.
        HRImExptTaskServiceHelper.dealTaskResult(terminated, amounts(7, 3), true);
        assertEquals("terminated", load(terminated).get("status"));
        assertNotNull(load(terminated).get("inttime"));
        assertNull(load(terminated).get("result"));
        // An id with no row returns false instead of throwing.
        assertFalse(HRImExptTaskServiceHelper.updateFileUrl(-1L, "all.xlsx", null, null));
    }

    @Test
    public void blankUrlsAndAMissingIdAreRefused() {
        // Each call must throw KDBizException with a message: a url of one space, a null id for
        // the url update, and a null id for the result.
        for (Runnable call : new Runnable[]{
                () -> HRImExptTaskServiceHelper.updateFileUrl(1L, " ", null, "log"),
                () -> HRImExptTaskServiceHelper.updateFileUrl(null, "all.xlsx", null, null),
                () -> HRImExptTaskServiceHelper.dealTaskResult(null, amounts(1, 1), false)}) {
            try {
                call.run();
                throw new AssertionError("accepted");
            } catch (KDBizException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    @Test
    public void backgroundTaskIsCreatedOnceAndStopsOnThePagesKeys() {
        // A blank task id is refused with false, and a second create for the same id also returns
        // false, so a task goes to the background only once.
        assertFalse(HRImExptTaskServiceHelper.createBallTask(" ", "import", "orgs.xlsx", null));
        assertTrue(HRImExptTaskServiceHelper.createBallTask(taskId, "import", "orgs.xlsx", null));
        assertFalse(HRImExptTaskServiceHelper.createBallTask(taskId, "import", "orgs.xlsx", null));
        TaskInfo ball = HRAppCache.get("hies").get("hies_import_task_" + taskId + "_ball", TaskInfo.class);
        assertEquals("orgs.xlsx", ball.getCaption());
        // The click class is stored by name, and with null as the last argument no callback class
        // is set.
        assertEquals("kd.hr.impt.business.ImportTaskClick", ball.getClickClassName());
        assertNull(ball.getCallbackClassName());

        // Progress 30 lands both in the processing map, as an integer, and on the background task.
        HRImExptTaskServiceHelper.feedbackProgress(taskId, 30, "import");
        assertEquals(30, HRAppCache.get("hies").get("hies_import_task_" + taskId + "_processing", Map.class).get("progress"));
        assertEquals(30, HRAppCache.get("hies").get("hies_import_task_" + taskId + "_ball", TaskInfo.class).getProgress());

        String exportTask = UUID.randomUUID().toString();
        // With a result entry already cached for this export task, createBallTask returns false.
        HRAppCache.get("hies").put("hies_export_task_" + exportTask + "_result", Collections.emptyMap());
        assertFalse(HRImExptTaskServiceHelper.createBallTask(exportTask, "export", "orgs.xlsx", null));

        // Before a status exists the task cannot be stopped. After initTaskStatus with the
        // hies_<type>_task_<id>_status key, the two-argument helpers find it.
        assertFalse(HRImExptTaskServiceHelper.terminatorTask(taskId, "import"));
        HRCustomTaskServiceHelper.initTaskStatus("hies", taskId, "import", "hies_import_task_" + taskId + "_status");
        assertFalse(HRImExptTaskServiceHelper.isTaskStoped(taskId, "import"));
        assertTrue(HRImExptTaskServiceHelper.terminatorTask(taskId, "import"));
        assertTrue(HRImExptTaskServiceHelper.isTaskStoped(taskId, "import"));
    }

    /**
     * The fixed start and end times 1000 and 4500 give every result a total cost of 3500.
     */
    private static Map<String, Object> amounts(int total, int success) {
        Map<String, Object> params = new HashMap<>();
        params.put("totalAmount", total);
        params.put("sucAmount", success);
        params.put("startTime", 1000L);
        params.put("endTime", 4500L);
        return params;
    }

    private static DynamicObject load(long id) {
        // Loads the row by id; the [0] index throws if no row matches.
        return new HRBaseServiceHelper("hies_taskinfo").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", id)})[0];
    }
}
