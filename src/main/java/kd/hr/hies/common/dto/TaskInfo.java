/*
 * Carries one hies_taskinfo record between callers and TaskInfoHelper, with one field per column.
 * Every field is a boxed or reference type, so null can mean "not set". TaskInfoHelper copies each
 * non-null field onto the record and stores the five enum fields by their string values. A partly
 * filled instance therefore acts as an update of just the columns it holds. The class only gets
 * and sets values and checks none of them.
 */
package kd.hr.hies.common.dto;

import java.util.Date;

import kd.hr.hies.common.enu.EntityType;
import kd.hr.hies.common.enu.OprCategory;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.enu.TaskResult;
import kd.hr.hies.common.enu.TaskState;

/**
 * 导入导出任务记录（hies_taskinfo）；未设置的字段为 null
 */
public class TaskInfo {

    /**
     * For an update the id selects the record, and for an insert it is also copied like any other
     * set field.
     */
    private Long id;
    private String entityid;
    private String appid;
    /**
     * Stored in the serviceappid column. It is the only field whose name differs from its column,
     * and only by letter case.
     */
    private String serviceAppId;
    /**
     * Stored as OprType's value, which is an HRImExptType string.
     */
    private OprType oprtype;
    /**
     * Stored as one of the eight HIESOprCategory strings.
     */
    private OprCategory oprcategory;
    /**
     * Stored as one of the three HIESEntityType strings.
     */
    private EntityType entitytype;
    private String uploadfileurl;
    private Date stime;
    private Long filesize;
    private String extparam;
    private String reqparam;
    /**
     * Stored as afoot, finished or terminated, and left untouched when null.
     */
    private TaskState status;
    private String performancelog;
    private Long creator;
    private Date createtime;
    private Long modifier;
    private Date modifytime;
    private String alldatafileurl;
    private String errdatafileurl;
    private String systemerrlog;
    /**
     * The counts are boxed Integers, so a 0 is written to the record while a null leaves the
     * stored count as it is.
     */
    private Integer totalamount;
    private Integer sucamount;
    /**
     * Set independently of totalamount and sucamount, and nothing here checks that the three
     * counts add up.
     */
    private Integer failamount;
    private Date etime;
    private Integer totalcost;
    private Integer progress;
    private String downloadfileurl;
    private Date inttime;
    /**
     * Stored as success or fail, and left untouched when null.
     */
    private TaskResult result;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getServiceAppId() {
        return serviceAppId;
    }

    public void setServiceAppId(String serviceAppId) {
        this.serviceAppId = serviceAppId;
    }

    public OprType getOprtype() {
        return oprtype;
    }

    public void setOprtype(OprType oprtype) {
        this.oprtype = oprtype;
    }

    public OprCategory getOprcategory() {
        return oprcategory;
    }

    public void setOprcategory(OprCategory oprcategory) {
        this.oprcategory = oprcategory;
    }

    public EntityType getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(EntityType entitytype) {
        this.entitytype = entitytype;
    }

    public String getUploadfileurl() {
        return uploadfileurl;
    }

    public void setUploadfileurl(String uploadfileurl) {
        this.uploadfileurl = uploadfileurl;
    }

    public Date getStime() {
        return stime;
    }

    public void setStime(Date stime) {
        this.stime = stime;
    }

    public Long getFilesize() {
        return filesize;
    }

    public void setFilesize(Long filesize) {
        this.filesize = filesize;
    }

    public String getExtparam() {
        return extparam;
    }

    public void setExtparam(String extparam) {
        this.extparam = extparam;
    }

    public String getReqparam() {
        return reqparam;
    }

    public void setReqparam(String reqparam) {
        this.reqparam = reqparam;
    }

    public TaskState getStatus() {
        return status;
    }

    public void setStatus(TaskState status) {
        this.status = status;
    }

    public String getPerformancelog() {
        return performancelog;
    }

    public void setPerformancelog(String performancelog) {
        this.performancelog = performancelog;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }

    public String getAlldatafileurl() {
        return alldatafileurl;
    }

    public void setAlldatafileurl(String alldatafileurl) {
        this.alldatafileurl = alldatafileurl;
    }

    public String getErrdatafileurl() {
        return errdatafileurl;
    }

    public void setErrdatafileurl(String errdatafileurl) {
        this.errdatafileurl = errdatafileurl;
    }

    public String getSystemerrlog() {
        return systemerrlog;
    }

    public void setSystemerrlog(String systemerrlog) {
        this.systemerrlog = systemerrlog;
    }

    public Integer getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(Integer totalamount) {
        this.totalamount = totalamount;
    }

    public Integer getSucamount() {
        return sucamount;
    }

    public void setSucamount(Integer sucamount) {
        this.sucamount = sucamount;
    }

    public Integer getFailamount() {
        return failamount;
    }

    public void setFailamount(Integer failamount) {
        this.failamount = failamount;
    }

    public Date getEtime() {
        return etime;
    }

    public void setEtime(Date etime) {
        this.etime = etime;
    }

    public Integer getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(Integer totalcost) {
        this.totalcost = totalcost;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getDownloadfileurl() {
        return downloadfileurl;
    }

    public void setDownloadfileurl(String downloadfileurl) {
        this.downloadfileurl = downloadfileurl;
    }

    public Date getInttime() {
        return inttime;
    }

    public void setInttime(Date inttime) {
        this.inttime = inttime;
    }

    public TaskResult getResult() {
        return result;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }
}
