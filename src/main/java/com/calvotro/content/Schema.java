/*
 * Collects the SQL and view definitions for one content authority and database version, and
 * replays them against a SQLiteDatabase. The nested Builder, TableBuilder and SelectBuilder
 * register View objects in an insertion-ordered map. They also append to three lists held by the
 * Schema: create statements, per-version upgrade migrations and index statements. createTables
 * runs every create migration in registration order and then the collected index statements, the
 * latter only while the database version is still 0. upgradeTables runs the migrations keyed to
 * versions above the old version up to the new one. The static helpers quote identifiers and
 * literals so the generated SQL tolerates embedded quotes.
 */
package com.calvotro.content;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.calvotro.content.sync.ContentShim;
import com.calvotro.content.sync.SyncTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Fluent builder class for SQL schema.
 */
public class Schema {
    /**
     * A single step of schema creation or upgrade, run against the open database.
     */
    public static interface Migration {
        public void execute(SQLiteDatabase db);
    }
    
    /**
     * Migration that runs one fixed SQL string through execSQL; equality and hash use only the SQL
     * text, so two Statements with the same text compare equal.
     */
    public static class Statement implements Migration {
        private final String mStatement;
        public Statement(String stmt) { mStatement = stmt; }
        
        @Override public void execute(SQLiteDatabase db) { db.execSQL(mStatement); }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Statement)
                    && mStatement.equals(((Statement) obj).mStatement);
        }
        
        @Override
        public int hashCode() { return mStatement.hashCode(); }
    }
    
    private final String mAuthority;
    private final int mVersion;
    /**
     * Views keyed by name; the LinkedHashMap keeps declaration order, which getViews and
     * getViewNames return.
     */
    private final Map<String, View> mViews = new LinkedHashMap<String, View>();

    /**
     * Create-time migrations, run in the order they were added.
     */
    private final List<Migration> mCreateStmts = new ArrayList<Migration>();
    /**
     * Upgrade migrations grouped by the version they lead to; the TreeMap keeps versions sorted so
     * range lookups return them in ascending order.
     */
    private final NavigableMap<Integer, List<Migration>> mUpgradeStmts =
            new TreeMap<Integer, List<Migration>>();
    /**
     * Index statements gathered from every finished table, run by createTables only on a database
     * whose version is 0.
     */
    private final List<Statement> mIndexStmts = new ArrayList<Statement>();

    public Schema(String authority, int version) {
        mAuthority = authority;
        mVersion = version;
    }
    
    /**
     * Get the ContentProvider authority associated with this schema.
     */
    public String getAuthority() { return mAuthority; }
    
    /**
     * Get the current SQLite database version.
     */
    public int getVersion() { return mVersion; }
    
    /**
     * Get a particular view by name.
     * @param name
     */
    public View getView(String name) {
        return mViews.get(name);
    }
    
    /**
     * Get all of the views defined in this schema.
     */
    public List<View> getViews() {
        // Returns a new list, so callers can change it without touching the schema's map.
        return new ArrayList<View>(mViews.values());
    }
    
    /**
     * Get the names of the views defined in this schema, as defined
     * by {@link View#getViewName()}.
     */
    public List<String> getViewNames() {
        return new ArrayList<String>(mViews.keySet());
    }

    /**
     * Registers under the view's own name; a second view with the same name throws
     * IllegalArgumentException and leaves the first in place.
     */
    public void addView(View view) {
        if (mViews.containsKey(view.getViewName()))
            throw new IllegalArgumentException("duplicate view: " + view.getViewName());
        mViews.put(view.getViewName(), view);
    }

    /**
     * Unlike addView, this replaces any view under the key without a check, and the key need not
     * equal the view's own name.
     */
    public void setView(String name, View view) {
        mViews.put(name, view);
    }
    
    /**
     * Set a SQL statement to be executed when the database is first 
     * created.
     * @param stmt
     */
    public void executeOnCreate(String stmt) {
        executeOnCreate(new Statement(stmt));
    }
    
    
    /**
     * Set a migration to be executed when the database is
     * first created.
     * @param migration
     */
    public void executeOnCreate(Migration migration) {
        mCreateStmts.add(migration);
    }
    
    /**
     * Set a SQL statement to be executed whenever the database
     * is upgraded to a target version.
     * @param targetVersion
     * @param stmt
     */
    public void executeOnUpgradeTo(int targetVersion, String stmt) {
        executeOnUpgradeTo(targetVersion, new Statement(stmt));
    }
    
    /**
     * Set a migration to be executed whenever the database
     * is upgraded to a target version.
     * @param targetVersion
     * @param migration
     */
    public void executeOnUpgradeTo(int targetVersion, Migration migration) {
        // Appends to the list for that version, so several migrations for one version run in the
        // order added.
        getMigrationsForVersion(targetVersion).add(migration);
    }
    
    /**
     * Return the current migration strategy for a full creation of the
     * database.
     */
    public List<Migration> getMigrationsForCreate() {
        return new ArrayList<Migration>(mCreateStmts);
    }
    
    /**
     * Return the migrations, in version order, for all versions greater than
     * {@code oldVersion} and less than or equal to {@code newVersion}.
     */
    public List<Migration> getMigrationsForUpgrade(int oldVersion, int newVersion) {

        List<Migration> stmts = new ArrayList<Migration>();
        
        // tailMap excludes oldVersion and headMap includes newVersion, giving the versions in
        // (oldVersion, newVersion] in ascending order; for old 2 and new 4 the lists for 3 then 4
        // are flattened. If newVersion is not greater than oldVersion, the sub-map call throws
        // IllegalArgumentException.
        for (List<Migration> versionStmts
                : mUpgradeStmts.tailMap(oldVersion, false).headMap(newVersion, true).values())
            stmts.addAll(versionStmts);
        return stmts;
    }
    
    /**
     * Returns the live list for a version, creating and storing an empty one on first use, so
     * callers add to it in place.
     */
    List<Migration> getMigrationsForVersion(int version) {
        List<Migration> stmts;
        if ((stmts = mUpgradeStmts.get(version)) == null) {
            stmts = new ArrayList<Migration>();
            mUpgradeStmts.put(version, stmts);
        }
        return stmts;
    }
    
    /**
     * Wraps the name in double quotes and doubles any embedded double quote, so my"col becomes
     * "my""col".
     */
    public static String escapeId(String id) {
        return '"' + id.replace("\"", "\"\"") + '"';
    }
    
    /**
     * Wraps the value in single quotes and doubles embedded single quotes, so O'Brien becomes
     * 'O''Brien'.
     */
    public static String escapeValue(String value) {
        return '\'' + value.replace("'", "''") + '\'';
    }
    
    /**
     * Yields a qualified column such as "notes"."title".
     */
    public static String joinColumn(String viewName, String columnName) {
        return escapeId(viewName) + '.' + escapeId(columnName);
    }
    
    /**
     * Generate an SQL Where clause statement for matching the
     * given SQL identifier with the given value.
     * @param id
     * @param value
     */
    public static String whereEqual(String id, String value) {
        // For example, whereEqual("name", "x") gives "name"='x'.
        return escapeId(id) + '=' + escapeValue(value);
    }
    
    /**
     * Combine the given clauses into a single selection joined with AND.
     */
    public static String concatenateWhere(String ... sqlSubqueries) {
        // Folds the clauses left to right through DatabaseUtils.concatenateWhere, which drops
        // empty ones and wraps the rest, so "a=1", "b=2", "c=3" give ((a=1) AND (b=2)) AND (c=3);
        // with no arguments the result is null.
        String where = null;
        for (String subquery : sqlSubqueries)
            where = DatabaseUtils.concatenateWhere(where, subquery);
        return where;
    }
    
    /**
     * A fluent SQL Schema builder.
     */
    public static class Builder {
        /**
         * The schema under construction; getSchema and build return this same instance, so later
         * builder calls still change it.
         */
        private final Schema mSchema;

        public Builder(String authority, int version) {
            mSchema = new Schema(authority, version);
        }
        
        public Schema getSchema() {
            return mSchema;
        }

        /**
         * Set a statement to execute on an empty database during schema
         * creation.
         * @param stmt
         */
        public Builder initializer(String stmt) {
            return initializer(new Statement(stmt));
        }

        /**
         * Set a command to execute on an empty database during schema
         * creation.
         * @param migration
         */
        public Builder initializer(Migration migration) {
            // Appended to the create list, so initializers run in call order, interleaved with
            // table statements by the order of endTable calls.
            mSchema.executeOnCreate(migration);
            return this;
        }

        /**
         * Set a statement to execute when upgrading to the given version.
         * @param stmt
         */
        public Builder migration(int version, String stmt) {
            return migration(version, new Statement(stmt));
        }


        /**
         * Set a command to execute when upgrading to the given version.
         * @param migration
         */
        public Builder migration(int version, Migration migration) {
            mSchema.executeOnUpgradeTo(version, migration);
            return this;
        }
        
        /**
         * Rename a table when upgrading to the given version.
         */
        public Builder renameTable(int version, String oldName, String newName) {
            // Schedules ALTER TABLE ... RENAME TO at the given version; it registers no view under
            // the new name.
            migration(version, String.format("ALTER TABLE %s RENAME TO %s",
                    escapeId(oldName), escapeId(newName)));
            return this;
        }
        
        public TableBuilder createTable(String viewName) {
            // Defaults to a synced table.
            return createTable(viewName, true);
        }

        /**
         * The synced flag picks SyncTable, which the shim and cache methods of TableBuilder cast
         * to. The view is registered at once, so a duplicate name throws before any SQL is
         * gathered.
         */
        public TableBuilder createTable(String viewName, boolean synced) {
            Table table;
            if (synced) {
                table = new SyncTable(mSchema.getAuthority(), viewName); 
            } else {
                table = new Table(mSchema.getAuthority(), viewName);
            }
            mSchema.addView(table);
            return new TableBuilder(table);
        }
        
        public SelectBuilder createSelect(String viewName) {
            // The Select queries its own name as its table until SelectBuilder.from sets a FROM
            // clause.
            Select select = new Select(mSchema.getAuthority(), viewName);
            mSchema.addView(select);
            return new SelectBuilder(select);
        }
        
        public Schema build() {
            return mSchema;
        }
        
        /**
         * Accumulates one CREATE TABLE statement and its index statements; nothing reaches the
         * schema's create list until endTable.
         */
        public final class TableBuilder {
            private final StringBuilder mStatement =
                    new StringBuilder();
            /**
             * Index statements for this table only, handed to the schema by endTable.
             */
            private final List<Statement> mIndexStmts = new ArrayList<Statement>();
            private final Table mTable;
            
            private TableBuilder(Table table) {
                mTable = table;
                // Opens the statement, e.g. CREATE TABLE IF NOT EXISTS "notes" (, then adds _id as
                // the first column so that every later column can prefix a comma.
                mStatement
                        .append("CREATE TABLE IF NOT EXISTS ")
                        .append(escapeId(table.getViewName()))
                        .append(" (");
        
                // Define the basics only.
                column(1, BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            
            /**
             * Adds a required unique text column at version 1 and makes it the key by which
             * Table.getIdByKey finds rows.
             */
            public TableBuilder uuid(String columnName) {
                column(1, columnName, "TEXT UNIQUE NOT NULL");
                mTable.setKeyColumn(columnName);
                return this;
            }
            
            /**
             * Records the column in the projection map under its own name and appends it to the
             * create statement. When introVersion exceeds 1, it also schedules ALTER TABLE ... ADD
             * COLUMN for that version, so existing databases gain the column while fresh ones get
             * it from CREATE TABLE.
             */
            public TableBuilder column(int introVersion,
                    String columnName, String typeSql) {
                // Repeating a name throws before anything is appended.
                if (mTable.getProjection(columnName) != null)
                    throw new IllegalArgumentException("duplicate column: " + columnName);
                mTable.setProjection(columnName, columnName);
                // _id is the first column and takes no leading comma; every other column does.
                if (!columnName.equals(BaseColumns._ID))
                    mStatement.append(',');
                mStatement.append(' ')
                          .append(escapeId(columnName)).append(' ')
                          .append(typeSql);
                if (introVersion > 1)
                    mSchema.executeOnUpgradeTo(introVersion,
                            String.format("ALTER TABLE %s ADD COLUMN %s %s",
                                    escapeId(mTable.getViewName()),
                                    escapeId(columnName), typeSql));
                return this;
            }
            
            /**
             * Appends a table constraint after the columns; constraint("UNIQUE", "REPLACE", "a",
             * "b") adds , UNIQUE ( "a", "b" ) ON CONFLICT REPLACE. A null handler leaves out the
             * ON CONFLICT part, and the type and handler text go in unquoted.
             */
            public TableBuilder constraint(String type, String azHandler, String column,
                    String ... moreColumns) {
                mStatement.append(", ").append(type).append(" ( ").append(Schema.escapeId(column));
                for (String otherColumn : moreColumns)
                    mStatement.append(", ").append(Schema.escapeId(otherColumn));
                mStatement.append(" )");
                if (azHandler != null)
                    mStatement.append(" ON CONFLICT ").append(azHandler);
                return this;
            }
            
            public TableBuilder defaultProjection(String[] columns) {
                mTable.setDefaultProjection(columns);
                return this;
            }
            
            public TableBuilder index(int introVersion, boolean unique, String ... azPairs) {
                // Arguments must come as column and order pairs, so an odd count leaves a column
                // without its order slot.
                if (azPairs.length % 2 != 0)
                    throw new IllegalArgumentException(
                            "expected one or more column-ordering pairs (order may be null)");
                
                int i;

                // The index name joins the table and column names: table notes with columns title
                // and date gives notes_title_date_ndx.
                StringBuilder indexNameBuilder =
                        new StringBuilder(mTable.getViewName());
                for (i = 0; i < azPairs.length; i += 2) {
                    indexNameBuilder.append('_').append(azPairs[i]);
                }
                indexNameBuilder.append("_ndx");
                String indexName = indexNameBuilder.toString();
                
                StringBuilder indexStmtBuilder =
                        new StringBuilder("CREATE");
                if (unique)
                    indexStmtBuilder.append(" UNIQUE");
                indexStmtBuilder.append(" INDEX IF NOT EXISTS ")
                        .append(escapeId(indexName))
                        .append(" ON ").append(escapeId(mTable.getViewName()))
                        .append(" ( ");
                // Pairs title/ASC and date/null give ( "title" ASC, "date" ); a null order adds
                // nothing after the column.
                for (i = 0; i < azPairs.length; i += 2) {
                    if (i > 0) indexStmtBuilder.append(", ");
                    indexStmtBuilder.append(escapeId(azPairs[i]));
                    if (azPairs[i+1] != null)
                        indexStmtBuilder.append(' ').append(azPairs[i+1]);
                }
                indexStmtBuilder.append(" )");
                
                String indexStmt = indexStmtBuilder.toString();
                // Kept for fresh creation through endTable as well as scheduled for introVersion.
                mIndexStmts.add(new Statement(indexStmt));
                // Also create the index when upgrading to the version that introduced it.
                mSchema.executeOnUpgradeTo(introVersion, indexStmt);

                return this;
            }
        
            /**
             * Starts a read-only view, named after the one-side table, that joins that table to
             * this one.
             */
            public LeafJoinBuilder joinManyToOne(String oneTableViewName) {
                return new LeafJoinBuilder(oneTableViewName);
            }
            
            /**
             * Needs a table created with synced true; otherwise this cast throws
             * ClassCastException, as do the casts in the three methods below.
             */
            public TableBuilder shim(ContentShim contentShim) {
                ((SyncTable) mTable).setContentShim(contentShim);
                return this;
            }
            
            /**
             * The duration is stored in milliseconds, so 2 with TimeUnit.HOURS becomes 7200000.
             */
            public TableBuilder cacheOnColumnFor(String azTimestampColumn,
                    long duration, TimeUnit units) {
                ((SyncTable) mTable).setCacheColumnAndMillis(
                        azTimestampColumn, units.toMillis(duration));
                return this;
            }

            public TableBuilder dropCacheOnInsert(boolean dropCacheOnInsert) {
                ((SyncTable) mTable).setDropCacheOnInsert(dropCacheOnInsert);
                return this;
            }
            
            public TableBuilder dropCachedPending(boolean dropCachedSync) {
                ((SyncTable) mTable).setDropCachedPending(dropCachedSync);
                return this;
            }
            
            /**
             * Closes a copy of the statement with " )", leaving the builder's own buffer open. It
             * queues the copy as a create migration and hands the index statements to the schema,
             * which runs them after all create migrations.
             */
            public Builder endTable() {
                StringBuilder stmt = new StringBuilder(mStatement);
                stmt.append(" )");
                mSchema.executeOnCreate(stmt.toString());
                mSchema.addIndexStmts(mIndexStmts);
                return Builder.this;
            }
            
            /**
             * Builds a Select that joins a one-side table to this many-side table; the Select is
             * not itself added to the schema's views.
             */
            public final class LeafJoinBuilder {
                private final Select mJoinView;
                
                private LeafJoinBuilder(String oneTableViewName) {
                    // The Select takes the one-side table's name, so its content dir and MIME
                    // types follow that name.
                    mJoinView = new Select(mSchema.getAuthority(), oneTableViewName);
                }

                /**
                 * Sets FROM to the one table INNER JOIN this table on the given column pairs
                 * (one-table column, this-table column). It then projects each column this table
                 * has so far under its own name, so columns added after this call are left out.
                 * Both tables must already be declared.
                 */
                public LeafJoinBuilder onColumns(String ... azOnArgs) {
                    String oneTable = mJoinView.getViewName();
                    String manyTable = mTable.getViewName();
                    SelectBuilder builder = 
                            new SelectBuilder(mJoinView)
                                .from(oneTable).join(
                                        "INNER", manyTable, azOnArgs);
                    for (String column : mTable.getProjectionMap().values())
                        builder.column(column, manyTable, column);
                    builder.endSelect();
                    return this;
                }
                
                /**
                 * Stores the join as a relation at path on the schema view named like the one
                 * table, which must be a Select or Table; getRelation(path) on that view then
                 * returns the join.
                 */
                public LeafJoinBuilder atUriPath(String path) {
                    ((Select) mSchema.getView(mJoinView.getViewName())).setRelation(path, mJoinView);
                    return this;
                }

                public TableBuilder endJoin() {
                    return TableBuilder.this;
                }
            }
        }
        
        /**
         * Fills in the projection, FROM clause and grouping of a registered Select; every view it
         * names must already be in the schema.
         */
        public final class SelectBuilder {
            private final Select mSelect;
            /**
             * Grown by from and join and pushed to the Select after each change; mFromView is the
             * left side that every ON condition refers to.
             */
            private StringBuilder mFromClause;
            private String mFromView;

            private SelectBuilder(Select select) {
                mSelect = select;
            }
            
            private void checkView(String view) {
                if (mSchema.getView(view) == null)
                    throw new IllegalArgumentException(
                            "cannot join view before it is declared");
            }

            /**
             * column("title", "notes", "name") projects "notes"."name" AS "title" under the key
             * title.
             */
            public SelectBuilder column(String userColumn, String viewName, String dbColumn) {
                checkView(viewName);
                
                mSelect.setProjection(userColumn,
                        joinColumn(viewName, dbColumn) + " AS " + escapeId(userColumn));
                return this;
            }

            /**
             * Projects COUNT("v"."c") AS "u", usually paired with groupBy.
             */
            public SelectBuilder count(String userColumn, String viewName, String dbColumn) {
                checkView(viewName);
                
                mSelect.setProjection(userColumn,
                        "COUNT(" + joinColumn(viewName, dbColumn) + ") AS " + escapeId(userColumn));
                return this;
            }
            
            /**
             * Resets the FROM clause and drops earlier joins; it must precede join, which appends
             * to this buffer.
             */
            public SelectBuilder from(String lhsTableViewName) {
                checkView(lhsTableViewName);

                mFromView = lhsTableViewName;
                mFromClause = new StringBuilder(escapeId(mFromView));
                mSelect.setTables(mFromClause.toString());
                return this;
            }
            
            /**
             * Accepts only the four listed join types. ON arguments are pairs of (from-view
             * column, right-view column) joined by AND: after from("notes"), join("LEFT", "tags",
             * "id", "note_id") gives "notes" LEFT JOIN "tags" ON ("notes"."id"="tags"."note_id").
             * With no ON arguments the join has no ON clause.
             */
            public SelectBuilder join(String type, String rhsTableViewName, String ... azOnArgs) {

                checkView(rhsTableViewName);

                if (!Arrays.asList("LEFT", "LEFT OUTER", "INNER", "CROSS").contains(type))
                    throw new IllegalArgumentException(
                            "unrecognized join type: " + type);

                mFromClause.append(" " + type + " JOIN ")
                      .append(escapeId(rhsTableViewName));

                if (azOnArgs.length %2 != 0)
                    throw new IllegalArgumentException(
                            "expected ON ... = ...");
                if (azOnArgs.length > 0) {
                    mFromClause.append(" ON ");
                    for (int i = 0; i < azOnArgs.length; i += 2) {
                        if (i > 0) mFromClause.append(" AND ");
                        mFromClause.append('(')
                                   .append(joinColumn(mFromView, azOnArgs[i]))
                                   .append('=')
                                   .append(joinColumn(rhsTableViewName, azOnArgs[i+1]))
                                   .append(')');
                    }
                }
                mSelect.setTables(mFromClause.toString());
                
                return this;
            }
            
            /**
             * Sets the group by clause.
             * @param viewName The table where the column to group is.
             * @param dbColumn The column to group by.
             */
            public SelectBuilder groupBy(String viewName, String dbColumn) {
                // Unlike column, this does not check the view name against the schema.
                mSelect.setGroupBy(escapeId(viewName) + "." + escapeId(dbColumn));
                return this;
            }

            /**
             * Each call already changed the Select, so nothing is flushed here.
             */
            public Builder endSelect() {
                return Builder.this;
            }
        }
    }
    
    /**
     * Runs all create migrations in registration order before the index statements, so the indexed
     * tables exist first.
     */
    public void createTables(SQLiteDatabase db) {
        for (Migration migration : getMigrationsForCreate())
            migration.execute(db);
        
        // getVersion reads the database's user_version, which stays 0 until a version is first
        // set.
        if (db.getVersion() == 0) {
            // Indexes are created here only for a fresh database.
            for (Statement indexStmt : mIndexStmts)
                indexStmt.execute(db);
        }
    }
    
    /**
     * Uses the same (oldVersion, newVersion] range as getMigrationsForUpgrade, including its
     * exception when the range is empty.
     */
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Migration migration : getMigrationsForUpgrade(oldVersion, newVersion))
            migration.execute(db);
    }
    
    /**
     * Add index statements to run when a fresh database is created.
     */
    public void addIndexStmts(List<Statement> indexStmts) {
        // Appends, so indexes run in the order their tables were ended.
        mIndexStmts.addAll(indexStmts);
    }
    
}
