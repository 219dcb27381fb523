/*
 * Base form plugin for an HR import start page, which subclasses extend with the later import
 * steps. Uploads from the attachment panel or the reupload button arrive in upload(). It checks
 * import permission, stores the file's name, size and local path in the model, sends the file to
 * the file service and then deletes the local copy. statusControlDisplay switches the page between
 * the initial and uploaded layouts, and every upload and click is gated by validatePerm.
 */
package kd.hr.hies.api.tpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hies.common.util.ImportFileUtil;
import kd.sdk.annotation.SdkPlugin;

/**
 * HR基础导入起始页通用插件
 * 因为这个父类中声明了一些通用的方法、属性，尽量不要改动并同步测试，而后再实现特有方法。
 * 开发者要定制插件，请勿直接修改本类，而是新增子类让它继承父类。
 * 如有多个子类需要同功能，可新增一个业务类，封装这些功能，让各个子类去引用本类的方法。
 */
@SdkPlugin(name = "HR基础导入起始页模板继承插件")
public abstract class HRImportStartBasePlugin extends HRDataBaseEdit implements UploadListener {

    protected static final Log LOGGER = LogFactory.getLog(HRImportStartBasePlugin.class);

    protected static final String PROGRESSBARAP = "progressbarap";
    protected static final String FILE_SERVER_URL = "serverUrl";
    protected static final String CACHEKEY_ISSTART = "isstart";
    protected static final String CONCURRENT = "concurrent";
    /**
     * 队列CallBack的Task名称
     */
    protected static final String CHECK_TEMPLATE_CALLBACK = "checkTemplate_callBack";
    /**
     * 字段（当前状态）的值：
     * */
    protected static final String CURRENT_STATUS = "currentStatus";
    /**
     * 字段（调度后台执行导入任务-是/否）的值：
     * */
    protected static final String BACK_RUN = "backRun";

    /**
     * State names passed to statusControlDisplay; in this class only INIT and UPLOAD change the
     * layout.
     */
    protected static final String INIT = "init";
    protected static final String UPLOAD = "upload";
    protected static final String INSTORE = "instore";
    protected static final String FINISHED = "finished";
    protected static final String TERMINATOR = "terminator";
    /**
     * 未获取到失败单号
     * */
    protected static final String NO_FAIL_BILL = "noFailBill";
    /**
     * 未获取到成功单号
     * */
    protected static final String NO_SUCCESS_BILL = "noSuccessBill";
    /**
     * 未获取到成功单号和失败单号
     * */
    protected static final String NO_SUCCESS_AND_FAIL_BILL = "noSuccessAndFailBill";

