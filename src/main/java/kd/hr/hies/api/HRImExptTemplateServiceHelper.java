/*
 * Creates and disables import/export template configurations of the hies_diaetplconf entity,
 * running the platform's "save" and "disable" operations locally with the ishasright variable set
 * to "true". addTemplate maps each HRTemplate onto a new configuration object and builds its
 * tpltreeentryentity rows through getEntityFieldConfigs, which groups field configs by entity and
 * parent entity, generates ids for the tree nodes, fills field rows with getFieldDy and numbers
 * all rows with setFiledDataSeq. disableTemplate selects only currently enabled templates for the
 * given entity names.
 */
package kd.hr.hies.api;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.service.entity.operate.imp.HRMPOperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import kd.sdk.annotation.SdkService;

/**
 * @Description: 导入导出模板配置基础SDK服务
 *
 */
@SdkService(name = "HR导入导出板配置基础SDK服务")
public class HRImExptTemplateServiceHelper {
    /**
     * Shared by both public methods, for loading existing configurations and creating empty ones.
     */
    private static HRBaseServiceHelper helper = new HRBaseServiceHelper("hies_diaetplconf");

    /**
     * 禁用有效的模板
     *
     * @param entitys
     * @return
     */
    public static OperationResult disableTemplate(List<String> entitys) {
        QFilter qFilter = new QFilter("entity", "in", entitys);
        // Only rows whose enable is "1" are picked, so already disabled templates are not passed
        // to the disable operation.
        qFilter.and(new QFilter("enable", "=", "1"));
        DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(new QFilter[]{qFilter});
        HRMPOperationServiceImpl impl = new HRMPOperationServiceImpl("hies_diaetplconf");
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        return impl.localInvokeOperation("disable", dynamicObjects, operateOption);
    }

    /**
     * 创建模板
     *
     * @param templates
     * @return
     */
    public static OperationResult addTemplate(List<HRTemplate> templates) {
        List<DynamicObject> dynamicObjects = new ArrayList<>(templates.size());
        for (HRTemplate template : templates) {
            DynamicObject dy = helper.generateEmptyDynamicObject();
            dy.set("number", template.getNumber());
            dy.set("name", template.getName());
            // Every new template is saved enabled, with source "external" and template generation
            // mode "sysgen".
            dy.set("enable", "1");
            dy.set("creator", RequestContext.get().getCurrUserId());
            dy.set("entitytype", template.getEntitytype());
            dy.set("tmpltype", template.getTmpltype());
            dy.set("queryentity", template.getQueryentity());
            dy.set("entity", template.getEntity());
            // queryentity falls back to the main entity when the template gives none.
            if (template.getQueryentity() == null) {
                dy.set("queryentity", (template.getEntity()));
            }
            dy.set("orgfield", template.getOrgfield());
            dy.set("instruction", template.getInstruction());
            dy.set("allocationpolicy", template.getAllocationpolicy());
            dy.set("importtype", template.getImporttype());
            dy.set("mainentityuniqueval", template.getMainentityuniqueval());
            dy.set("source", "external");
            dy.set("tplgenmode", "sysgen");

            // Each template gets its own freshly generated tree rows, so node ids are not shared
            // between templates.
            dy.set("tpltreeentryentity", getEntityFieldConfigs("hies_diaetplconf", template.getEntityFieldConfigs()));
            dynamicObjects.add(dy);
        }
        HRMPOperationServiceImpl impl = new HRMPOperationServiceImpl("hies_diaetplconf");
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        // All templates are saved in one operation call, and its OperationResult is returned as
        // is.
        return impl.localInvokeOperation("save", dynamicObjects.toArray(new DynamicObject[0]), operateOption);
    }


