/*
 * Drives the import start page as a person would, through a FormView opened under a list view, and
 * prints the page's state after each step. The steps must run in order. A file is uploaded before
 * start is clicked. The progress bar is ticked only after the hies app cache holds the task's
 * "processing" or "result" entry. The result-file URLs are written to that cache before the
 * download clicks. The task id that start leaves in the page cache links the page to those cache
 * entries. The run ends by closing a page while it imports, and then by a second user with no
 * grant uploading.
 */
package kd.hr.hies.example;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.context.RequestContext;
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
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.api.demo.HAOSImportStartPlugin;
import kd.hr.hies.common.util.MethodUtil;

/**
 * The host's part for the import start page: opens it with the demo plug-in, and passes on what a person
 * does there (uploads, clicks, the progress bar's ticks, closing, answers to message boxes), printing what
 * the page shows after each step.
 */
public class ImportStartPageExample {

    private static final String APP = "haos";

    private static final String ENTITY = "haos_adminorgdetail";

    /**
     * App whose cache holds this program's task state and result URLs; waitFor reads from it and
     * the URL step writes to it.
     */
    private static final String SERVICE_APP = "hies";

    public static void main(String[] args) throws Exception {
        RequestContext.get().setCurrUserId(1001L);
        // Only user 1001 gets this grant, and the last step depends on user 1002 having none.
        PermissionServiceHelper.grant(1001L, APP, ENTITY, "4730fc9f000003ae");
        FileService files = FileServiceFactory.getAttachmentFileService();

        FormShowParameter listParameter = new FormShowParameter();
        listParameter.setFormId(ENTITY);
        // The list view is the parent of the first page, so after that page closes its parent can
        // be checked for notifications.
        FormView list = new FormView(listParameter, null);
        FormView page = open(list);
        print("opened", page);

        // Clicking start before any upload shows how the page responds when it has no file.
        page.getControl("btnstart").click();
        print("start with no file", page);

        // The first upload uses the temporary-upload shape: a map of url, name and size.
        Map<String, Object> tempUpload = new HashMap<>();
        tempUpload.put("url", files.upload("tempfile/1001/orgs.xlsx", content("number,name\n01,HQ\n")));
        tempUpload.put("name", "orgs.xlsx");
        // 18 is the byte length of "number,name\n01,HQ\n": 12 bytes for the header line plus 6 for
        // the row.
        tempUpload.put("size", 18);
        page.getControl("fileupload").upload(tempUpload);
        print("uploaded orgs.xlsx (temporary upload)", page);

        // The second upload passes only the URL the file service returned, and it replaces the
        // first file on the page.
        page.getControl("btnreupload").upload(files.upload("attachment/1001/orgs-v2.xlsx", content("number,name\n01,HQ\n02,R&D\n")));
        print("uploaded again as an attachment", page);

        page.getControl("btnstart").click();
        // Start leaves the new task's id in the page cache under import_taskPKid, and every later
        // cache lookup for this task is built from it.
        String taskId = page.getPageCache().get("import_taskPKid");
        // Blocks until the task has written its processing entry, so the tick below has progress
        // to show.
        waitFor(taskId, "processing");
        Thread.sleep(1200);
        tick(page);
        print("importing", page);

        page.getControl("btnstop").click();
        // After the stop, waits for the result entry so the next tick can show the final counts.
        waitFor(taskId, "result");
        tick(page);
        print("stopped, result", page);

        // This first download click comes before any URLs exist for the task, to show the page's
        // response when the report is missing.
        page.getControl("btndownall").click();
        print("download all before the report is written", page);
        Map<String, String> urls = new HashMap<>();
        urls.put("errorFileForAllData", files.upload("hies/result/" + taskId + "/all.xlsx", content("number,result\n")));
        urls.put("errorFileForErrorData", files.upload("hies/result/" + taskId + "/error.xlsx", content("number,error\n")));
        // Stores both result-file URLs under the task's "urls" cache path, so the download clicks
        // that follow have files to offer.
        HRAppCache.get(SERVICE_APP).put(MethodUtil.getTaskCachePath(taskId, "import", "urls"), urls);
        page.getControl("btndownall").click();
        page.getControl("btndownerror").click();
        page.getControl("lblfilename1").click();
        // Prints everything the three clicks asked the page to download.
        System.out.println("downloads: " + page.getDownloads());

        page.getControl("lblviewhis").click();
        // The history link shows one form, and the first shown form is cast to ListShowParameter
        // to read its bill form id, show type and oprtype.
        ListShowParameter history = (ListShowParameter) page.getShownForms().get(0);
        System.out.println("history list: " + history.getBillFormId() + ", opened as " + history.getOpenStyle().getShowType()
                + ", oprtype " + history.getCustomParam("oprtype"));

        page.getControl("btnreupload").click();
        print("re-upload", page);
        page.getControl("btnreupload").upload(files.upload("attachment/1001/orgs-v3.xlsx", content("number,name\n03,Sales\n")));
        page.getControl("btnstart").click();
        // The id is read again because this start created a new task.
        taskId = page.getPageCache().get("import_taskPKid");
        page.close();
        print("closing while importing", page);
        // Closing during an import leaves a message box on the page, and this answers it with Yes.
        page.answer(MessageBoxResult.Yes);
        print("answered Yes", page);
        list.getNotifications().forEach(notification -> System.out.println("list page notification " + notification));
        // The task's background entry is read from its "ball" path in the hies cache.
        TaskInfo ball = HRAppCache.get("hies").get(MethodUtil.getTaskCachePath(taskId, "import", "ball"), TaskInfo.class);
        System.out.println("background task: " + ball.getCaption() + ", click " + ball.getClickClassName());

        // Switches the request to user 1002, who holds no grant, and opens a page that has no
        // parent view.
        RequestContext.get().setCurrUserId(1002L);
        FormView other = open(null);
        other.getControl("fileupload").upload(files.upload("attachment/1002/orgs.xlsx", content("number,name\n")));
        print("user 1002 without the import permission uploads", other);
    }

