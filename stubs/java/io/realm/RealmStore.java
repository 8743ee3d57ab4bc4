// Stand-in for Realm Java written for this project (keeps objects in memory).
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The single in-memory store shared by every Realm instance in the process. Each bean class is
 * a table: a list of the stored instances in insertion order. Stored objects are copies of what
 * the caller handed in; fields are read and written by reflection.
 */
final class RealmStore {

    static final Object LOCK = new Object();

    /**
     * Tables exist only in this process's memory and are shared by every Realm instance, whatever
     * its configuration, unlike Realm, which keeps each configuration's data in its own database
     * file that outlives the process.
     */
    private static final Map<Class<?>, ArrayList<RealmObject>> TABLES = new LinkedHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    /** Bumped on every change made through the store and on every commit. */
    static long version;
    /** Number of Realm instances currently inside a write transaction. */
    static int openTransactions;

    private RealmStore() {
    }

    /** Empties every table. */
    static void clear() {
        TABLES.clear();
        version++;
    }

    // ---- schema ----

    /** Persisted fields of a bean class by name: non-static, non-transient, below RealmObject. */
    static Map<String, Field> fields(Class<?> clazz) {
        synchronized (LOCK) {
            Map<String, Field> map = FIELDS.get(clazz);
            if (map == null) {
                map = new LinkedHashMap<>();
                List<Class<?>> chain = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    chain.add(0, c);
                }
                for (Class<?> c : chain) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                            continue;
                        }
                        f.setAccessible(true);
                        map.put(f.getName(), f);
                    }
                }
                FIELDS.put(clazz, map);
            }
            return map;
        }
    }

    static Field field(Class<?> clazz, String name) {
        Field f = name == null ? null : fields(clazz).get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
        }
        return f;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static boolean hasPrimaryKey(Class<?> clazz) {
        return primaryKey(clazz) != null;
    }

    static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object obj, Field f, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reading ----

    /** Snapshot of the stored objects of a class, in table order. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            ArrayList<RealmObject> table = TABLES.get(clazz);
            if (table == null) {
                return Collections.emptyList();
            }
            return (List<E>) new ArrayList<>(table);
        }
    }

    static long version() {
        synchronized (LOCK) {
            return version;
        }
    }

    static boolean anyTransactionOpen() {
        synchronized (LOCK) {
            return openTransactions > 0;
        }
    }

    // ---- writing ----

    /**
     * Stores a copy of the given object (or returns it if it is already stored). With update set,
     * an existing object with the same primary key is overwritten in place and returned; without
     * it, a duplicate primary key is an error. Linked objects and lists are stored the same way.
     */
    static <E extends RealmObject> E copyInto(E object, boolean update) {
        synchronized (LOCK) {
            E result = copyInto(object, update, new IdentityHashMap<RealmObject, RealmObject>());
            version++;
            return result;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyInto(E source, boolean update, IdentityHashMap<RealmObject, RealmObject> done) {
        if (source == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (source.realmManaged) {
            if (source.realmRemoved) {
                throw new IllegalArgumentException("Object has been deleted from Realm and cannot be copied.");
            }
            return source;
        }
        RealmObject already = done.get(source);
        if (already != null) {
            return (E) already;
        }
        Class<? extends RealmObject> clazz = source.getClass();
        Map<String, Field> fields = fields(clazz);
        Field pk = primaryKey(clazz);
        if (update && pk == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getSimpleName());
        }
        for (Field f : fields.values()) {
            if (f.isAnnotationPresent(Required.class) && get(source, f) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + f.getName() + "' to null.");
            }
        }
        ArrayList<RealmObject> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        RealmObject target = null;
        if (pk != null) {
            Object key = get(source, pk);
            for (RealmObject stored : table) {
                if (valueEquals(get(stored, pk), key)) {
                    target = stored;
                    break;
                }
            }
            if (target != null && !update) {
                // This stub reports a duplicate primary key as a plain IllegalArgumentException,
                // unlike Realm, which throws RealmPrimaryKeyConstraintException from
                // io.realm.exceptions.
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(clazz);
        }
        done.put(source, target);
        for (Field f : fields.values()) {
            Object value = get(source, f);
            if (value instanceof RealmObject) {
                value = copyInto((RealmObject) value, update, done);
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                ArrayList<RealmObject> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<?>) value) {
                        items.add(copyInto((RealmObject) item, update, done));
                    }
                }
                Object current = get(target, f);
                RealmList<RealmObject> list = current instanceof RealmList && ((RealmList<?>) current).realmManaged
                        ? (RealmList<RealmObject>) current : new RealmList<>();
                list.realmManaged = false;
                list.clear();
                list.addAll(items);
                list.realmManaged = true;
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            set(target, f, value);
        }
        if (isNew) {
            target.realmManaged = true;
            table.add(target);
        }
        return (E) target;
    }

    private static RealmObject newInstance(Class<? extends RealmObject> clazz) {
        try {
            Constructor<? extends RealmObject> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /** Removes a stored object and every link or list entry pointing at it. */
    static void delete(RealmObject object) {
        synchronized (LOCK) {
            ArrayList<RealmObject> table = TABLES.get(object.getClass());
            if (table != null) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
            object.realmRemoved = true;
            unlink(object);
            version++;
        }
    }

    private static void unlink(RealmObject removed) {
        for (Map.Entry<Class<?>, ArrayList<RealmObject>> entry : TABLES.entrySet()) {
            for (Field f : fields(entry.getKey()).values()) {
                boolean isList = RealmList.class.isAssignableFrom(f.getType());
                boolean isLink = RealmObject.class.isAssignableFrom(f.getType());
                if (!isList && !isLink) {
                    continue;
                }
                for (RealmObject holder : entry.getValue()) {
                    Object value = get(holder, f);
                    if (isLink && value == removed) {
                        set(holder, f, null);
                    } else if (isList && value instanceof RealmList) {
                        RealmList<?> list = (RealmList<?>) value;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i) == removed) {
                                list.remove(i);
                            }
                        }
                    }
                }
            }
        }
    }

    static boolean valueEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
