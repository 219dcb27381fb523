/*
 * Pairs SE, MESS and MEMS with their HIESEntityType strings. tranEnum scans values() and returns
 * the constant whose string equals its argument, or null for an unknown or null input.
 */
package kd.hr.hies.common.enu;

import java.util.Arrays;

import kd.hr.hies.api.constant.HIESEntityType;

/**
 * 实体类型
 */
public enum EntityType {

    SE(HIESEntityType.SE),
    MESS(HIESEntityType.MESS),
    MEMS(HIESEntityType.MEMS);

    private final String value;

    EntityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static EntityType tranEnum(String value) {
        return Arrays.stream(values()).filter(item -> item.value.equals(value)).findFirst().orElse(null);
    }
}
