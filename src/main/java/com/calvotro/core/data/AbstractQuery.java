/*
 * Builds the column part of a SQL SELECT from the fields of an annotated data class. The
 * constructor requires a DatabaseTable annotation on the class. Callers then pick fields by name
 * through select, or take every Column-annotated field through allDefaultFields. Both add to one
 * shared inner Select, and build turns its fields into "column as field" pairs. Subclasses supply
 * execute to run the query and return a T.
 */
package com.calvotro.core.data;

import java.lang.annotation.IncompleteAnnotationException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractQuery<T> {
    protected Class<T> objClass;
    protected DatabaseTable table;
    private Select select = new Select();

    protected List<Object> queryObjects = new ArrayList<>();
    protected String group = null;

    /**
     * Refers back to this same instance, so the inner Select's allDefaultFields can hand the outer
     * query back to the caller for chaining.
     */
    private AbstractQuery<T> query;

    public AbstractQuery(Class<T> objClass) {
        this.objClass = objClass;
        this.query = this;


        // Reads the annotation once here, so table is never null once construction succeeds; a
        // class without it fails with IncompleteAnnotationException.
        if (objClass.isAnnotationPresent(DatabaseTable.class)) {
            table = objClass.getAnnotation(DatabaseTable.class);
        } else {
            throw new IncompleteAnnotationException(DatabaseTable.class, "Must have database table annotation");
        }
    }

    public Select select(String field) {
        return select.and(field);
    }

    public AbstractQuery allDefaultFields() {
        return select.allDefaultFields();
    }

    public abstract T execute();

    /**
     * Returns the Column name exactly as declared, which may be an expression such as begin_time
     * DIV 60; every field reaching here through Select already passed the Column check in and.
     */
    public String getFullName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column.name();
    }

    public String build() {
        return select.build();
    }

    public class Select {

        protected List<Field> selectFields = new ArrayList<>();

        public AbstractQuery allDefaultFields() {
            Field[] fields = objClass.getDeclaredFields();

            for (Field f : fields) {
                if (f.isAnnotationPresent(Column.class)) {
                    and(f);
                }
            }
            return query;
        }

        /**
         * Rejecting fields without Column here lets build read a name for every stored field;
         * duplicates are not filtered, so adding a field twice lists it twice.
         */
        public Select and(Field field) {
            if (!field.isAnnotationPresent(Column.class)) {
                throw new IncompleteAnnotationException(Column.class, "Must have column");
            }
            this.selectFields.add(field);
            return this;
        }

        /**
         * Finds only fields declared on objClass itself, not inherited ones; an unknown name
         * becomes an IllegalArgumentException with no message.
         */
        public Select and(String fieldName) {
            try {
                Field field = objClass.getDeclaredField(fieldName);
                return and(field);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Example: selecting id then name on Discount gives "discount.uuid as id, discount.name as
         * name"; with no fields selected the result is null, not an empty string.
         */
        protected String build() {
            String sql = null;
            for (Field f : selectFields) {
                String sqlName = getFullName(f) + " as " + f.getName();
                if (sql == null) {
                    sql = sqlName;
                } else {
                    sql += ", " + sqlName;
                }
            }
            return sql;
        }
    }
}
