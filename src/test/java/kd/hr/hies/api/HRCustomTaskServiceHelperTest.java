/*
 * Tests the custom task helper against the app cache. A status starts as run and can be switched
 * to stopped. Progress and result maps are stored under keys the caller passes, and they also move
 * the background task kept in the hies cache. Each test makes a random task id, so cache entries
 * from other tests never match.
 */
package kd.hr.hies.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.exception.KDBizException;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.common.cache.HRAppCache;
import org.junit.Test;

public class HRCustomTaskServiceHelperTest {

    private final String taskId = UUID.randomUUID().toString();

    /**
     * Every status call in this class passes this key, and status is only read and written through
     * it.
     */
    private final String statusKey = "haos_import_task_" + taskId + "_status";

    @Test
    public void statusRunsUntilStoppedAndProgressReachesTheBackgroundTask() {
        HRCustomTaskServiceHelper.initTaskStatus("haos", taskId, "import", statusKey);
        assertEquals("run", HRCustomTaskServiceHelper.getTaskStatus("haos", taskId, "import", statusKey));
        assertFalse(HRCustomTaskServiceHelper.isTaskStoped("haos", taskId, "import", statusKey));
        assertTrue(HRCustomTaskServiceHelper.terminatorTask("haos", taskId, "import", statusKey));
        assertTrue(HRCustomTaskServiceHelper.isTaskStoped("haos", taskId, "import", statusKey));
        // Stopping a task that is already stopped still returns true, so a repeated stop is not
        // reported as a failure.
        assertTrue(HRCustomTaskServiceHelper.terminatorTask("haos", taskId, "import", statusKey));

        // Creates the background task first, so the progress and result calls below have one to
        // update; it lives in the hies cache while the status uses haos.
        assertTrue(HRImExptTaskServiceHelper.createBallTask(taskId, "import", "orgs.xlsx", null));
        Map<String, String> progress = new HashMap<>();
        progress.put("progress", "40");
        progress.put("finishedBillCount", "4");
        HRCustomTaskServiceHelper.feedbackProgress("haos", taskId, "import", progress, "p_" + taskId);
        // The whole progress map is stored as given under the supplied key, and its string
        // progress "40" becomes the integer 40 on the background task.
        assertEquals(progress, HRAppCache.get("haos").get("p_" + taskId, Map.class));
        assertEquals(40, ball().getProgress());

        Map<String, String> result = Collections.singletonMap("totalBillCount", "10");
        HRCustomTaskServiceHelper.finishTask("haos", taskId, "import", result, "r_" + taskId);
        assertEquals(result, HRAppCache.get("haos").get("r_" + taskId, Map.class));
        // Finishing sets the background task to 100 even though the result map has no progress
        // entry.
        assertEquals(100, ball().getProgress());
    }

    @Test
    public void onlyARunningOrStoppingTaskCanBeStopped() {
        // With no status set up, stop returns false and the status stays null; a task marked
        // canotstop is refused as well and keeps that status.
        assertFalse(HRCustomTaskServiceHelper.terminatorTask("haos", taskId, "import", statusKey));
        assertNull(HRCustomTaskServiceHelper.getTaskStatus("haos", taskId, "import", statusKey));
        HRCustomTaskServiceHelper.setTaskStatus("haos", taskId, "import", statusKey, "canotstop");
        assertFalse(HRCustomTaskServiceHelper.terminatorTask("haos", taskId, "import", statusKey));
        assertEquals("canotstop", HRCustomTaskServiceHelper.getTaskStatus("haos", taskId, "import", statusKey));
    }

    @Test
    public void emptyParametersAreRefusedAndABadProgressStoresNothing() {
        // Each call has one empty argument (a blank task id, a null type, an empty result map),
        // and each must fail with the same message.
        for (Runnable call : new Runnable[]{
                () -> HRCustomTaskServiceHelper.initTaskStatus("haos", "", "import", statusKey),
                () -> HRCustomTaskServiceHelper.isTaskStoped("haos", taskId, null, statusKey),
                () -> HRCustomTaskServiceHelper.finishTask("haos", taskId, "import", new HashMap<>(), statusKey)}) {
            try {
                call.run();
                throw new AssertionError("accepted an empty parameter");
            } catch (KDBizException e) {
                assertEquals("params is null", e.getMessage());
            }
        }
        // A non-numeric progress throws nothing, but nothing is cached under the key either.
        HRCustomTaskServiceHelper.feedbackProgress("haos", taskId, "import", Collections.singletonMap("progress", "x"), "p_" + taskId);
        assertNull(HRAppCache.get("haos").get("p_" + taskId, Map.class));
    }

    private TaskInfo ball() {
        // Background task key in the hies app, following the MethodUtil.getTaskCachePath pattern
        // with type import and data type ball.
        return HRAppCache.get("hies").get("hies_import_task_" + taskId + "_ball", TaskInfo.class);
    }
}
