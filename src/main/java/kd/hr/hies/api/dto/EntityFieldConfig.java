/*
 * Mutable holder for one field's import/export settings within a template: the entity and parent
 * entity it belongs to, its key, whether it must be filled, its localized label, import and export
 * rules, and a sheet flag. Accessors only read and write the fields, with no checks. Unset objects
 * stay null and the required flag stays false.
 */
package kd.hr.hies.api.dto;

import kd.bos.dataentity.entity.ILocaleString;

public class EntityFieldConfig {
    private String entityName;  //实体
    private String parentEntityName;  //父实体
    private String fieldnumber;  //字段标识
    /**
     * The getter follows the boolean is-prefix, giving isIsmustinput.
     */
    private boolean ismustinput;  //是否必填
    /**
     * Localized text, so the label may differ per language.
     */
    private ILocaleString fieldimportdesc;  //字段名称
    private String imptattr;  //导入规则
    private String exptattr;  //导出规则
    /**
     * Stored as a raw string; nothing here checks its value.
     */
    private String issheet;  //F7单独Sheet页展示

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getParentEntityName() {
        return parentEntityName;
    }

    public void setParentEntityName(String parentEntityName) {
        this.parentEntityName = parentEntityName;
    }

    public String getFieldnumber() {
        return fieldnumber;
    }

    public void setFieldnumber(String fieldnumber) {
        this.fieldnumber = fieldnumber;
    }

    public boolean isIsmustinput() {
        return ismustinput;
    }

    public void setIsmustinput(boolean ismustinput) {
        this.ismustinput = ismustinput;
    }

    public ILocaleString getFieldimportdesc() {
        return fieldimportdesc;
    }

    public void setFieldimportdesc(ILocaleString fieldimportdesc) {
        this.fieldimportdesc = fieldimportdesc;
    }

    public String getImptattr() {
        return imptattr;
    }

    public void setImptattr(String imptattr) {
        this.imptattr = imptattr;
    }

    public String getExptattr() {
        return exptattr;
    }

    public void setExptattr(String exptattr) {
        this.exptattr = exptattr;
    }

    public String getIssheet() {
        return issheet;
    }

    public void setIssheet(String issheet) {
        this.issheet = issheet;
    }

}
