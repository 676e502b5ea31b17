/* Stand-in of the host platform: a query condition ("=", "in", "and", "or"), evaluated on records. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    /** Joined conditions are taken left to right, as they were added. */
    public boolean test(DynamicObject record) {
        boolean result = matches(record.get(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(record);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object fieldValue) {
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return values.stream().anyMatch(one -> same(fieldValue, one));
        }
        if ("=".equals(cp)) {
            return same(fieldValue, value);
        }
        // Only "in" and "=" are evaluated; the platform's filter also accepts other comparisons,
        // such as ">" and "like", which throw here instead.
        throw new UnsupportedOperationException("The stand-in has no operator " + cp);
    }

    private static boolean same(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).longValue() == ((Number) right).longValue();
        }
        return String.valueOf(left).equals(String.valueOf(right));
    }

    public String toSerializedString() {
        StringBuilder text = new StringBuilder("(" + property + " " + cp + " " + value);
        nests.forEach(nest -> text.append(" ").append(nest[0]).append(" ").append(((QFilter) nest[1]).toSerializedString()));
        return text.append(")").toString();
    }
}
