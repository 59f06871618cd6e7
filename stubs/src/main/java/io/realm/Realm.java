// Stand-in for Realm Java's Realm (io.realm; its native library cannot load on this JVM): a small
// in-memory object store, one per configuration name, that keeps copies of the models written to it
// for the life of the process.
// Without the generated schema no primary keys are known: copyToRealm always adds a row, and
// copyToRealmOrUpdate replaces a row only when it is given a model read from this store.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Map<Class<?>, List<Object>>> FILES = new HashMap<>();

    private final Map<Class<?>, List<Object>> tables;
    private Map<Class<?>, List<Object>> snapshot;

    private Realm(RealmConfiguration configuration) {
        synchronized (FILES) {
            Map<Class<?>, List<Object>> file = FILES.get(configuration.getRealmFileName());
            if (file == null) {
                file = new HashMap<>();
                FILES.put(configuration.getRealmFileName(), file);
            }
            tables = file;
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    // ---- transactions

    public void beginTransaction() {
        // Each getInstance gives a new Realm with its own snapshot over the shared tables of the
        // file. Realm hands out one instance per thread and runs one write transaction per file at
        // a time, but here two instances can both be writing, and cancelling one puts its snapshot
        // back over the other's writes.
        synchronized (tables) {
            if (snapshot != null) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                snapshot.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public void commitTransaction() {
        synchronized (tables) {
            checkInTransaction();
            snapshot = null;
        }
    }

    public void cancelTransaction() {
        synchronized (tables) {
            checkInTransaction();
            // Only which objects each table holds is rolled back. Fields changed on stored objects
            // during the transaction keep their new values, whereas Realm undoes those too.
            tables.clear();
            tables.putAll(snapshot);
            snapshot = null;
        }
    }

    private void checkInTransaction() {
        if (snapshot == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- writes

    public <E extends RealmObject> E copyToRealm(E model) {
        synchronized (tables) {
            checkInTransaction();
            // The copy kept in the table is the one returned, so later changes to it reach the
            // store even outside a transaction, where Realm would throw.
            E copy = copy(model);
            table(model.getClass()).add(copy);
            return copy;
        }
    }

    public void insert(Collection<? extends RealmObject> models) {
        synchronized (tables) {
            checkInTransaction();
            for (RealmObject model : models) {
                table(model.getClass()).add(copy(model));
            }
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E model) {
        synchronized (tables) {
            checkInTransaction();
            List<Object> table = table(model.getClass());
            for (Object stored : table) {
                if (stored == model) {
                    return model;
                }
            }
            E copy = copy(model);
            table.add(copy);
            return copy;
        }
    }

    public void deleteAll() {
        synchronized (tables) {
            checkInTransaction();
            tables.clear();
        }
    }

    boolean remove(Class<?> clazz, List<?> models) {
        synchronized (tables) {
            checkInTransaction();
            List<Object> table = table(clazz);
            boolean removed = false;
            for (Object model : models) {
                for (int i = table.size() - 1; i >= 0; i--) {
                    if (table.get(i) == model) {
                        table.remove(i);
                        removed = true;
                    }
                }
            }
            return removed;
        }
    }

    // ---- reads

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyFromRealm(E model) {
        return copy(model);
    }

    public <E> List<E> copyFromRealm(Iterable<E> models) {
        List<E> copies = new ArrayList<>();
        for (E model : models) {
            copies.add(copy(model));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    <E> List<E> stored(Class<E> clazz) {
        synchronized (tables) {
            return new ArrayList<>((List<E>) table(clazz));
        }
    }

    /**
     * Does nothing: the instance and its data stay usable after close, unlike Realm.
     */
    public void close() {
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    // ---- model reflection

    /** Reads a field, or a dotted path through nested models ("text.content"); null when a link is null. */
    static Object readField(Object model, String path) {
        Object value = model;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            Field field = findField(value.getClass(), name);
            if (field == null) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist in " + value.getClass().getName());
            }
            try {
                value = field.get(value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** A detached deep copy: nested models and lists of models are copied too. */
    static <E> E copy(E model) {
        return copy(model, new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E model, IdentityHashMap<Object, Object> done) {
        if (model == null) {
            return null;
        }
        Object existing = done.get(model);
        if (existing != null) {
            return (E) existing;
        }
        try {
            Constructor<?> constructor = model.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            done.put(model, copy);
            for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, copyValue(field.get(model), done));
                }
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + model.getClass().getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value, IdentityHashMap<Object, Object> done) throws ReflectiveOperationException {
        if (value instanceof RealmObject) {
            return copy(value, done);
        }
        if (value instanceof List) {
            List<Object> list = (List<Object>) value.getClass().getDeclaredConstructor().newInstance();
            for (Object item : (List<Object>) value) {
                list.add(item instanceof RealmObject ? copy(item, done) : item);
            }
            return list;
        }
        return value;
    }
}
