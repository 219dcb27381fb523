/*
 * Runs an HR import start page through its stages: file upload, template check, task start,
 * progress polling and result display. upload copies the chosen file to a local path and uploads
 * it again. It stores the returned URLs and ids in the model and page cache, deletes the local
 * copy, then runs the subclass template check. The page stage is kept under "currentStatus" in the
 * page cache, and statusControlDisplay switches control visibility for each stage. While the
 * progress bar runs, dealOnProgress reads the "processing", "status" and "result" entries of the
 * app cache, whose keys getTaskCachePath builds from the task id held in the page cache.
 * Subclasses supply the abstract hooks for template download, validation and task start.
 */
package kd.hr.hies.api.tpl;

import java.io.File;
import java.io.IOException;
import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.ComboProp;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hies.business.TaskInfoHelper;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.task.IEGlobalTaskUtil;
import kd.hr.hies.common.util.ExcelUtil;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.ImportFileUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.sdk.annotation.SdkPlugin;

import org.apache.commons.lang3.ObjectUtils;

/**
 * HR 通用的导入起始页插件
 */
@SdkPlugin(name = "HR通用导入起始页模板继承插件")
public abstract class HRImportStartCommonPlugin extends HRImportStartBasePlugin implements ProgresssListener {

    protected static final Log LOGGER = LogFactory.getLog(HRImportStartCommonPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Every key here is routed through click, including the four file-name labels that
        // download the uploaded file. btnreupload is also given an upload listener below, so a
        // reupload both resets the page to init through click and runs upload.
        addClickListeners("btndowntpl", "lblviewhis", "btnupstep", "btndownstep", "btnstart",
                "btnstop", "btnbackground", "btndownerror", "btndownall", "btnreupload",
                "lblfilename1", "lblfilename3", "lblfilename4", "lblfilename5");

        AttachmentPanel attachmentPanel = this.getView().getControl("fileupload");
        attachmentPanel.addUploadListener(this);

        Button btnreupload = this.getView().getControl("btnreupload");
        btnreupload.addUploadListener(this);

        // With this listener, onProgress is called repeatedly while the bar runs, between
        // startProcesser and stopProcesser.
        ProgressBar bar = this.getView().getControl("progressbarap");
        bar.addProgressListener(this);

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Starting in init hides the state and remaining-time panels, sets the progress label to
        // 1% and clears serverUrl, so btnstart refuses to run until an upload succeeds.
        statusControlDisplay("init");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The subclass hook runs only after the base binding, so it can overwrite the bound
        // values.
        fireAfterLoadStartPageEvent();
    }

    @Override
    public void onProgress(ProgressEvent evt) {
        try {
            // Polling does all of its work in dealOnProgress. Any Throwable is caught here, logged
            // and shown as a notification, so it does not leave the listener.
            dealOnProgress(evt);
            // 进度为 0 时置为 1
            if (evt.getProgress() == 0) {
                evt.setProgress(1);
            }
        } catch (Throwable e) {
            LOGGER.error("dealOnProgress_exception.", e);
            this.getView().showErrorNotification(ResManager.loadKDString("任务处理异常。请联系管理员。",
                    "HRImportStartPlugin_0", "hrmp-hies-import"));
        }
    }