    protected boolean canClosePage = true;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册控件click事件监听
        this.addClickListeners("btndowntpl", "lblviewhis", "btnupstep", "btndownstep", "btnstart", "btnstop",
                "btnbackground", "btndownerror", "btndownall", "btnreupload", "lblfilename1", "lblfilename3",
                "lblfilename4", "lblfilename5", "lblfilename6", "lblfilename7");
        // 注册上传控件
        AttachmentPanel attachmentPanel = this.getView().getControl("fileupload");
        // The attachment panel and the reupload button both send their uploads to upload() in this
        // plugin.
        attachmentPanel.addUploadListener(this);
        Button btnreupload = this.getView().getControl("btnreupload");
        btnreupload.addUploadListener(this);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // The event source is the show parameter, so the caption is set before the form opens.
        FormShowParameter showParameter = (FormShowParameter)e.getSource();
        // 设置页面标题
        showParameter.setCaption(ResManager.loadKDString("导入", "HRImportStartBasePlugin_0", "hrmp-hies-common"));
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Every page starts in the INIT layout before data is bound.
        statusControlDisplay(INIT);
    }

    /**
     * 上传文件
     */
    @Override
    public void upload(UploadEvent evt) {
        // Without import permission an error is shown and nothing is stored or uploaded.
        if (!validatePerm()) {
            return;
        }
        Object[] urls = evt.getUrls();
        // An empty URL array leaves the page unchanged; when there are several, only the first
        // file is used.
        if (urls.length > 0) {
            String localPath = "";
            String filename = "";
            String filesize = "";
            try {
                // 根据上传结果的类型分别处理
                if (urls[0] instanceof Map) {
                    Map map = (Map) urls[0];
                    String fileServerPath = (String) map.get("url");
                    try {
                        localPath = ImportFileUtil.downloadTempFile(fileServerPath);
                    } catch (Exception e) {
                        LOGGER.error(e);
                        // A failed temp download stops the upload with a notification, and the
                        // model is left untouched.
                        this.getView().showErrorNotification(
                            ResManager.loadKDString("系统不稳定导致临时文件下载异常，请稍后再试。", "HRImportStartPlugin_11", "hrmp-hies-import"));
                        return;
                    }
                    filename = (String) map.get("name");
                    filesize = String.valueOf(map.get("size"));

                } else {
                    // Resetting to INIT first clears serverUrl and removes any file still shown in
                    // the attachment panel.
                    statusControlDisplay(INIT);
                    String fileServerPath = String.valueOf(urls[0]);
                    // The file name is the part after the last slash: "a/b/x.xlsx" gives "x.xlsx".
                    // With no slash the name stays "".
                    int index = fileServerPath.lastIndexOf("/");
                    if (index != -1) {
                        filename = fileServerPath.substring(index + 1);
                    }
                    localPath = ImportFileUtil.downloadFile(fileServerPath);
                    FileService service = FileServiceFactory.getAttachmentFileService();
                    // Once the copy is downloaded, the original is removed from the attachment
                    // file service, so the size must be read from the local file.
                    service.delete(fileServerPath);
                    File file = new File(localPath);
                    filesize = String.valueOf(file.length());
                }
            } catch (IOException ioException) {
                LOGGER.error(ioException);
                this.getView().showErrorNotification(ioException.getMessage());
                return;
            }

            IDataModel model = this.getModel();
            model.setValue("filename", filename);
            model.setValue("filesize", filesize);
            // The local path must be in the model before the finally block, because
            // deleteLocalFile reads it from there.
            model.setValue("filelocalpath", localPath);

            try {
                // 文件上传到文件云
                Map<String, String> ret = ImportFileUtil.uploadFile(filename, localPath);
                // 返回结果：serverUrl、uploadId、clientUrl
                model.setValue(FILE_SERVER_URL, ret.get("serverUrl"));
                model.setValue("fileuploadid", ret.get("uploadId"));
                model.setValue("clientUrl", ret.get("clientUrl"));
                // The upload id is also kept in the page cache under "uploadId", alongside the
                // model field.
                this.getView().getPageCache().put("uploadId", ret.get("uploadId"));
            } catch (Throwable e) {
                // On any failure the error is shown and the method returns without switching to
                // UPLOAD, so the page keeps its current layout.
                LOGGER.error("", e);
                this.getView().showErrorNotification(e.getMessage());
                return;
            } finally {
                // The local temp file is deleted on success and on failure alike.
                deleteLocalFile();
            }

            // 切换状态
            statusControlDisplay(UPLOAD);
        }
    }

    @Override
    public void click(EventObject evt) {
        // Every click is checked for permission first, like uploads.
        if (!validatePerm()) {
            return;
        }
        Control control = (Control) evt.getSource();
        String key = control.getKey(); // 控件标识
        // Only the reupload button is handled here. The other registered keys do nothing in this
        // class and are left to subclasses that override click.
        switch (key) {
            case "btnreupload": // 重选文件
                statusControlDisplay(INIT);
                break;
        }
    }

    /**
     * 从视图中删除附件控件里的文件
     */
    protected void removeAttachmentPanel(IFormView view) {
        AttachmentPanel attachmentPanel = view.getControl("fileupload");
        List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
        // A null or empty list leaves the panel as it is.
        if (CollectionUtils.isNotEmpty(attachmentData)) {
            // 删除附件控件里的文件，这里只处理单个文件的删除，所以只取第一个元素
            attachmentPanel.remove(attachmentData.get(0));
        }
    }

    /**
     * 删除本地文件
     */
    protected void deleteLocalFile() {
        // Deletion errors never reach the caller: a FileSystemException is logged at info level
        // and anything else at error level.
        try {
            ImportFileUtil.deleteLocalTempFile((String) getModel().getValue("filelocalpath"));
        } catch (FileSystemException e) {
            LOGGER.info("file can't delete.");
        } catch (Throwable e) {
            LOGGER.error(e);
        }

    }

    /**
     * 字段状态管理
     * @param type
     */
    protected void statusControlDisplay(String type) {
        // Any state other than INIT and UPLOAD falls into the default branch and leaves the layout
        // unchanged.
        switch (type) {
            case INIT:
                // INIT shows the upload area, hides the state area, clears the stored server URL
                // and empties the attachment panel.
                this.getView().setVisible(Boolean.TRUE, "flefleupload");
                this.getView().setVisible(Boolean.FALSE, "flestate");
                // 文件路径清空
                this.getModel().setValue(FILE_SERVER_URL, "");
                // 移除附件控件中的文件
                removeAttachmentPanel(this.getView());
                break;
            case UPLOAD:
                // UPLOAD shows the finished-upload state and the reupload button, and hides the
                // upload area and the later-step panels and buttons.
                this.getView().setVisible(Boolean.TRUE, "flestate", "flefinishedupload", "btnreupload");
                this.getView().setVisible(Boolean.FALSE, "flefleupload", "fleselectmodel", "flevalidata2", "fleinstore",
                    "flestop", "flefinished", "btnupstep", "btnstop", "btnbackground", "btndownerror", "btndownall",
                    "flevalidatefail", "lblfilename1");
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前界面的单据标识
     * @return 当前界面的单据标识
     */
    protected String getEntityNumber() {
        // The page cache takes priority over the show parameter's "formId"; if neither holds a
        // value, the result is null or empty.
        String formId = this.getPageCache().get("formId");
        if (StringUtils.isEmpty(formId)) {
            formId = (String) this.getView().getFormShowParameter().getCustomParam("formId");
        }
        return formId;
    }

    /**
     * 导入权限验证
     */
    protected boolean validatePerm() {
        FormShowParameter parentP = this.getView().getFormShowParameter();
        // The form id comes straight from the custom parameter, not from getEntityNumber, so a
        // value in the page cache is not used here.
        String formId = (String) parentP.getCustomParam("formId");
        // The current user is checked against the form's app id, the target form id and a fixed
        // permission item id.
        boolean checkPermission = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(),
            parentP.getAppId(), formId, "4730fc9f000003ae");
        if (!checkPermission) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("无导入权限，如需导入，请联系管理员。", "HRImportStartPlugin_10", "hrmp-hies-import"));
        }
        return checkPermission;
    }
}
