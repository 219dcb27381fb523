/*
 * Pairs eight categories, four for import writes and four for export sources, with their
 * HIESOprCategory strings. getValue gives the string TaskInfoHelper stores. tranEnum scans
 * values() for an equal string.
 */
package kd.hr.hies.common.enu;

import java.util.Arrays;

import kd.hr.hies.api.constant.HIESOprCategory;

/**
 * 操作分类
 */
public enum OprCategory {

    NEW(HIESOprCategory.NEW),
    UPDATE(HIESOprCategory.UPDATE),
    DELETE(HIESOprCategory.DELETE),
    UPDATE_AND_NEW(HIESOprCategory.UPDATE_AND_NEW),
    EXPORT_FROM_LIST(HIESOprCategory.EXPORT_FROM_LIST),
    EXPORT_FROM_SELECTLIST(HIESOprCategory.EXPORT_FROM_SELECTLIST),
    EXPORT_FROM_EXPTTPL(HIESOprCategory.EXPORT_FROM_EXPTTPL),
    EXPORT_FROM_IMPTTPL(HIESOprCategory.EXPORT_FROM_IMPTTPL);

    private final String value;

    OprCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null when no value matches, including for null input, because the constant's own
     * value is the receiver of equals.
     */
    public static OprCategory tranEnum(String value) {
        return Arrays.stream(values()).filter(item -> item.value.equals(value)).findFirst().orElse(null);
    }
}
