// Stand-in for the host platform's ValueMapItem: one item of a combo, its code and its name.
package kd.bos.entity;

import kd.bos.dataentity.entity.ILocaleString;

public class ValueMapItem {

    private final String value;

    private final ILocaleString name;

    public ValueMapItem(String value, ILocaleString name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public ILocaleString getName() {
        return name;
    }
}
