/*
 * Drives the import start page through a form view, from opening, uploading and starting a task
 * through progress, stopping, moving to the background, results and report downloads. The page
 * keeps its stage in the page cache entry currentStatus, which moves through init, upload, instore
 * and terminator. Task data lives in the hies app cache under hies_import_task_<id>_<dataType>
 * keys. The demo plugin's task writes its own progress and result, which the tests wait for.
 * ReportedImportPlugin only sets up a status, so the tests write its progress and result
 * themselves.
 */
package kd.hr.hies.api.tpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.list.ListShowParameter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hies.api.HRCustomTaskServiceHelper;
import kd.hr.hies.api.HRImExptTaskServiceHelper;
import kd.hr.hies.api.demo.HAOSImportStartPlugin;
import org.junit.Before;
import org.junit.Test;

/**
 * The import start page on the stand-in view, as the host opens it with the demo plug-in, or with a plug-in
 * whose task reports its progress from elsewhere.
 */
public class ImportStartPageTest {

    private static final String ENTITY = "haos_adminorgdetail";

    /**
     * This user gets the permission grant in setUp; the other user ids below have none.
     */
    private static final long USER = 2001L;

    /**
     * Uses the same attachment service as ImportFileUtil, so the test can store files the page
     * reads and read files the page writes.
     */
    private final FileService files = FileServiceFactory.getAttachmentFileService();

    /**
     * Parent view the page is opened from; notifications shown after the page closes land here.
     */
    private FormView list;

    private FormView page;

    /**
     * A plug-in whose import task runs elsewhere: the test reports its progress and result.
     */
    static class ReportedImportPlugin extends HAOSImportStartPlugin {
        /**
         * When false, the start hook reports failure after the task id and status are already set.
         */
        boolean starts = true;

        RuntimeException templateError;

        @Override
        protected boolean fireStartImportTaskEvent() {
            // A fresh task id with its status set to run under the page's own key is enough for
            // stop and status checks, with no real import running.
            setTaskPKId(UUID.randomUUID().toString());
            HRCustomTaskServiceHelper.initTaskStatus(getServiceAppId(), getTaskPKId(), "import", getTaskCachePath("status"));
            return starts;
        }

