/*
 * Names resource text entries; resId returns the constant's own name as the lookup id.
 */
package kd.hr.hies.common;

/**
 * 资源文本标识
 */
public enum HiesCommonRes {

    ServiceFactory_1;

    public String resId() {
        return name();
    }
}
