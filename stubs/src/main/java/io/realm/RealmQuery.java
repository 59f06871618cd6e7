// Stand-in for Realm Java's RealmQuery (io.realm; its native library cannot load on this JVM): filters
// the stored models of one class by field conditions (field paths like "text.content" follow nested
// models). Conditions are ANDed; or() starts another group.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object model);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<Condition>());
    }

    private RealmQuery<E> add(Condition condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(final String field, final String value) {
        return add(new Condition() {
            @Override
            public boolean matches(Object model) {
                Object v = Realm.readField(model, field);
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> equalTo(final String field, final Integer value) {
        return add(new Condition() {
            @Override
            public boolean matches(Object model) {
                Object v = Realm.readField(model, field);
                if (value == null || v == null) {
                    return value == v;
                }
                // A field that holds no number simply fails to match here, as it does in lessThan;
                // Realm instead rejects a query whose value type does not fit the field.
                return v instanceof Number && ((Number) v).longValue() == value.longValue();
            }
        });
    }

    public RealmQuery<E> lessThan(final String field, final long value) {
        return add(new Condition() {
            @Override
            public boolean matches(Object model) {
                Object v = Realm.readField(model, field);
                return v instanceof Number && ((Number) v).longValue() < value;
            }
        });
    }

    public RealmQuery<E> contains(final String field, final String value, final Case casing) {
        return add(new Condition() {
            @Override
            public boolean matches(Object model) {
                Object v = Realm.readField(model, field);
                if (!(v instanceof String) || value == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) v).contains(value);
            }
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    private List<E> matching() {
        List<E> result = new ArrayList<>();
        for (E model : realm.stored(clazz)) {
            for (List<Condition> group : groups) {
                boolean all = true;
                for (Condition condition : group) {
                    if (!condition.matches(model)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    result.add(model);
                    break;
                }
            }
        }
        return result;
    }

    public E findFirst() {
        List<E> result = matching();
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Gives the matches as they stood when this call was made, in a fixed list, unlike Realm,
     * whose RealmResults are live and follow later changes to the store.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, matching());
    }

    public RealmResults<E> findAllSorted(final String field, final Sort sort) {
        List<E> result = matching();
        Collections.sort(result, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E left, E right) {
                Object l = Realm.readField(left, field);
                Object r = Realm.readField(right, field);
                int order;
                if (l == null || r == null) {
                    order = l == null ? (r == null ? 0 : -1) : 1;
                } else {
                    order = ((Comparable) l).compareTo(r);
                }
                return sort == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<>(realm, clazz, result);
    }
}
