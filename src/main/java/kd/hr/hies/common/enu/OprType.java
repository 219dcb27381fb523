/*
 * Pairs IMPORT and EXPORT with their HRImExptType strings. tranEnum returns the first constant
 * whose string equals its argument, or null.
 */
package kd.hr.hies.common.enu;

import java.util.Arrays;

import kd.hr.hies.api.constant.HRImExptType;

/**
 * 操作类型
 */
public enum OprType {

    IMPORT(HRImExptType.IMPORT),
    EXPORT(HRImExptType.EXPORT);

    private final String value;

    OprType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static OprType tranEnum(String value) {
        return Arrays.stream(values()).filter(item -> item.value.equals(value)).findFirst().orElse(null);
    }
}