    /**
     * Builds the show parameter for hies_importstart, passes the target entity as the formId
     * custom parameter, and opens the page with the HAOS start plug-in attached. parent may be
     * null.
     */
    private static FormView open(FormView parent) throws Exception {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hies_importstart");
        parameter.setAppId(APP);
        parameter.setServiceAppId(SERVICE_APP);
        parameter.setCustomParam("formId", ENTITY);
        FormView view = new FormView(parameter, parent);
        view.open(new HAOSImportStartPlugin());
        return view;
    }

    /**
     * Encodes the text as UTF-8 bytes for the file service upload.
     */
    private static ByteArrayInputStream content(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the hies cache every 20 ms until a map sits at the task's path for dataType. There is
     * no time limit, so it returns only once that entry appears.
     */
    private static void waitFor(String taskId, String dataType) throws InterruptedException {
        while (HRAppCache.get(SERVICE_APP).get(MethodUtil.getTaskCachePath(taskId, "import", dataType), Map.class) == null) {
            Thread.sleep(20);
        }
    }

    private static void tick(FormView page) {
        ((ProgressBar) page.getControl("progressbarap")).tick();
    }

    /**
     * Prints the page's currentStatus, the bar's percent and running flag, and the non-empty
     * labels. A TreeMap sorts the labels by key so each step prints them in the same order.
     */
    private static void print(String step, FormView page) {
        System.out.println("== " + step);
        ProgressBar bar = page.getControl("progressbarap");
        Map<String, String> labels = new TreeMap<>();
        for (String key : new String[]{"lblfilename1", "lblprogress", "lblinstorevalue", "lblremainingm", "lblremainings",
                "lblsuccesscount1", "lblfailcount1", "lbtotalcount1", "lblresultstatics54"}) {
            Label label = page.getControl(key);
            if (label != null && label.getText() != null && !label.getText().isEmpty()) {
                labels.put(key, label.getText());
            }
        }
        System.out.println("state " + page.getPageCache().get("currentStatus") + (bar == null ? ""
                : ", bar " + bar.getPercent() + "%" + (bar.isRunning() ? " running" : "")) + ", labels " + labels);
        // The file line is printed only once the model holds a filename.
        if (page.getModel().getValue("filename") != null) {
            AttachmentPanel panel = page.getControl("fileupload");
            System.out.println("file " + page.getModel().getValue("filename") + " (" + page.getModel().getValue("filesize")
                    + " bytes) at " + page.getModel().getValue("serverUrl") + ", attachments shown " + panel.getAttachmentData().size());
        }
        page.getNotifications().forEach(notification -> System.out.println("notification " + notification));
        page.getMessageBoxes().forEach(box -> System.out.println("message box " + box.replace('\n', ' ')));
        // Clearing notifications and message boxes after printing them means each step shows only
        // what that step produced.
        page.getNotifications().clear();
        page.getMessageBoxes().clear();
        if (page.isClosed()) {
            System.out.println("closed");
        }
    }
}
