/*
 * Calls each public helper of the task library in turn with fixed input and prints what comes
 * back, in five numbered sections. Cache keys written by hand follow the pattern
 * app_type_task_id_kind, for example haos_import_task_t1_status. Section 3 reads the ball entry
 * back with a key of the same form. The record id returned in section 2 is passed on to printTask
 * and to the result updates. Each section sets up its own state first, such as a status before a
 * stop.
 */
package kd.hr.hies.example;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.api.HRCustomTaskServiceHelper;
import kd.hr.hies.api.HRTaskModule;
import kd.hr.hies.api.HRImExptTaskServiceHelper;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;
import kd.hr.hies.api.constant.HIESCustomTaskParam;
import kd.hr.hies.api.constant.HIESEntityType;
import kd.hr.hies.api.constant.HIESOprCategory;
import kd.hr.hies.api.constant.HRImExptType;
import kd.hr.hies.api.constant.HRImportType;
import kd.hr.hies.api.constant.HRTemplateType;
import kd.hr.hies.api.constant.TaskInfoConst;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import kd.hr.hies.api.mservice.IApiService;
import kd.hr.hies.api.servicehelper.ServiceFactory;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.sdk.annotation.SdkModule;

/**
 * A caller of the library: the module's declaration, custom task status, task records, the background task and its stop, templates,
 * and the plug-in check, each with this program's own input.
 */
public class LibraryExample {

