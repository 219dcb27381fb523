// Stand-in for the host platform's QFilter: a condition "=" or "in" on a property, with and(), tested on
// stored rows. A reference property compares by its id.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        boolean hit = "in".equals(cp) ? ((Collection<?>) value).contains(actual) : Objects.equals(actual, value);
        return hit && ands.stream().allMatch(filter -> filter.test(row));
    }
}