        @Override
        protected void fireTemplateValidateEvent() {
            // Throws the preset error so the template check fails right after upload.
            if (templateError != null) {
                throw templateError;
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        RequestContext.get().setCurrUserId(USER);
        // This permission is checked on upload, and the same item id is added to download links.
        PermissionServiceHelper.grant(USER, "haos", ENTITY, "4730fc9f000003ae");
        page = open(new HAOSImportStartPlugin());
    }

    @Test
    public void pageOpensReadyForAFile() {
        assertEquals("导入", page.getFormShowParameter().getCaption());
        assertEquals("init", page.getPageCache().get("currentStatus"));
        assertEquals(true, page.isVisible("flefleupload"));
        assertEquals(false, page.isVisible("flestate"));
        // The progress label starts at 1%, not 0%.
        assertEquals("1%", text("lblprogress"));
    }

    @Test
    public void uploadTakesATemporaryUploadOrAnAttachment() throws IOException {
        // Temporary uploads come from paths under tempfile/.
        String temp = store("tempfile/" + UUID.randomUUID() + "/orgs.xlsx", "number");
        Map<String, Object> upload = new HashMap<>();
        upload.put("url", temp);
        upload.put("name", "orgs.xlsx");
        upload.put("size", 6);
        // The upload map gives url, name and size; 6 is the byte length of "number", and the page
        // keeps it as the string "6".
        page.getControl("fileupload").upload(upload);
        assertEquals("upload", page.getPageCache().get("currentStatus"));
        assertEquals("orgs.xlsx", text("lblfilename1"));
        assertEquals("6", page.getModel().getValue("filesize"));
        // The content is stored again at a new server path, the local copy is deleted, and the
        // temporary source stays in place.
        assertEquals("number", read((String) page.getModel().getValue("serverUrl")));
        assertFalse(new File((String) page.getModel().getValue("filelocalpath")).exists());
        assertEquals("number", read(temp));

        String attachment = store("attachment/" + UUID.randomUUID() + "/orgs-v2.xlsx", "number,name");
        // A bare attachment path: name and size come from the file itself, 11 bytes for
        // "number,name".
        page.getControl("btnreupload").upload(attachment);
        assertEquals("orgs-v2.xlsx", page.getModel().getValue("filename"));
        assertEquals("11", page.getModel().getValue("filesize"));
        assertEquals("number,name", read((String) page.getModel().getValue("serverUrl")));
        // uploadId equals serverUrl, because ImportFileUtil.uploadFile returns the same path for
        // both.
        assertEquals(page.getModel().getValue("serverUrl"), page.getPageCache().get("uploadId"));
        // Unlike the temporary upload, the attachment source is removed after copying, so reading
        // it must fail.
        try {
            read(attachment);
            throw new AssertionError("the attachment was kept");
        } catch (IOException expected) {
            assertEquals("upload", page.getPageCache().get("currentStatus"));
        }
    }

    @Test
    public void uploadIsRefusedWithoutPermissionOrAFile() throws IOException {
        // Without permission the upload is refused, and filename stays unset.
        RequestContext.get().setCurrUserId(2002L);
        page.getControl("btnreupload").upload(store("attachment/" + UUID.randomUUID() + "/orgs.xlsx", "number"));
        assertEquals(Collections.singletonList("error: 无导入权限，如需导入，请联系管理员。"), page.getNotifications());
        assertNull(page.getModel().getValue("filename"));

        RequestContext.get().setCurrUserId(USER);
        page.getNotifications().clear();
        // Both paths point to missing files. Each fails with one notification, the first being the
        // download error, and the page stays in init.
        page.getControl("fileupload").upload(Collections.singletonMap("url", "tempfile/none/orgs.xlsx"));
        page.getControl("btnreupload").upload("attachment/none/orgs.xlsx");
        assertEquals("error: 系统不稳定导致临时文件下载异常，请稍后再试。", page.getNotifications().get(0));
        assertEquals(2, page.getNotifications().size());
        assertNull(page.getModel().getValue("filename"));
        assertEquals("init", page.getPageCache().get("currentStatus"));
    }

    @Test
    public void startNeedsAnUploadedFileAndAStartedTask() throws Exception {
        // Start without a file fails before any task id is written.
        page.getControl("btnstart").click();
        assertEquals(Collections.singletonList("error: 请上传数据文件后操作。"), page.getNotifications());
        assertNull(page.getPageCache().get("import_taskPKid"));

        ReportedImportPlugin plugin = new ReportedImportPlugin();
        plugin.starts = false;
        page = open(plugin);
        upload();
        page.getControl("btnstart").click();
        assertEquals(Collections.singletonList("error: 任务启动失败，请重试。"), page.getNotifications());
        // A failed start clears serverUrl, so the file must be uploaded again.
        assertEquals("", page.getModel().getValue("serverUrl"));
    }

    @Test
    public void demoImportShowsProgressAndStopsWithItsResult() throws Exception {
        upload();
        // Start moves the page to instore and stores the task id under import_taskPKid.
        String taskId = start();
        assertEquals("instore", page.getPageCache().get("currentStatus"));
        // Waits up to 5 seconds for the demo task's first progress entry before ticking.
        await(taskId, "processing");
        tick();
        assertTrue(bar().isRunning());
        assertTrue(bar().getPercent() >= 1);
        assertTrue(text("lblprogress").matches("\\d+%"));

        // Stop only sends the signal; the result appears later, so the test waits for it.
        page.getControl("btnstop").click();
        assertEquals("success: 已通知系统终止导入。", page.getNotifications().get(0));
        await(taskId, "result");
        tick();
        assertEquals("terminator", page.getPageCache().get("currentStatus"));
        assertFalse(bar().isRunning());
        // After a stop the bar freezes at 99, not 100.
        assertEquals(99, bar().getPercent());
        // Of the demo's 100 bills none succeed. Finished bills are shown as failures and the rest
        // as terminated, so the two counts add up to 100.
        assertEquals("100", text("lbtotalcount1"));
        assertEquals("0", text("lblsuccesscount1"));
        int finished = Integer.parseInt(text("lblfailcount1"));
        assertTrue(finished >= 1 && finished < 100);
        assertEquals(String.valueOf(100 - finished), text("lblterminatorcount"));
        // Total cost is shown in hh:mm:ss form.
        assertEquals("共耗时 00:00:10", text("lblresultstatics54"));
        assertEquals(true, page.isVisible("flefail1"));
    }

    @Test
    public void progressShowsCountsAndRemainingTime() throws Exception {
        page = open(new ReportedImportPlugin());
        upload();
        String taskId = start();
        // Progress 0 with 125 seconds left shows as 2 minutes 5 seconds, and the bar shows at
        // least 1.
        report(taskId, "0", "125", "0");
        tick();
        assertEquals(1, bar().getPercent());
        assertEquals("2", text("lblremainingm"));
        assertEquals("5", text("lblremainings"));
        assertEquals(true, page.isVisible("fleremaintime"));
        // Progress 100 with 10 of 10 done leaves the bar at 99, hides flexmini, and keeps the page
        // in instore until a result arrives.
        report(taskId, "100", "30", "10");
        tick();
        assertEquals(99, bar().getPercent());
        assertEquals("(10/10)", text("lblinstorevalue"));
        assertEquals(false, page.isVisible("flexmini"));
        assertEquals("instore", page.getPageCache().get("currentStatus"));
    }

    @Test
    public void aTaskThatCannotStopShowsAVirtualProgress() throws Exception {
        page = open(new ReportedImportPlugin());
        upload();
        String taskId = start();
        // 40% done, 60 seconds left, 40 of 100 finished.
        report(taskId, "40", "60", "40");
        // canotstop hides the stop button and switches the labels to MethodUtil.getVirtualProcess
        // values. That turns 40%, 60 s and 40/100 into 70%, 30 s and 70/100, while the bar itself
        // still reads 40.
        HRCustomTaskServiceHelper.setTaskStatus("hies", taskId, "import", statusKey(taskId), "canotstop");
        tick();
        assertEquals(40, bar().getPercent());
        assertEquals(false, page.isVisible("btnstop"));
        assertEquals("70%", text("lblprogress"));
        assertEquals("30", text("lblremainings"));
        assertEquals("(70/100)", text("lblinstorevalue"));

        // Stop is refused with a tip, the status stays canotstop, and the bar moves to the
        // displayed 70.
        page.getControl("btnstop").click();
        assertEquals(Collections.singletonList("tip: 导入数据即将完成，无法终止。"), page.getNotifications());
        assertEquals(70, bar().getPercent());
        assertEquals("canotstop", HRCustomTaskServiceHelper.getTaskStatus("hies", taskId, "import", statusKey(taskId)));
    }

    @Test
    public void stoppedOrFailedResultsAreShownAndReportsDownloaded() throws Exception {
        page = open(new ReportedImportPlugin());
        upload();
        String taskId = start();
        Map<String, String> result = new HashMap<>();
        result.put("totalBillCount", "10");
        result.put("finishedBillCount", "6");
        result.put("successedBillCount", "4");
        result.put("userHasTerminator", "true");
        // A user stop with 10 total, 6 finished and 4 successful gives 10 - 6 = 4 terminated and 6
        // - 4 = 2 failed. The second fail label shows the 6 finished, and with no times in the
        // result no cost label is set.
        HRCustomTaskServiceHelper.finishTask("hies", taskId, "import", result, key(taskId, "result"));
        tick();
        assertEquals("terminator", page.getPageCache().get("currentStatus"));
        assertEquals("4", text("lblterminatorcount"));
        assertEquals("2", text("lblfailcount1"));
        assertEquals("6", text("lblfailcount2"));
        assertNull(text("lblresultstatics54"));

        // No urls entry exists yet, so the download asks the user to try again later.
        page.getControl("btndownall").click();
        assertEquals(Collections.singletonList("tip: 正在生成结果报告数据，请稍后重试。"), page.getNotifications());
        // The report path's slash and space are URL-encoded as %2F and + in the link, which also
        // carries the entity and the permission item.
        HRAppCache.get("hies").put(key(taskId, "urls"), Collections.singletonMap("errorFileForErrorData", "hies/result/e 1.xlsx"));
        page.getControl("btndownerror").click();
        // The file name label downloads the uploaded data file.
        page.getControl("lblfilename3").click();
        assertEquals("attachment/download.do?path=hies%2Fresult%2Fe+1.xlsx&entitynum=" + ENTITY + "&permitemid=4730fc9f000003ae",
                page.getDownloads().get(0));
        assertTrue(page.getDownloads().get(1).contains("orgs.xlsx&entitynum=" + ENTITY));

        // A system stop blocks the report download even though urls exist, and no new download is
        // added.
        result.put("sysTerminator", "true");
        HRCustomTaskServiceHelper.finishTask("hies", taskId, "import", result, key(taskId, "result"));
        page.getControl("btndownerror").click();
        assertEquals("tip: 系统发生异常已被迫终止，无法生成结果报告，请联系管理员。", page.getNotifications().get(1));
        assertEquals(2, page.getDownloads().size());
    }

    @Test
    public void importMovesToTheBackgroundByButtonOrByClosing() throws Exception {
        page = open(new ReportedImportPlugin());
        // With no task started, the page closes without asking.
        page.close();
        assertTrue(page.isClosed());

        page = open(new ReportedImportPlugin());
        upload();
        String taskId = start();
        // The background button writes an EXPT_SUSPEND_<entity>_<taskId> entry and asks for
        // confirmation; answering No keeps the page and creates no background task.
        page.getControl("btnbackground").click();
        assertEquals("EXPT_SUSPEND_" + ENTITY + "_" + taskId, HRAppCache.get("hies").get("EXPT_SUSPEND_" + ENTITY + "_" + taskId, String.class));
        assertEquals("btnback (OKCancel): 确认要把导入转为后台执行？", page.getMessageBoxes().get(0));
        page.answer(MessageBoxResult.No);
        assertFalse(page.isClosed());
        assertNull(HRAppCache.get("hies").get(key(taskId, "ball"), TaskInfo.class));

        // Closing during a running import asks the same question. Yes closes the page, stops the
        // bar, notifies the parent list and creates the background task, so a second create
        // returns false.
        page.close();
        page.answer(MessageBoxResult.Yes);
        assertTrue(page.isClosed());
        assertFalse(bar().isRunning());
        assertEquals(Collections.singletonList("success: 已成功转入后台。"), list.getNotifications());
        TaskInfo ball = HRAppCache.get("hies").get(key(taskId, "ball"), TaskInfo.class);
        assertEquals("orgs.xlsx", ball.getCaption());
        assertEquals("kd.hr.impt.business.ImportTaskClick", ball.getClickClassName());
        assertFalse(HRImExptTaskServiceHelper.createBallTask(taskId, "import", "orgs.xlsx", null));
    }

    @Test
    public void historyListsTheUsersOwnTasks() {
        // Creates one task for the current user and one for user 2003; the history filter must
        // show only the current user's.
        long own = HRImExptTaskServiceHelper.createTask(Collections.singletonMap("startTime", 1L));
        RequestContext.get().setCurrUserId(2003L);
        long others = HRImExptTaskServiceHelper.createTask(Collections.singletonMap("startTime", 1L));
        RequestContext.get().setCurrUserId(USER);
        page.getControl("lblviewhis").click();
        ListShowParameter history = (ListShowParameter) page.getShownForms().get(0);
        assertEquals("hies_taskinfo", history.getBillFormId());
        assertEquals("import", history.getCustomParam("oprtype"));
        assertEquals(ENTITY, history.getCustomParam("formId"));
        // The history list receives the operation type, the entity and a permission app id as
        // custom params.
        assertEquals("15NPDX/GJFOO", history.getCustomParam("checkRightAppId"));
        HRBaseServiceHelper tasks = new HRBaseServiceHelper("hies_taskinfo");
        // Runs the list's own filter against the table to see which rows it would show.
        DynamicObject[] shown = tasks.loadDynamicObjectArray(new kd.bos.orm.query.QFilter[]{history.getListFilterParameter().getFilter()});
        assertTrue(shown.length > 0);
        for (DynamicObject task : shown) {
            assertEquals(USER, task.get("creator"));
            assertTrue(task.getLong("id") != others);
        }
        assertTrue(java.util.Arrays.stream(shown).anyMatch(task -> task.getLong("id") == own));
    }

    @Test
    public void reuploadAndPreviousStepSwitchStates() throws IOException {
        Map<String, Object> upload = new HashMap<>();
        upload.put("url", store("tempfile/" + UUID.randomUUID() + "/orgs.xlsx", "number"));
        page.getControl("fileupload").upload(upload);
        // The upload appears as one attachment entry; reupload clears it along with serverUrl and
        // the stage.
        assertEquals(1, ((AttachmentPanel) page.getControl("fileupload")).getAttachmentData().size());
        page.getControl("btnreupload").click();
        assertEquals("init", page.getPageCache().get("currentStatus"));
        assertEquals("", page.getModel().getValue("serverUrl"));
        assertTrue(((AttachmentPanel) page.getControl("fileupload")).getAttachmentData().isEmpty());
        // Previous step returns to upload and shows the start button again.
        page.getControl("btnupstep").click();
        assertEquals("upload", page.getPageCache().get("currentStatus"));
        assertEquals(true, page.isVisible("btnstart"));
    }

    @Test
    public void failedTemplateCheckReturnsToInit() throws Exception {
        ReportedImportPlugin plugin = new ReportedImportPlugin();
        plugin.templateError = new IllegalStateException("sheet orgs is missing");
        page = open(plugin);
        upload();
        // The box text is the fixed title, a line break and the exception message, as
        // HIESUtil.showMessage joins them. The page also goes back to init and deletes the local
        // copy.
        assertEquals("checkTemplate_callBack (OK): 数据模板校验异常。\nsheet orgs is missing", page.getMessageBoxes().get(0));
        assertEquals("init", page.getPageCache().get("currentStatus"));
        assertFalse(new File((String) page.getModel().getValue("filelocalpath")).exists());
        page.answer(MessageBoxResult.Yes);
        page.getControl("btnstart").click();
        assertEquals(Collections.singletonList("error: 请上传数据文件后操作。"), page.getNotifications());
    }

    @Test
    public void importTypeIsShownByItsName() throws Exception {
        HRImportStartCommonPlugin plugin = new ReportedImportPlugin();
        page = open(plugin);
        DynamicObject template = new HRBaseServiceHelper("hies_diaetplconf").generateEmptyDynamicObject();
        // A known type code shows its label, and an unknown code shows an empty string.
        plugin.displayImporttype(template, "updateandnew");
        assertEquals("更新并新增", text("lblimporttype"));
        plugin.displayImporttype(template, "merge");
        assertEquals("", text("lblimporttype"));
    }

    @Test
    public void basePluginAloneUploadsAndResets() throws IOException, ReflectiveOperationException {
        // An empty subclass of the base plugin still handles upload, reupload and the permission
        // check.
        page = open(new HRImportStartBasePlugin() {
        });
        assertEquals(true, page.isVisible("flefleupload"));
        upload();
        assertEquals(true, page.isVisible("flestate"));
        assertEquals(false, page.isVisible("flefleupload"));
        assertEquals("number", read((String) page.getModel().getValue("serverUrl")));
        page.getControl("btnreupload").click();
        assertEquals(true, page.isVisible("flefleupload"));
        assertEquals("", page.getModel().getValue("serverUrl"));
        RequestContext.get().setCurrUserId(2002L);
        upload();
        assertEquals("", page.getModel().getValue("serverUrl"));
        assertEquals(Collections.singletonList("error: 无导入权限，如需导入，请联系管理员。"), page.getNotifications());
    }

    /**
     * Each open builds a fresh parent view; haos is the app id, and hies is the service app whose
     * cache holds the task data.
     */
    private FormView open(HRDataBaseEdit plugin) throws IOException, ReflectiveOperationException {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hies_importstart");
        parameter.setAppId("haos");
        parameter.setServiceAppId("hies");
        parameter.setCustomParam("formId", ENTITY);
        list = new FormView(new FormShowParameter(), null);
        FormView view = new FormView(parameter, list);
        view.open(plugin);
        return view;
    }

    private void upload() throws IOException {
        page.getControl("btnreupload").upload(store("attachment/" + UUID.randomUUID() + "/orgs.xlsx", "number"));
    }

    private String start() {
        page.getControl("btnstart").click();
        return page.getPageCache().get("import_taskPKid");
    }

    private void report(String taskId, String progress, String timeRemaining, String finished) {
        Map<String, String> data = new HashMap<>();
        data.put("progress", progress);
        data.put("timeRemaining", timeRemaining);
        data.put("finishedBillCount", finished);
        // Total is 10 only when finished is 10, otherwise 100.
        data.put("totalBillCount", finished.equals("10") ? "10" : "100");
        HRCustomTaskServiceHelper.feedbackProgress("hies", taskId, "import", data, key(taskId, "processing"));
    }

    /**
     * Progress and results reach the labels only when the bar ticks, so each report is followed by
     * a tick.
     */
    private void tick() {
        bar().tick();
    }

    private ProgressBar bar() {
        return page.getControl("progressbarap");
    }

    private String text(String key) {
        return ((Label) page.getControl(key)).getText();
    }

    private String store(String path, String text) throws IOException {
        return files.upload(path, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String read(String path) throws IOException {
        try (java.io.InputStream in = files.getInputStream(path)) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Same pattern as MethodUtil.getTaskCachePath with type import.
     */
    private static String key(String taskId, String dataType) {
        return "hies_import_task_" + taskId + "_" + dataType;
    }

    private static String statusKey(String taskId) {
        return key(taskId, "status");
    }

    /**
     * Polls every 10 ms for up to 5 seconds until the entry appears, and fails the test on
     * timeout.
     */
    private static void await(String taskId, String dataType) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (HRAppCache.get("hies").get(key(taskId, dataType), Map.class) == null) {
            assertTrue("waited for " + dataType, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