    /**
     * 上传功能： 用户选中本地文件后，弹出上传界面进行文件上传 （传出阶段）
     */
    @Override
    public void upload(UploadEvent evt) {
        // If the base permission check fails, the upload is ignored and nothing in the model
        // changes.
        if (!this.validatePerm()) {
            return;
        }
        // Only the first URL is used. An empty array leaves the page as it is.
        Object[] urls = evt.getUrls();
        if (urls.length > 0) {
            String localPath = "";
            String filename = "";
            String filesize = "";
            try {
                // The event has two shapes: a Map with "url", "name" and "size" keys, which is
                // fetched as a temp file, or a plain attachment URL string.
                if (urls[0] instanceof Map) {
                    Map map = (Map) urls[0];
                    String url = (String) map.get("url");
                    try {
                        // A failed temp download shows a notice and returns before any model field
                        // is written.
                        localPath = ImportFileUtil.downloadTempFile(url);
                    } catch (Exception e) {
                        LOGGER.error(e);
                        this.getView().showErrorNotification(ResManager.loadKDString("系统不稳定导致临时文件下载异常，请稍后再试。",
                                "HRImportStartPlugin_11", "hrmp-hies-import"));
                        return;
                    }
                    filename = (String) map.get("name");
                    // The size is turned into a String whatever its type; a missing size becomes
                    // the text "null".
                    filesize = String.valueOf(map.get("size"));
                } else {
                    // In the string branch the page is reset to init first. The file name is the
                    // text after the last slash, so ".../x/data.xlsx" gives "data.xlsx"; with no
                    // slash it stays empty.
                    statusControlDisplay("init");
                    String url = String.valueOf(urls[0]);
                    if (url.lastIndexOf("/") != -1) {
                        filename = url.substring(url.lastIndexOf("/") + 1);
                    }
                    localPath = ImportFileUtil.downloadFile(url);
                    FileService service = FileServiceFactory.getAttachmentFileService();
                    // After the local copy exists, the attachment is deleted from the attachment
                    // file service, and the size is then read from the local file.
                    service.delete(url);
                    File file = new File(localPath);
                    filesize = String.valueOf(file.length());
                }
            } catch (IOException ioException) {
                LOGGER.error(ioException);
                this.getView().showErrorNotification(ioException.getMessage());
                return;
            }
            // The local values and the file name are set before the upload, so the name shows even
            // when the upload below fails.
            IDataModel model = this.getModel();
            model.setValue("filename", filename);
            model.setValue("filesize", filesize);
            model.setValue("filelocalpath", localPath);
            this.displayFilename(filename);
            try {
                // uploadFile returns a map. serverUrl is what btnstart checks to prove an upload,
                // and uploadId is also kept in the page cache so the file-name labels can download
                // the file later.
                Map<String, String> ret = ImportFileUtil.uploadFile(filename, localPath);
                model.setValue("serverUrl", ret.get("serverUrl"));
                model.setValue("fileuploadid", ret.get("uploadId"));
                model.setValue("clientUrl", ret.get("clientUrl"));
                this.getView().getPageCache().put("uploadId", ret.get("uploadId"));
                this.fireAfterUploadFileEvent();
            } catch (Throwable e) {
                LOGGER.error("", e);
                this.getView().showErrorNotification(e.getMessage());
                return;
            } finally {
                this.deleteLocalFile();
            }
            try {
                // checkTemplate calls the subclass validation hook. A throw shows a message box
                // whose "checkTemplate_callBack" removes the attachment panel, and the reset to
                // init clears serverUrl so the task cannot be started.
                this.checkTemplate();
            } catch (Throwable exception) {
                LOGGER.error(exception);
                this.deleteLocalFile();
                HIESUtil.showMessage(
                        this.getView(),
                        ResManager.loadKDString("数据模板校验异常。", "HRImportStartPlugin_1", "hrmp-hies-import"),
                        exception.getMessage(),
                        new ConfirmCallBackListener("checkTemplate_callBack", this));
                this.statusControlDisplay("init");
                return;
            }
            // Only a file that uploaded and passed the check reaches the upload stage, which shows
            // btnstart.
            this.statusControlDisplay("upload");
        }
    }