    /**
     * A business import plug-in of the caller's.
     */
    public static class PositionImportPlugin implements HRImportPlugin {
    }

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1001L);
        // Prints the name, cloud, app, description and included packages declared in
        // HRTaskModule's SdkModule annotation.
        SdkModule module = HRTaskModule.class.getAnnotation(SdkModule.class);
        System.out.println("module " + module.name() + " (" + module.cloud() + "/" + module.app() + "): " + module.desc()
                + ", packages " + Arrays.toString(module.includePackages()));

        System.out.println("== 1. Custom task status");
        String statusKey = "haos_import_task_t1_status";
        // Task t1 is initialized first so the stop has a status to act on. The t2 call below shows
        // a stop on a task that was never initialized.
        HRCustomTaskServiceHelper.initTaskStatus("haos", "t1", HRImExptType.IMPORT, statusKey);
        System.out.println("after init: " + HRCustomTaskServiceHelper.getTaskStatus("haos", "t1", HRImExptType.IMPORT, statusKey));
        System.out.println("stop accepted: " + HRCustomTaskServiceHelper.terminatorTask("haos", "t1", HRImExptType.IMPORT, statusKey)
                + ", stopped: " + HRCustomTaskServiceHelper.isTaskStoped("haos", "t1", HRImExptType.IMPORT, statusKey));
        System.out.println("stop of a task with no status accepted: "
                + HRCustomTaskServiceHelper.terminatorTask("haos", "t2", HRImExptType.IMPORT, "haos_import_task_t2_status"));
        // Progress values are passed as strings: 40 of 100 bills finished, at progress 40.
        Map<String, String> progress = new HashMap<>();
        progress.put(HIESCustomTaskParam.PROGRESS, "40");
        progress.put(HIESCustomTaskParam.FINISHED_BILL_COUNT, "40");
        progress.put(HIESCustomTaskParam.TOTAL_BILL_COUNT, "100");
        // The last argument is the cache key, and the next line reads the stored progress straight
        // from the haos cache under that key.
        HRCustomTaskServiceHelper.feedbackProgress("haos", "t1", HRImExptType.IMPORT, progress, "haos_import_task_t1_processing");
        System.out.println("progress stored: " + HRAppCache.get("haos").get("haos_import_task_t1_processing", Map.class));
        // An empty task id is expected to throw KDBizException, and its message is printed.
        try {
            HRCustomTaskServiceHelper.getTaskStatus("haos", "", HRImExptType.IMPORT, statusKey);
        } catch (KDBizException e) {
            System.out.println("empty task id: " + e.getMessage());
        }

        System.out.println("== 2. Task records");
        // Task-record parameters are keyed by TaskInfoConst names. startTime 1000 and fileSize
        // 2048 are plain sample numbers.
        Map<String, Object> params = new HashMap<>();
        params.put(TaskInfoConst.formId, "haos_adminorgdetail");
        params.put(TaskInfoConst.appId, "haos");
        params.put(TaskInfoConst.serviceAppId, "hies");
        params.put(TaskInfoConst.oprType, HRImExptType.IMPORT);
        params.put(TaskInfoConst.oprCategory, HIESOprCategory.UPDATE_AND_NEW);
        params.put(TaskInfoConst.entityType, HIESEntityType.MESS);
        params.put(TaskInfoConst.uploadFileUrl, "hies/import/orgs.xlsx");
        params.put(TaskInfoConst.startTime, 1000L);
        params.put(TaskInfoConst.fileSize, 2048L);
        // createTask returns the record's primary key, which printTask and both updates use.
        long taskPkid = HRImExptTaskServiceHelper.createTask(params);
        printTask("created", taskPkid);
        HRImExptTaskServiceHelper.updateFileUrl(taskPkid, "hies/result/all.xlsx", "hies/result/error.xlsx", null);
        // The result covers 120 rows with 115 successes, so 5 did not succeed, and the times are
        // 3500 ms apart. printTask then shows the fail amount and cost the helper stored.
        Map<String, Object> result = new HashMap<>();
        result.put(TaskInfoConst.totalAmount, 120);
        result.put(TaskInfoConst.sucAmount, 115);
        result.put(TaskInfoConst.startTime, 1000L);
        result.put(TaskInfoConst.endTime, 4500L);
        HRImExptTaskServiceHelper.dealTaskResult(taskPkid, result, false);
        printTask("finished", taskPkid);

        System.out.println("== 3. Background task and stop");
        // createBallTask is called twice with the same task to print what a repeat call returns.
        System.out.println("ball created: " + HRImExptTaskServiceHelper.createBallTask("t3", HRImExptType.EXPORT, "positions.xlsx", null)
                + ", again: " + HRImExptTaskServiceHelper.createBallTask("t3", HRImExptType.EXPORT, "positions.xlsx", null));
        HRImExptTaskServiceHelper.feedbackProgress("t3", 30, HRImExptType.EXPORT);
        // The ball entry is read back from the hies cache under its full key, to show the 30% just
        // fed.
        TaskInfo ball = HRAppCache.get("hies").get("hies_export_task_t3_ball", TaskInfo.class);
        System.out.println("ball " + ball.getCaption() + " at " + ball.getProgress() + "%, click " + ball.getClickClassName());
        // The hies-app status for t3 is initialized, with its key written out by hand, before the
        // stop is asked for.
        HRCustomTaskServiceHelper.initTaskStatus("hies", "t3", HRImExptType.EXPORT, "hies_export_task_t3_status");
        System.out.println("stop accepted: " + HRImExptTaskServiceHelper.terminatorTask("t3", HRImExptType.EXPORT)
                + ", stopped: " + HRImExptTaskServiceHelper.isTaskStoped("t3", HRImExptType.EXPORT));

        System.out.println("== 4. Templates");
        // A bare DynamicObject with only its id set names the template's target entity.
        DynamicObject entity = new DynamicObject(null);
        entity.set("id", "haos_adminorgdetail");
        HRTemplate template = new HRTemplate();
        template.setNumber("ORG_IMPT_01");
        // The name is given as a supplier lambda rather than a plain string.
        template.setName(() -> "行政组织导入");
        template.setTmpltype(HRTemplateType.IMPT);
        template.setEntitytype(HIESEntityType.MESS);
        template.setImporttype(HRImportType.UPDATE_AND_NEW);
        template.setEntity(entity);
        // Three fields: number and name on the header entity, and leader under entryentity.
        template.setEntityFieldConfigs(Arrays.asList(
                field("haos_adminorgdetail", "haos_adminorgdetail", "number"),
                field("haos_adminorgdetail", "haos_adminorgdetail", "name"),
                field("haos_adminorgdetail", "entryentity", "leader")));
        // addTemplate takes a list of templates and reports a single success flag.
        System.out.println("saved: " + HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template)).isSuccess());
        HRBaseServiceHelper templates = new HRBaseServiceHelper("hies_diaetplconf");
        // Loads the saved template by number and prints each field-tree row's seq, id and pid with
        // its child entity and field, which shows how the three configs were laid out as a tree.
        for (DynamicObject saved : templates.loadDynamicObjectArray(new QFilter[]{new QFilter("number", "=", "ORG_IMPT_01")})) {
            System.out.println("template " + saved.get("number") + ", queryentity " + ((DynamicObject) saved.get("queryentity")).get("id"));
            for (DynamicObject row : (Iterable<DynamicObject>) saved.get("tpltreeentryentity")) {
                System.out.println("  seq " + row.get("seq") + " id " + row.get("id") + " pid " + row.get("pid") + " "
                        + row.get("childentity") + "." + row.get("fieldnumber"));
            }
        }
        // disableTemplate is keyed by entity id, not by template number. The count after it is of
        // templates whose enable is still "1".
        System.out.println("disabled: " + HRImExptTemplateServiceHelper.disableTemplate(Collections.singletonList("haos_adminorgdetail")).isSuccess()
                + ", enabled templates left: "
                + templates.loadDynamicObjectArray(new QFilter[]{new QFilter("enable", "=", "1")}).length);

        System.out.println("== 5. Plug-in check");
        IApiService service = ServiceFactory.getService(IApiService.class);
        // Passes four class names: the caller's plug-in, a platform entry-import class,
        // java.lang.String, and a name with no class behind it. The keys of the returned data map
        // show which names were accepted.
        System.out.println("HR import/export plug-ins: " + ((Map<?, ?>) service.getHiesPlugin(Sets.newHashSet(
                PositionImportPlugin.class.getName(), "kd.bos.ext.hr.form.operate.HREntryImport", "java.lang.String",
                "kd.hr.haos.NoSuchPlugin")).getData()).keySet());
        try {
            // Asking for a service by a name that is not known throws KDBizException.
            ServiceFactory.getService("IUnknownService");
        } catch (KDBizException e) {
            System.out.println("unknown service: " + e.getMessage());
        }
    }

    /**
     * Fills only the entity, parent entity and field number of a config.
     */
    private static EntityFieldConfig field(String entityName, String parentEntityName, String fieldnumber) {
        EntityFieldConfig config = new EntityFieldConfig();
        config.setEntityName(entityName);
        config.setParentEntityName(parentEntityName);
        config.setFieldnumber(fieldnumber);
        return config;
    }

    /**
     * Loads the hies_taskinfo record by primary key and prints its stored columns. Taking [0]
     * assumes that record exists.
     */
    private static void printTask(String when, long taskPkid) {
        DynamicObject task = new HRBaseServiceHelper("hies_taskinfo")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", taskPkid)})[0];
        System.out.println(when + " task " + taskPkid + ": status " + task.get("status") + ", result " + task.get("result")
                + ", oprcategory " + task.get("oprcategory") + ", fail " + task.get("failamount") + ", cost " + task.get("totalcost")
                + " ms, files " + task.get("alldatafileurl") + " " + task.get("errdatafileurl"));
    }
}
