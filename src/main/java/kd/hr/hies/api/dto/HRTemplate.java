/*
 * Mutable description of an import or export template: identity and name, template and import
 * types, the main and query entities, organization field, fill-in instructions, allocation policy
 * and main-entity unique key. It also carries the per-field settings and the related child
 * entities. Accessors only read and assign, and no field is checked or defaulted, so every
 * reference is null until set. Lists and objects passed in are stored as given, so later changes
 * by the caller show through.
 */
package kd.hr.hies.api.dto;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class HRTemplate {
    /**
     * Child entities linked to the main entity, each with its own unique key and linking
     * properties.
     */
    private  List<RelationChildEntity> relationChildEntities;
    /**
     * One settings entry per template field.
     */
    private  List<EntityFieldConfig> entityFieldConfigs;
    private String number;
    private ILocaleString name;  //模板名称
    /**
     * Entity type, template type, allocation policy and import type are raw strings with no check
     * against any set of codes.
     */
    private String entitytype;
    private String tmpltype ;  //模板类型
    /**
     * Platform data objects; the template holds references to them, not copies.
     */
    private DynamicObject queryentity; //查询实体
    private DynamicObject entity ;  //实体
    private DynamicObject orgfield;  //组织
    private ILocaleString instruction;  //模板填写说明
    private String allocationpolicy;  //分配策略
    private String importtype ;  //导入类型
    /**
     * A string, like the unique key in each child relation entry.
     */
    private String mainentityuniqueval;  //主实体唯一标识

    public List<RelationChildEntity> getRelationChildEntities() {
        return relationChildEntities;
    }

    public void setRelationChildEntities(List<RelationChildEntity> relationChildEntities) {
        this.relationChildEntities = relationChildEntities;
    }

    public List<EntityFieldConfig> getEntityFieldConfigs() {
        return entityFieldConfigs;
    }

    public void setEntityFieldConfigs(List<EntityFieldConfig> entityFieldConfigs) {
        this.entityFieldConfigs = entityFieldConfigs;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ILocaleString getName() {
        return name;
    }

    public void setName(ILocaleString name) {
        this.name = name;
    }

    public String getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }

    public String getTmpltype() {
        return tmpltype;
    }

    public void setTmpltype(String tmpltype) {
        this.tmpltype = tmpltype;
    }

    public DynamicObject getQueryentity() {
        return queryentity;
    }

    public void setQueryentity(DynamicObject queryentity) {
        this.queryentity = queryentity;
    }

    public DynamicObject getEntity() {
        return entity;
    }

    public void setEntity(DynamicObject entity) {
        this.entity = entity;
    }

    public DynamicObject getOrgfield() {
        return orgfield;
    }

    public void setOrgfield(DynamicObject orgfield) {
        this.orgfield = orgfield;
    }

    public ILocaleString getInstruction() {
        return instruction;
    }

    public void setInstruction(ILocaleString instruction) {
        this.instruction = instruction;
    }

    public String getAllocationpolicy() {
        return allocationpolicy;
    }

    public void setAllocationpolicy(String allocationpolicy) {
        this.allocationpolicy = allocationpolicy;
    }

    public String getImporttype() {
        return importtype;
    }

    public void setImporttype(String importtype) {
        this.importtype = importtype;
    }

    public String getMainentityuniqueval() {
        return mainentityuniqueval;
    }

    public void setMainentityuniqueval(String mainentityuniqueval) {
        this.mainentityuniqueval = mainentityuniqueval;
    }

}