    @Override
    public void click(EventObject evt) {
        // Every click is first checked by validatePerm; if it fails, the click does nothing.
        if (!this.validatePerm()) {
            return;
        }
        switch (((Control) evt.getSource()).getKey()) {
            case "btndowntpl":
                this.fireClickTplDownloadEvent();
                break;
            case "lblviewhis":
                // Opens the task list in a new main tab, filtered to records whose creator is the
                // current user and marked as an import.
                ListShowParameter showParameterHis = new ListShowParameter();
                showParameterHis.setBillFormId("hies_taskinfo");// 默认打开的列表
                ListFilterParameter filterParameter = new ListFilterParameter();
                filterParameter.setFilter(new QFilter("creator","=",RequestContext.get().getCurrUserId()));
                showParameterHis.setListFilterParameter(filterParameter);
                showParameterHis.setCustomParam("oprtype", OprType.IMPORT.getValue());
                showParameterHis.setCustomParam("isHyperlink4Oprtype", Boolean.FALSE);//显示超链接进行业务跳转时，excel模板上的导入任务类型
                showParameterHis.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // The caller's custom params are copied after oprtype and isHyperlink4Oprtype are
                // set, so the same keys from the caller replace them. checkRightAppId is set
                // afterwards, so the caller cannot change it.
                showParameterHis.getCustomParams().putAll(this.getView().getFormShowParameter().getCustomParams());
                showParameterHis.setCustomParam("checkRightAppId", "15NPDX/GJFOO");//查看个人导入历史
                this.getView().showForm(showParameterHis);
                break;
            case "btnupstep":
                this.statusControlDisplay("upload");
                break;
            // btndownstep has no handling in this switch.
            case "btndownstep":
                break;
            case "btnstart": {
                // An empty serverUrl means no upload has passed the check, because every return to
                // init clears it.
                String path = (String) this.getModel().getValue("serverUrl");
                if (StringUtils.isEmpty(path)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请上传数据文件后操作。",
                            "HRImportStartPlugin_2", "hrmp-hies-import"));
                    return;
                }
                // The subclass start hook decides success. True starts the bar, which begins
                // polling, and enters instore. False returns to init, which also clears serverUrl,
                // so the file must be uploaded again.
                boolean ret = this.startImportTask();
                if (ret) {
                    this.startProcesser();
                    this.statusControlDisplay("instore");
                } else {
                    this.statusControlDisplay("init");
                    this.getView().showErrorNotification(ResManager.loadKDString("任务启动失败，请重试。",
                            "HRImportStartPlugin_12", "hrmp-hies-import"));
                }
                break;
            }
            case "btnstop": {
                // terminatorTask writes "stop" into the task's "status" cache entry only when that
                // entry is "run" or "stop". Any other value means the task can no longer be
                // stopped.
                boolean terminatorFlag = terminatorTask(this.getServiceAppId(), this.getTaskPKId(), "import", this.getTaskCachePath("status"));
                if (terminatorFlag) {
                    this.getView().showSuccessNotification(ResManager.loadKDString("已通知系统终止导入。",
                            "HRImportStartPlugin_5", "hrmp-hies-import"));
                } else {
                    ProgressBar bar = this.getView().getControl("progressbarap");
                    // When stopping is refused below 90%, the cached "processing" data is
                    // recomputed with MethodUtil.getVirtualProcess from the bar's percent and the
                    // cached time and counts. The labels and bar are redrawn with the result
                    // before the tip is shown.
                    if (bar.getPercent() < 90) {
                        IHRAppCache cache = HRAppCache.get(this.getServiceAppId());
                        Map<String, String> data = cache.get(this.getTaskCachePath("processing"), Map.class);
                        if (data != null) {
                            Map<String, Integer> virtualProcess = MethodUtil.getVirtualProcess(bar.getPercent(), Integer.parseInt(data.get("timeRemaining")), Float.parseFloat(data.get("finishedBillCount")), Integer.parseInt(data.get("totalBillCount")));
                            data.put("progress", String.valueOf(virtualProcess.get("progress")));
                            data.put("timeRemaining", String.valueOf(virtualProcess.get("timeRemaining")));
                            Integer finishedBillCount = virtualProcess.get("finishedBillCount");
                            // The finished count is replaced only when the virtual calculation
                            // returns one; otherwise the cached count stays.
                            if (ObjectUtils.isNotEmpty(finishedBillCount)) {
                                data.put("finishedBillCount", String.valueOf(virtualProcess.get("finishedBillCount")));
                            }
                            this.displayInfo(data);
                            bar.setPercent(Integer.parseInt(data.get("progress")));
                        }
                    }
                    this.getView().showTipNotification(ResManager.loadKDString("导入数据即将完成，无法终止。",
                            "HRImportStartPlugin_4", "hrmp-hies-import"));
                }
                break;
            }
            case "btnbackground":
                // Stores the suspend key under itself in the service app cache, marks the page as
                // started in the page cache under "isstart", then closes the form.
                IHRAppCache cache = HRAppCache.get(this.getServiceAppId());
                cache.put(this.getCurrentAppCacheKey(), this.getCurrentAppCacheKey());
                this.setStart(true);
                this.closeForm();
                break;
            case "lblfilename1":
            case "lblfilename3":
            case "lblfilename4":
            case "lblfilename5": {
                // The four file-name labels, one per stage, all download the uploaded source file
                // by the uploadId kept in the page cache.
                String url = this.getDownloadUrl(this.getPageCache().get("uploadId"));
                this.getView().download(url);
                break;
            }
            case "btndownall":
                // Both result buttons share downErrorFile, which picks the all-data or error-only
                // report file by the key passed.
                this.downErrorFile("btndownall");
                break;
            case "btndownerror":
                this.downErrorFile("btndownerror");
                break;
            case "btnreupload":
                // Clicking reupload only resets to init here; the new file itself arrives through
                // upload.
                this.statusControlDisplay("init");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        // Closing is blocked only in the instore stage. Every other stage, including backRun set
        // by toBackground, lets the page close.
        String status = this.getPageCache().get("currentStatus");
        if ("instore".equalsIgnoreCase(status)) {
            this.canClosePage = false;
        } else {
            this.canClosePage = true;
        }
        if (!this.canClosePage) {
            // With a task id, the close is cancelled and the user is asked whether to move the
            // import to the background; the answer comes back to confirmCallBack as "btnback". In
            // instore with no task id, the close is not cancelled here.
            if (StringUtils.isNotBlank(this.getTaskPKId())) {
                this.getView().showConfirm(
                        ResManager.loadKDString("确认要把导入转为后台执行？",
                                "HRImportStartPlugin_6", "hrmp-hies-import"),
                        MessageBoxOptions.OKCancel,
                        new ConfirmCallBackListener("btnback", this));
                event.setCancel(true);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageboxclosedevent) {
        super.confirmCallBack(messageboxclosedevent);
        // Only a Yes answer hands the task over. The parent view, if any, gets a success notice
        // and the form action is sent to it, then the bar is stopped so polling ends before
        // toBackground closes the page.
        if (StringUtils.equals("btnback", messageboxclosedevent.getCallBackId())) {
            if (messageboxclosedevent.getResult() == MessageBoxResult.Yes) {
                IFormView parentView = this.getView().getParentView();
                if (parentView != null) {
                    parentView.showSuccessNotification(ResManager.loadKDString("已成功转入后台。",
                            "HRImportStartPlugin_3", "hrmp-hies-import"));
                    this.getView().sendFormAction(parentView);
                }
                this.stopProcesser();
                toBackground();
            }
        } else if (messageboxclosedevent.getCallBackId().equalsIgnoreCase("checkTemplate_callBack")) {
            // After a template check failure, the attachment panel is cleared once the message box
            // closes, whatever the answer.
            removeAttachmentPanel(this.getView());
        }
    }

    /**
     * 公用方法
     * <p>
     * 控制每个界面上组件的显示状态(含有进度控制)
     *
     * @param statuFlag
     */
    @Override
    protected void statusControlDisplay(String statuFlag) {

        // The main stages (init, upload, instore, finished, terminator) record themselves in
        // "currentStatus". The sub-states after them only change result or remaining-time panels
        // and leave "currentStatus" unchanged.
        LOGGER.info("statusControlDisplay=" + statuFlag);

        switch (statuFlag) {
            // init also shows the success and failure sub-panels again, undoing any noSuccessBill
            // or noFailBill hiding left from an earlier run.
            case "init":
                // 初始化阶段进度条显示为1%
                Label lblprogress = this.getControl("lblprogress");
                lblprogress.setText("1%");
                Label lblinstorevalue = this.getControl("lblinstorevalue");
                lblinstorevalue.setText("");

                this.getView().setVisible(Boolean.TRUE, new String[]{"flefleupload", "lblremainingtip", "lblremainingtip1", "flexmini", "flexmini2",
                        "flefail1", "flefail2", "flefailed", "flefail3", "flesuccess1", "flesuccess2", "flesuccess3"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flestate", "fleremaintime", "lblinstorevalue", "fleremaintime1"});
                // Clearing serverUrl is what stops btnstart from reusing a file after a reset.
                this.getModel().setValue("serverUrl", "");
                this.removeAttachmentPanel(this.getView());
                this.getPageCache().put("currentStatus", "init");
                break;
            case "upload":
                this.getView().setVisible(Boolean.TRUE, new String[]{"btnstart"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"btndownstep"});
                this.getView().setVisible(Boolean.TRUE, new String[]{"flestate", "flefinishedupload", "btnreupload"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flefleupload", "fleselectmodel", "flevalidata2", "fleinstore", "flestop", "flefinished",
                        "btnupstep", "btnstop", "btnbackground", "btndownerror", "btndownall", "flevalidatefail"});
                this.getPageCache().put("currentStatus", "upload");

                break;
            case "instore":
                this.getView().setVisible(Boolean.TRUE, new String[]{"flestate", "fleinstore", "btnstop", "btnbackground", "lblinstorevalue"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flefleupload", "flefinishedupload", "fleselectmodel", "flevalidata2",
                        "flestop", "flefinished", "btndownstep", "btnupstep", "btnstart", "flevalidatefail", "btndownerror", "btndownall", "btnreupload"});
                this.getPageCache().put("currentStatus", "instore");
                break;
            // finished and terminator both stop the bar, so polling stops once a result is shown.
            case "finished":
                this.stopProcesser();
                this.getView().setVisible(Boolean.TRUE, new String[]{"flestate", "flefinished", "btndownerror", "btndownall", "btnreupload", "flefinished2"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flefleupload", "flefinishedupload", "fleselectmodel", "flevalidata2", "flestop",
                        "fleinstore", "btndownstep", "btnupstep", "btnstart", "flevalidatefail", "btnstop", "btnbackground", "flefailed"});
                this.getPageCache().put("currentStatus", "finished");
                break;
            case "terminator":
                this.stopProcesser();
                this.getView().setVisible(Boolean.TRUE, new String[]{"flestate", "flestop", "btnreupload"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flefleupload", "flefinishedupload", "fleselectmodel", "flevalidata2", "flefinished",
                        "fleinstore", "btndownstep", "btnupstep", "btnstart", "flevalidatefail", "btnstop", "btnbackground", "btndownerror", "btndownall"});
                this.getPageCache().put("currentStatus", "terminator");
                break;
            // These result sub-states are applied by displayResultData after the switch to
            // finished, to hide panels that do not apply, such as the failure panels when nothing
            // failed.
            case "noSuccessBill":
                this.getView().setVisible(Boolean.TRUE, new String[]{"flefail1", "flefail2", "flefailed"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flesuccess1", "flesuccess2", "btndownall", "flefinished2"});
                break;
            case "noFailBill":
                this.getView().setVisible(Boolean.TRUE, new String[]{"flesuccess1", "flesuccess2"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flefail1", "flefail2", "btndownerror", "btndownall"});
                break;
            case "noSuccessAndFailBill":
                this.getView().setVisible(Boolean.FALSE, new String[]{"flefail1", "flefail2", "flesuccess1", "flesuccess2"});
                break;
            case "validateNoSuccessBill":
                this.getView().setVisible(Boolean.TRUE, new String[]{"flefail3"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"flesuccess3", "btndownall"});
                break;
            // Swaps the remaining-time tip for the minutes and seconds panel; the validate variant
            // below does the same for the validation-stage panels.
            case "hasTimeRemaining":
                this.getView().setVisible(Boolean.TRUE, new String[]{"fleremaintime"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"lblremainingtip"});
                break;
            case "hasValidateTimeRemaining":
                this.getView().setVisible(Boolean.TRUE, new String[]{"fleremaintime1"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"lblremainingtip1"});
                break;
            default:
                break;
        }

    }

    /**
     * 导入转入后台时，关闭当前打开页面，将导入任务放入后台线程中继续执行
     */
    protected void toBackground() {

        // The status is changed before closing so that beforeClosed, which blocks only instore,
        // lets the page close.
        this.getPageCache().put("currentStatus", "backRun");
        this.closeForm();

        // 将任务转入后台运行
        String taskPKId = this.getTaskPKId();
        // Without a task id there is nothing to hand over, and the page is just closed.
        if (StringUtils.isBlank(taskPKId)) {
            return;
        }
        String key = this.getTaskCachePath("ball");
        IHRAppCache appCache = HRAppCache.get(this.getServiceAppId());
        TaskInfo taskInfo = appCache.get(key, TaskInfo.class);
        Map<String, String> result = appCache.get(this.getTaskCachePath("result"), Map.class);
        // 任务信息和结果缓存都不存在时新建全局任务
        if (taskInfo == null && result == null) {
            IEGlobalTaskUtil.createNewGlobalTask("import", this.getView(), taskPKId, (String) this.getModel().getValue("filename"), "kd.hr.impt.business.ImportTaskClick", null);
        }

    }

    protected void closeForm() {
        this.getView().close();
    }

    protected void setStart(boolean start) {
        // Stored as the text "true" or "false" under "isstart" in the page cache.
        this
                .getPageCache()
                .put("isstart", String.valueOf(start));
    }

    protected void displayInfo(Map<String, String> data) {

        // The cached progress string must parse as an integer; it becomes the percent label, for
        // example "42" shows "42%".
        Integer progress = Integer.parseInt(data.get("progress"));
        Label lblprogress = this.getControl("lblprogress");
        lblprogress.setText(progress + "%");

        String finishedBillCount = data.get("finishedBillCount");
        String totalBillCount = data.get("totalBillCount");
        // A positive finished count moves the page into instore if it is not there yet, and shows
        // the counts, for example finished "30" and total "120" show "(30/120)".
        if (StringUtils.isNotBlank(finishedBillCount) && Integer.parseInt(finishedBillCount) > 0) {
            String sta = this.getPageCache().get("currentStatus");
            if (!"instore".equalsIgnoreCase(sta)) {
                this.statusControlDisplay("instore");
            }
            Label lblinstorevalue = this.getControl("lblinstorevalue");
            lblinstorevalue.setText("(" + finishedBillCount.concat("/").concat(totalBillCount) + ")");
        }

        Label lblremainingm = this.getControl("lblremainingm");
        Label lblremainings = this.getControl("lblremainings");
        // Seconds are split for display, so 125 gives minutes "2" and seconds "5". Below 60 the
        // minutes text is "0" and the minutes panel flexmini is hidden.
        Integer timeRemaining = Integer.parseInt(data.get("timeRemaining"));
        if (timeRemaining != null && timeRemaining > 0) {
            this.statusControlDisplay("hasTimeRemaining");
            String minite = String.valueOf(timeRemaining / 60);
            String second = String.valueOf(timeRemaining % 60);
            lblremainingm.setText(minite);
            lblremainings.setText(second);

            if ("0".equalsIgnoreCase(minite)) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"flexmini"});
            }
        }

        // The total from the latest poll is kept in the page cache.
        this.getView().getPageCache().put("totalBillCount", totalBillCount);
    }

    protected String getTaskPKId() {
        // The task id lives only in the page cache under "import_taskPKid", and every cache key
        // built by getTaskCachePath depends on it.
        return this.getPageCache().get("import_taskPKid");
    }

    protected void setTaskPKId(String taskPKId) {
        this.getPageCache().put("import_taskPKid", taskPKId);
    }

    protected String getCurrentAppCacheKey() {
        // With entity number E and task id 12 this gives "EXPT_SUSPEND_E_12". With a blank task id
        // it is just "EXPT_SUSPEND_E".
        String taskId = StringUtils.isNotBlank(this.getTaskPKId()) ? "_" + this.getTaskPKId() : "";
        return "EXPT_SUSPEND_" + this.getEntityNumber() + taskId;
    }

    /**
     * Wraps the subclass validation hook so upload can catch its failure and reset the page.
     */
    protected void checkTemplate() throws Exception {
        this.fireTemplateValidateEvent();
    }

    /**
     * Returns the subclass hook's result; btnstart treats false as a failed start.
     */
    protected boolean startImportTask() {
        return this.fireStartImportTaskEvent();
    }

    protected void downErrorFile(String type) {

        // Reads the task's "result" entry for the system-stop flag and its "urls" entry for the
        // report file ids.
        IHRAppCache cache = HRAppCache.get(this.getServiceAppId());
        Map<String, String> result = cache.get
                (this.getTaskCachePath("result"), Map.class);
        Map<String, String> customData = cache.get
                (this.getTaskCachePath("urls"), Map.class);

        // If the system stopped the task, no report is offered, even when a file id exists.
        if ("true".equalsIgnoreCase(result.getOrDefault("sysTerminator", "false"))) {
            this.getView().showTipNotification(ResManager
                    .loadKDString("系统发生异常已被迫终止，无法生成结果报告，请联系管理员。",
                            "HRImportStartPlugin_8", "hrmp-hies-import"));
            return;
        }

        String fileId = null;
        // btndownall uses errorFileForAllData and any other type uses errorFileForErrorData. A
        // missing urls entry or blank id means the report is still being generated, so the user is
        // told to retry.
        if ("btndownall".equals(type)) {
            if (customData == null || StringUtils.isBlank(customData.get("errorFileForAllData"))) {
                this.getView().showTipNotification(ResManager
                        .loadKDString("正在生成结果报告数据，请稍后重试。",
                                "HRImportStartPlugin_7", "hrmp-hies-import"));
                return;
            }
            fileId = customData.get("errorFileForAllData");
        } else {
            if (customData == null || StringUtils.isBlank(customData.get("errorFileForErrorData"))) {
                this.getView().showTipNotification(ResManager
                        .loadKDString("正在生成结果报告数据，请稍后重试。",
                                "HRImportStartPlugin_7", "hrmp-hies-import"));
                return;
            }
            fileId = customData.get("errorFileForErrorData");
        }
        String url = this.getDownloadUrl(fileId);
        this.getView().download(url);
    }

    protected void displayResultData(Map<String, String> result) {

        // Once a result exists the stored count shows total over total, for example "(100/100)".
        Label lblinstorevalue = this.getControl("lblinstorevalue");
        Label lblresultstatics54 = this.getControl("lblresultstatics54");
        Label lblresultstatics541 = this.getControl("lblresultstatics541");
        String totalBillCount = result.get("totalBillCount");
        lblinstorevalue.setText("(" + totalBillCount.concat("/").concat(totalBillCount) + ")");
        String userStartTime = result.get("userStartTime");
        String userEndTime = result.get("userEndTime");

        // The elapsed time is shown only when an end time is cached; both times are parsed as long
        // values and passed to TaskInfoHelper.costTimeIgnoreMs.
        if (StringUtils.isNotBlank(userEndTime)) {
            String costTimeStr = TaskInfoHelper.costTimeIgnoreMs(Long.parseLong(userEndTime), Long.parseLong(userStartTime));
            String remainingTime = String.format(ResManager.loadKDString("共耗时 %s",
                    "HRImportStartPlugin_9", "hrmp-hies-import"), costTimeStr);
            lblresultstatics54.setText(remainingTime);
            lblresultstatics541.setText(remainingTime);
        }

        String successedBillCount = result.get("successedBillCount");
        // A missing success count is treated as "0". The failure count is total minus success, so
        // 100 and 80 give 20.
        successedBillCount = successedBillCount == null ? "0" : successedBillCount;
        int lostCount = Integer.parseInt(totalBillCount) - Integer.parseInt(successedBillCount);
        Label lblsuccesscount1 = this.getControl("lblsuccesscount1");
        Label lblsuccesscount2 = this.getControl("lblsuccesscount2");

        Label lblfailcount1 = this.getControl("lblfailcount1");
        Label lblfailcount2 = this.getControl("lblfailcount2");

        Label lbtotalcount1 = this.getControl("lbtotalcount1");
        Label lbtotalcount2 = this.getControl("lbtotalcount2");

        if (StringUtils.isNotBlank(successedBillCount) && StringUtils.isNotBlank(totalBillCount)) {
            lblsuccesscount1.setText(successedBillCount);
            lblsuccesscount2.setText(successedBillCount);
            lblfailcount1.setText(String.valueOf(lostCount));
            lblfailcount2.setText(String.valueOf(lostCount));
            lbtotalcount1.setText(totalBillCount);
            lbtotalcount2.setText(totalBillCount);
        }

        // Both checks compare strings and can both apply. A total of "0" with success "0" runs
        // noSuccessBill and then noFailBill.
        if (successedBillCount.equals("0")) {
            LOGGER.info("noSuccessBill_from_concurrentModel");
            this.statusControlDisplay("noSuccessBill");
        }
        if (successedBillCount.equals(totalBillCount)) {
            LOGGER.info("nofailBill_from_concurrentModel");
            this.statusControlDisplay("noFailBill");
        }

        String finishedBillCount = result.get("finishedBillCount");
        String userHasTerminator = result.getOrDefault("userHasTerminator", "false");
        // A user stop switches to terminator. The not-processed count is total minus finished, and
        // lblfailcount1 is set to finished minus success. For total 100, finished 60 and success
        // 50 this gives 40 and 10, while lblfailcount2 keeps 50.
        if ("true".equalsIgnoreCase(userHasTerminator)) {
            LOGGER.info("userHasTerminator_from_concurrentModel");
            this.statusControlDisplay("terminator");
            Label lblterminatorcount = this.getControl("lblterminatorcount");
            int terminatorcount = Integer.parseInt(totalBillCount) - Integer.parseInt(finishedBillCount);
            lblterminatorcount.setText(String.valueOf(terminatorcount));

            int errorCount = Integer.parseInt(finishedBillCount) - Integer.parseInt(successedBillCount);
            lblfailcount1.setText(String.valueOf(errorCount));

            // When nothing was processed before the stop (terminated equals total), every success
            // and failure panel is hidden.
            if (totalBillCount.equals(String.valueOf(terminatorcount))) {
                LOGGER.info("noSuccessAndFailBill_from_concurrentModel");
                this.statusControlDisplay("noSuccessAndFailBill");
            }

        }

        // A system stop is reported after the counts are drawn, as an error notice.
        if ("true".equalsIgnoreCase(result.getOrDefault("sysTerminator", "false"))) {
            this.getView().showErrorNotification(ResManager
                    .loadKDString("系统发生异常已被迫终止，无法生成结果报告，请联系管理员。",
                            "HRImportStartPlugin_8", "hrmp-hies-import"));
        }

    }

    protected void displayFilename(String filename) {
        // The same name is written to four labels, one in each stage's panel, so every stage shows
        // it.
        Label lblfilename1 = this.getControl("lblfilename1");
        Label lblfilename3 = this.getControl("lblfilename3");
        Label lblfilename4 = this.getControl("lblfilename4");
        Label lblfilename5 = this.getControl("lblfilename5");
        lblfilename1.setText(filename);
        lblfilename3.setText(filename);
        lblfilename4.setText(filename);
        lblfilename5.setText(filename);
    }

    /**
     * 显示导入类型
     *
     * @param tpl
     */
    protected void displayImporttype(DynamicObject tpl, String val) {
        // Shows the display name, in the current locale, of the template's importtype combo item
        // whose value equals val. With no match, the label is set to empty text.
        ComboProp comboProp = (ComboProp) tpl.getDynamicObjectType().getProperty("importtype");

        String name = "";

        for (ValueMapItem item : comboProp.getComboItems()) {
            if (item.getValue().equals(val)) {
                name = item.getName().getLocaleValue();
                break;
            }
        }

        Label lblimporttype = this.getControl("lblimporttype");
        lblimporttype.setText(name);

    }

    protected void dealOnProgress(ProgressEvent evt) {
        // The "result" entry marks completion and "processing" holds live progress; both are keyed
        // by the current task id.
        IHRAppCache cache = HRAppCache.get(this.getServiceAppId());
        Map<String, String> result = cache.get
                (this.getTaskCachePath("result"), Map.class);
        String status = this.getPageCache().get("currentStatus");
        // A result seen while in instore finishes the page: the bar is set to 99, the page
        // switches to finished (which stops the bar) and the results are shown. A result seen in
        // any other stage is ignored.
        if (result != null && "instore".equalsIgnoreCase(status)) {

            evt.setProgress(99);
            this.statusControlDisplay("finished");
            this.displayResultData(result);

        } else if (result == null) {
            Map<String, String> data = cache.get
                    (this.getTaskCachePath("processing"), Map.class);
            // No processing data yet means nothing to show on this tick.
            if (data == null) {
                return;
            }
            Map<String, Integer> virtualProcess = null;
            Integer progress = Integer.valueOf(data.get("progress"));
            // Progress is capped at 99, so completion is shown only through the result branch.
            // Below 90 with a "canotstop" status, the stop button is hidden and the cached figures
            // are replaced with virtual ones from MethodUtil.getVirtualProcess.
            if (progress >= 100) {
                progress = 99;
            } else if (progress < 90) {
                String stat = cache.get(this.getTaskCachePath("status"), String.class);
                if ("canotstop".equals(stat)) {
                    this.getView().setVisible(Boolean.FALSE, new String[]{"btnstop"});
                    virtualProcess = MethodUtil.getVirtualProcess(progress, Integer.parseInt
                            (data.get("timeRemaining")), Float.parseFloat(data.get
                            ("finishedBillCount")), Integer.parseInt(data.get("totalBillCount")));
                    data.put("progress", String.valueOf(virtualProcess.get("progress")));
                    data.put("timeRemaining", String.valueOf(virtualProcess.get("timeRemaining")));

                    Integer finishedBillCount = virtualProcess.get("finishedBillCount");
                    if (ObjectUtils.isNotEmpty(finishedBillCount)) {
                        data.put("finishedBillCount", String.valueOf(virtualProcess.get("finishedBillCount")));
                    }
                }
            }
            // The bar gets the capped cached progress. displayInfo gets the data map, which after
            // the virtual step may hold different figures.
            evt.setProgress(progress);
            this.displayInfo(data);
        }
    }

    /**
     * 启动进度条
     */
    protected void startProcesser() {
        // The percent is reset to 0 before starting, so a second run does not begin from the last
        // value.
        ProgressBar bar = this.getView().getControl("progressbarap");
        bar.setPercent(0);
        bar.start();
    }

    /**
     * 停止进度条
     */
    protected void stopProcesser() {
        ProgressBar bar = this.getView().getControl("progressbarap");
        bar.stop();
    }

    protected String getServiceAppId() {
        // The service app id comes from the form's show parameters and selects which app cache
        // holds the task entries.
        return this.getView().getFormShowParameter().getServiceAppId();
    }

    /**
     * 获取任务缓存key
     *
     * @param taskCacheDataType
     * @return
     */
    protected String getTaskCachePath(String taskCacheDataType) {
        // Builds the service app id, "_", the IMPORT cache key type, "_task_", the task id, "_"
        // and the data type. For app A, task 7 and "result", the key ends in "_task_7_result".
        return this.getServiceAppId() + "_" + ImportCacheKeyType.IMPORT + "_task_"
                .concat(this.getTaskPKId()).concat("_").concat(taskCacheDataType);
    }

    /**
     * 终止任务
     *
     * @param taskId    任务ID
     * @param cacheKey  缓存ID
     * @return 是否终止结果
     */
    protected boolean terminatorTask(String serviceAppId, String taskId, String type, String cacheKey) {
        // Reads the status at cacheKey. Only "run" or "stop", in any letter case, is overwritten
        // with "stop" and gives true; any other value, including a missing one, gives false and
        // writes nothing, and repeating a stop returns true again.
        IHRAppCache cache = HRAppCache.get(serviceAppId);
        String status = cache.get(cacheKey, String.class);

        if (!"run".equalsIgnoreCase(status) && !"stop".equalsIgnoreCase(status)) {
            return false;
        }
        cache.put(cacheKey, "stop");
        return true;
    }

    private String getDownloadUrl(String fileId) {
        // The report or source file id is passed with the entity number and a fixed id string to
        // ExcelUtil to build the URL.
        return ExcelUtil.getDownloadUrl(fileId, this.getEntityNumber(), "4730fc9f000003ae");
    }

    /**
     * 点击下一步（由各子类抛出）
     */
    protected abstract void fireClickBtndownstepEvent();

    /**
     * 页面加载触发（由各子类抛出）
     */
    protected abstract void fireAfterLoadStartPageEvent();

    /**
     * 触发上传文件后的操作（由各子类抛出）
     */
    protected abstract void fireAfterUploadFileEvent();

    /**
     * 数据模板下载事件（由各子类抛出）
     */
    protected abstract void fireClickTplDownloadEvent();

    /**
     * 触发模板校验（由各子类抛出）
     */
    protected abstract void fireTemplateValidateEvent();

    /**
     * 触发启动导入（由各子类抛出）
     *
     * @return 正常启动任务返回true，失败返回false
     */
    protected abstract boolean fireStartImportTaskEvent();

}
