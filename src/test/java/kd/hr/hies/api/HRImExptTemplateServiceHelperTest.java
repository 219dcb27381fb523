/*
 * Tests saving templates into hies_diaetplconf and disabling them by entity. Saving turns the
 * field configs into flat tree rows, linked by pid and ordered by seq. Disabling sets enable to
 * "0" only for the listed entities. Random entity ids keep rows from other tests out of each
 * filter.
 */
package kd.hr.hies.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import org.junit.Test;

public class HRImExptTemplateServiceHelperTest {

    private final HRBaseServiceHelper templates = new HRBaseServiceHelper("hies_diaetplconf");

    @Test
    public void templateIsSavedWithItsFieldTree() {
        String entityId = UUID.randomUUID().toString();
        HRTemplate template = template(entityId);
        // Four fields: two on the header, whose parent is the entity itself, and one each under
        // the entries entryentity and work.
        template.setEntityFieldConfigs(Arrays.asList(field(entityId, entityId, "number"), field(entityId, entityId, "name"),
                field(entityId, "entryentity", "leader"), field(entityId, "work", "company")));
        assertTrue(HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template)).isSuccess());

        DynamicObject saved = load(entityId)[0];
        assertEquals("1", saved.get("enable"));
        // assertSame checks that the entity object passed in is the one kept as queryentity.
        assertSame(template.getEntity(), saved.get("queryentity"));
        DynamicObject[] rows = ((List<?>) saved.get("tpltreeentryentity")).toArray(new DynamicObject[0]);
        // The rows are sorted by seq, so the checks below do not depend on the order of the stored
        // entry list.
        Arrays.sort(rows, (a, b) -> (Integer) a.get("seq") - (Integer) b.get("seq"));
        // The 8 rows are the root, the header node, 2 header fields, and 2 entries that each have
        // a node and a field.
        assertEquals(8, rows.length);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(i, rows[i].get("seq"));
        }
        long root = rows[0].getLong("id");
        // The root has pid 0 and carries the entity id as its field number. The header node sits
        // below it, and number and name sit below the header node.
        assertEquals(0L, rows[0].get("pid"));
        assertEquals(entityId, rows[0].get("fieldnumber"));
        assertEquals(root, rows[1].get("pid"));
        assertEquals("number", rows[2].get("fieldnumber"));
        assertEquals(rows[1].get("id"), rows[2].get("pid"));
        assertEquals(rows[1].get("id"), rows[3].get("pid"));
        // The two entry groups follow the header, each as its node and then its field.
        for (int i = 4; i < rows.length; i += 2) {
            assertEquals(root, rows[i].get("pid"));
            assertEquals(rows[i].get("id"), rows[i + 1].get("pid"));
            // isimport is checked only on the two entry fields.
            assertEquals(true, rows[i + 1].get("isimport"));
        }
        // Compared as a set because the two entry groups may be saved in either order.
        assertEquals(new HashSet<>(Arrays.asList("entryentity", "leader", "work", "company")),
                new HashSet<>(Arrays.asList(rows[4].get("fieldnumber"), rows[5].get("fieldnumber"), rows[6].get("fieldnumber"), rows[7].get("fieldnumber"))));
    }

    @Test
    public void disableTouchesOnlyTheGivenEntities() {
        String disabled = UUID.randomUUID().toString();
        String kept = UUID.randomUUID().toString();
        // Saves two templates and disables one, to show the filter reaches only the listed entity.
        HRImExptTemplateServiceHelper.addTemplate(Arrays.asList(template(disabled), template(kept)));
        assertTrue(HRImExptTemplateServiceHelper.disableTemplate(Collections.singletonList(disabled)).isSuccess());
        assertEquals("0", load(disabled)[0].get("enable"));
        assertEquals("1", load(kept)[0].get("enable"));
    }

    private HRTemplate template(String entityId) {
        // A bare object with only an id set serves as the template's entity.
        DynamicObject entity = new DynamicObject(null);
        entity.set("id", entityId);
        HRTemplate template = new HRTemplate();
        template.setNumber(entityId);
        template.setEntity(entity);
        // The default is a single header field; the first test replaces it with four.
        template.setEntityFieldConfigs(Collections.singletonList(field(entityId, entityId, "number")));
        return template;
    }

    private static EntityFieldConfig field(String entityName, String parentEntityName, String fieldnumber) {
        EntityFieldConfig config = new EntityFieldConfig();
        config.setEntityName(entityName);
        config.setParentEntityName(parentEntityName);
        config.setFieldnumber(fieldnumber);
        return config;
    }

    private DynamicObject[] load(String entityId) {
        // Templates are found by their entity field equal to the entity id.
        return templates.loadDynamicObjectArray(new QFilter[]{new QFilter("entity", "=", entityId)});
    }
}
