// Stand-in for the host platform's MetadataServiceHelper: reads an entity's metadata from the resource
// metadata/<number>.json: its properties, its combos with their items, and its entries.
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;

/**
 * Each property other than a combo becomes a plain DynamicProperty, without the field types that
 * the platform's metadata gives, such as base data or date properties.
 */
public class MetadataServiceHelper {

    private static final Map<String, MainEntityType> LOADED = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return LOADED.computeIfAbsent(number, MetadataServiceHelper::load);
    }

    private static MainEntityType load(String number) {
        JSONObject meta;
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/metadata/" + number + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no metadata for " + number);
            }
            meta = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, EntityType> allEntities = new HashMap<>();
        JSONObject entries = meta.getJSONObject("entries");
        if (entries != null) {
            entries.forEach((key, entry) -> allEntities.put(key, new EntityType(key, properties((JSONObject) entry))));
        }
        MainEntityType type = new MainEntityType(number, properties(meta), allEntities);
        allEntities.put(number, type);
        return type;
    }

    private static Map<String, DynamicProperty> properties(JSONObject meta) {
        Map<String, DynamicProperty> properties = new HashMap<>();
        for (String name : meta.getJSONArray("properties").toJavaList(String.class)) {
            properties.put(name, new DynamicProperty());
        }
        JSONObject combos = meta.getJSONObject("combos");
        if (combos != null) {
            combos.forEach((name, items) -> {
                List<ValueMapItem> comboItems = new ArrayList<>();
                ((JSONObject) items).forEach((value, text) -> comboItems.add(new ValueMapItem(value, () -> (String) text)));
                properties.put(name, new ComboProp(comboItems));
            });
        }
        return properties;
    }
}