    private static DynamicObjectCollection getEntityFieldConfigs(String entityId, List<EntityFieldConfig> entityFieldConfigs) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
        EntityType tpltreeentryentity = dataEntityType.getAllEntities().get("tpltreeentryentity");
        DynamicObjectCollection list = new DynamicObjectCollection();
        // groupingBy throws NullPointerException for a null key, so each config needs a non-null
        // entityName; the same holds for parentEntityName below.
        Map<String, List<EntityFieldConfig>> entityMap = entityFieldConfigs.stream().collect(Collectors.groupingBy(item -> item.getEntityName(), Collectors.toList()));
        for (Map.Entry<String, List<EntityFieldConfig>> entityGroup : entityMap.entrySet()) {
            DynamicObjectCollection entityFileds = new DynamicObjectCollection();
            // Insertion-ordered so that setFiledDataSeq numbers the non-header groups in the order
            // they were visited.
            Map<String, DynamicObjectCollection> orderTempData = Maps.newLinkedHashMapWithExpectedSize(3);
            Map<String, List<EntityFieldConfig>> parentEntityNameMap = entityGroup.getValue().stream().collect(Collectors.groupingBy(item -> item.getParentEntityName(), Collectors.toList()));
            // One id per entity: it is the root node's id and the pid of every entry node, so all
            // groups of this entity hang from one root.
            long entityPkid = ID.genLongId();
            for (Map.Entry<String, List<EntityFieldConfig>> parentGroup : parentEntityNameMap.entrySet()) {
                DynamicObjectCollection fileds = new DynamicObjectCollection();
                //子父的pid
                long headerPid = 0;
                //主实体子级签
                if (parentGroup.getKey().equalsIgnoreCase(entityGroup.getKey())) {
                    orderTempData.put("header", fileds);
                    DynamicObject rootNode = new DynamicObject(tpltreeentryentity);
                    rootNode.set("id", entityPkid);
                    rootNode.set("fieldnumber", entityGroup.getKey());
                    rootNode.set("childentity", entityGroup.getKey());
                    rootNode.set("pid", 0L);
                    fileds.add(rootNode);
                    DynamicObject headerNode = new DynamicObject(tpltreeentryentity);
                    headerNode.set("id", ID.genLongId());
                    headerNode.set("childentity", entityGroup.getKey());
                    headerNode.set("pid", rootNode.getLong("id"));
                    fileds.add(headerNode);
                    headerPid = headerNode.getLong("id");
                } else {
                    // Any other parent name is an entry: one node named after it points at the
                    // root id, and its fields point at that node.
                    orderTempData.put(parentGroup.getKey(), fileds);
                    DynamicObject entryNode = new DynamicObject(tpltreeentryentity);
                    entryNode.set("id", ID.genLongId());
                    entryNode.set("fieldnumber", parentGroup.getKey());
                    entryNode.set("childentity", entityGroup.getKey());
                    entryNode.set("pid", entityPkid);
                    fileds.add(entryNode);
                    headerPid = entryNode.getLong("id");
                }
                // headerPid is the id of the header or entry node built above, so each field row
                // becomes its child.
                DynamicObjectCollection items = getFieldDy(parentGroup.getValue(), entityGroup.getKey(), headerPid, tpltreeentryentity);
                fileds.addAll(items);

                // The same row objects sit in fileds, entityFileds and orderTempData, so the seq
                // values set afterwards also appear in the returned list.
                entityFileds.addAll(fileds);
            }
            // A main group of root, header and two fields gets seq 0 to 3, then an entry group of
            // its node and one field gets 4 and 5; numbering restarts at 0 for the next entity.
            setFiledDataSeq(orderTempData);
            list.addAll(entityFileds);
        }
        return list;
    }

    private static DynamicObjectCollection getFieldDy(List<EntityFieldConfig> fieldConfigs, String entityName, long pid, EntityType tpltreeentryentity) {
        DynamicObjectCollection fileds = new DynamicObjectCollection();
        for (EntityFieldConfig fieldConfig : fieldConfigs) {
            // Field rows get no explicit id, unlike the structural nodes, because nothing here
            // uses them as a parent.
            DynamicObject entryitem = new DynamicObject(tpltreeentryentity);
            entryitem.set("fieldnumber", fieldConfig.getFieldnumber());
            // Every field is flagged as imported and as a field; the remaining flags come from the
            // config.
            entryitem.set("isimport", true);
            entryitem.set("ismustinput", fieldConfig.isIsmustinput());
            entryitem.set("fieldimportdesc", fieldConfig.getFieldimportdesc());
            entryitem.set("isfield", true);
            entryitem.set("imptattr", fieldConfig.getImptattr());
            entryitem.set("exptattr", fieldConfig.getExptattr());
            entryitem.set("issheet", fieldConfig.getIssheet());
            entryitem.set("childentity", entityName);
            entryitem.set("pid", pid);
            fileds.add(entryitem);
        }
        return fileds;
    }


    private static void setFiledDataSeq(Map<String, DynamicObjectCollection> orderTempData) {
        AtomicInteger seq = new AtomicInteger(0);

        // Header rows are numbered first, whatever position the main group had in the map.
        DynamicObjectCollection header = orderTempData.get("header");
        if (CollectionUtils.isNotEmpty(header)) {
            header.forEach(item -> item.set("seq", seq.getAndIncrement()));
        }
        // Removing the header group keeps it from being numbered again in the pass below; this
        // changes the map passed in.
        orderTempData.remove("header");
        orderTempData.values().forEach(set -> set.forEach(item -> item.set("seq", seq.getAndIncrement())));
    }
}
