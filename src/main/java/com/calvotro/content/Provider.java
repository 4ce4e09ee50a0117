/*
 * Serves content URIs from per-account SQLite databases. Schemas are registered by authority, and
 * their views are routed to Relation handlers through a Router. Each request resolves an account,
 * either from the URI's account_name and account_type parameters or from the active account,
 * builds an SQLContext holding the schema and a cached open helper, and hands it to the routed
 * Relation. Writes run inside one transaction and notify observers only when they change
 * something. Open helpers are cached by database name, so each authority and account pair shares
 * one helper until shutdown closes them all.
 */
package com.calvotro.content;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Provider extends ContentProvider {

  /**
   * Query parameter whose value is passed unchanged as the LIMIT string to the routed relation's
   * query.
   */
  public static final String QUERY_LIMIT = "limit";

  public static final String ACCOUNT_NAME = "account_name";
  public static final String ACCOUNT_TYPE = "account_type";

  /**
   * Passed to authenticate through getSQLContext so a subclass can tell which operation is being
   * requested.
   */
  public static final String METHOD_QUERY = "query";
  public static final String METHOD_INSERT = "insert";
  public static final String METHOD_UPDATE = "update"; 
  public static final String METHOD_DELETE = "delete";

  /**
   * Schemas keyed by authority; register rejects a second schema with an authority already
   * present, and insertion order is kept.
   */
  private final Map<String, Schema> mSchemas = new LinkedHashMap<String, Schema>();
  /**
   * Open helpers keyed by database name, guarded by synchronizing on this map itself in
   * getOpenHelper and shutdown.
   */
  private final Map<String, SQLiteOpenHelper> mHelpers = new HashMap<String, SQLiteOpenHelper>();
  private final Router<Relation> mRouter = new Router<Relation>();

  /**
   * Fallback used when a URI carries no account parameters; while it is null, such URIs are
   * rejected by getActiveAccount.
   */
  private Account mActiveAccount;

  public void register(Schema schema) {
    String authority = schema.getAuthority();
    if (mSchemas.containsKey(authority)) throw new IllegalArgumentException("duplicate authority: "+authority);
    mSchemas.put(authority, schema);
  }
  /**
   * The type given here is what getType returns for URIs that match this path.
   */
  public void route(String authority, String path, String type, Relation route) {
    mRouter.set(authority, path, type, route);
  }
  /**
   * "#" matches one numeric segment, which IdParser reads back from the URI as the row id.
   */
  public void routeById(String authority, String path, String type, Relation route) {
    route(authority, path+"/#", type, RowIndex.byId(route));
  }
  /**
   * "*" matches any single segment, which KeyParser looks up in keyColumn to find the row id.
   */
  public void routeByKey(String authority, String path, String type, Relation route, String keyColumn) {
	    route(authority, path + "/*", type, RowIndex.byKey(route, keyColumn));
  }

  public void defaultRoutes(Schema schema) {
    String authority = schema.getAuthority();
    for (View view : schema.getViews()) {
      String dirPath = view.getContentDir();
      Relation impl = new ViewWrapper(view);
      route(authority, dirPath, view.getDirType(), impl);
      routeById(authority, dirPath, view.getItemType(), impl);
      routeByKey(authority, dirPath + "/u", view.getItemType(), impl, "uuid");
    }
  }

  public final void addSchema(Schema schema) {
    // register throws on a duplicate authority before any route is added, so a rejected schema
    // leaves the router unchanged.
    register(schema);
    defaultRoutes(schema);
  }

  public final Schema getSchema(String authority) {
    if (!mSchemas.containsKey(authority)) throw new IllegalArgumentException("unknown authority: "+authority);
    return mSchemas.get(authority);
  }

  /**
   * Both parameters must be non-empty to pick an account explicitly. If either is missing it falls
   * back to the active account, which throws when none is set, and an explicit pair matching no
   * account of that type throws IllegalArgumentException.
   */
  public Account getAccount(Uri uri) {
    final String accountName = uri.getQueryParameter(ACCOUNT_NAME);
    final String accountType = uri.getQueryParameter(ACCOUNT_TYPE);

    if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) return getActiveAccount();

    AccountManager am = AccountManager.get(getContext());
    Account account = null;
    // The first account of the given type whose name matches exactly is used.
    for (Account a : am.getAccountsByType(accountType)) {
      if (a.name.equals(accountName)) {
        account = a;
        break;
      }
    }

    if (account == null) {
      String description = String.format("unknown account: name=%s, type=%s", accountName, accountType);
      throw new IllegalArgumentException(description);
    }

    return account;
  }

  public final Account getActiveAccount() {
    if (mActiveAccount == null) {
      String message = String.format("must provide '%s' and '%s' query params", ACCOUNT_NAME, ACCOUNT_TYPE);
      throw new IllegalArgumentException(message);
    }
    return mActiveAccount;
  }

  protected final void setActiveAccount(Account activeAccount) {
    this.mActiveAccount = activeAccount;
  }

  public String getDatabaseName(String authority, Account account) {
    return String.format("%s-%s@%s.db", Uri.encode(authority), Uri.encode(account.name), Uri.encode(account.type));
  }

  /**
   * Called on every request after the account is resolved and before the schema is looked up; it
   * does nothing here, and a subclass can throw to refuse the method for that URI and account.
   */
  protected void authenticate(String method, Uri uri, Account account) {
  }

  /**
   * A null account is resolved from the URI first. An unknown authority throws
   * IllegalArgumentException from getSchema before any helper is created.
   */
  public SQLContext getSQLContext(String method, Uri uri, Account account) {
    if (account == null) account = getAccount(uri);
    authenticate(method, uri, account);

    Schema schema = getSchema(uri.getAuthority());
    SQLiteOpenHelper helper = getOpenHelper(schema, account);
    return new SQLContext(this, uri, schema, account, helper);
  }

  protected void notifyChange(Uri uri, boolean syncToNetwork) {
    // No observer is skipped, and syncToNetwork is forwarded so the change can be marked for sync.
    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
  }

  @Override
  public boolean onCreate() {
    // Nothing is opened here; schemas and routes come from addSchema, and databases open on their
    // first request.
    return true;
  }

  @Override
  public void shutdown() {
    // Holds the same lock as getOpenHelper, so no helper is added while the map is being cleared;
    // later requests create fresh helpers.
    synchronized (mHelpers) {
      for (SQLiteOpenHelper helper : mHelpers.values()) helper.close();
      mHelpers.clear();
    }
  }

  public Relation getRoute(Uri uri) {
    return mRouter.get(uri);
  }

  @Override
  public String getType(Uri uri) {
    return mRouter.getType(uri);
  }

  @Override
  public Cursor query(Uri uri, String[] projectionIn, String selection,
      String[] selectionArgs, String sortOrder) {
    // Resolves the account and helper first, so an unknown account or authority fails before
    // routing.
    SQLContext parts = getSQLContext(METHOD_QUERY, uri, null);

    String limit = uri.getQueryParameter(QUERY_LIMIT);

    // getRoute throws IllegalArgumentException for an unrouted URI; the rowId is null here, and a
    // RowIndex wrapper fills it from the URI.
    Cursor cursor = getRoute(uri).query(parts, null, projectionIn, selection, selectionArgs, sortOrder, limit);
    // The cursor observes the request URI and its descendants, so an insert notified on "notes/7"
    // reaches a cursor opened on "notes".
    if (cursor != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    SQLContext parts = getSQLContext(METHOD_INSERT, uri, null);

    SQLiteDatabase db = parts.getWritableDatabase();

    Long id = null;
    // endTransaction in finally commits only if setTransactionSuccessful was reached, so any
    // exception from the relation rolls the write back.
    db.beginTransaction();
    try {
      id = getRoute(uri).insert(parts, null, initialValues);
      db.setTransactionSuccessful();
    } catch (UnsupportedOperationException uoe) {
      throw new IllegalArgumentException("cannot insert to URI: " + uri);
    } finally {
      db.endTransaction();
    }

    Uri contentUri = null;
    // A null id returns null and sends no notification. Otherwise, id 7 on
    // ".../notes?account_name=..." gives ".../notes/7?account_name=...", and that URI is notified.
    if (id != null) {
      contentUri = ContentUris.withAppendedId(uri, id);
      notifyChange(contentUri, true);
    }

    return contentUri;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    SQLContext parts = getSQLContext(METHOD_UPDATE, uri, null);

    SQLiteDatabase db = parts.getWritableDatabase();

    int count = 0;
    db.beginTransaction();
    try {
      count = getRoute(uri).update(parts, null, values, selection, selectionArgs);
      db.setTransactionSuccessful();
    } catch (UnsupportedOperationException uoe) {
      throw new IllegalArgumentException("cannot update URI: " + uri);
    } finally {
      db.endTransaction();
    }

    // A count of zero sends no notification.
    if (count > 0) notifyChange(uri, true);

    return count;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLContext parts = getSQLContext(METHOD_DELETE, uri, null);

    SQLiteDatabase db = parts.getWritableDatabase();

    int count = 0;
    db.beginTransaction();
    try {
      count = getRoute(uri).delete(parts, null, selection, selectionArgs);
      db.setTransactionSuccessful();
    } catch (UnsupportedOperationException uoe) {
      throw new IllegalArgumentException("cannot delete URI: " + uri);
    } finally {
      db.endTransaction();
    }

    if (count > 0) notifyChange(uri, true);

    return count;
  }

  public SQLiteOpenHelper getOpenHelper(Uri uri) {
    return getOpenHelper(getSchema(uri.getAuthority()), getAccount(uri));
  }

  /**
   * The lookup and the creation happen under one lock, so concurrent requests for the same
   * database get the same helper.
   */
  public SQLiteOpenHelper getOpenHelper(Schema schema, Account account) {
    String databaseName = getDatabaseName(schema.getAuthority(), account);

    SQLiteOpenHelper helper;
    synchronized (mHelpers) {
      helper = mHelpers.get(databaseName);
      if (helper == null) {
        helper = newOpenHelper(schema, account, databaseName);
        mHelpers.put(databaseName, helper);
      }
    }

    return helper;
  }

  protected SQLiteOpenHelper newOpenHelper(Schema schema, Account account, String databaseName) {
    // The error handler is bound to this account, so corruption reports say which account's
    // database failed.
    return new OpenHelper(getContext(), databaseName, schema, newDatabaseErrorHandler(account));
  }

  protected DatabaseErrorHandler newDatabaseErrorHandler(Account account) {
    return new ProviderErrorHandler(account);
  }
  
  protected void onCorruption(SQLiteDatabase dbObj, Account acct) {
    // The default hands off to the platform's DefaultDatabaseErrorHandler; a subclass can override
    // this to react per account.
    new DefaultDatabaseErrorHandler().onCorruption(dbObj);
  }

  public static Uri contentUri(String authority, String path, Account account) {
    // Builds a URI that carries the account parameters getAccount reads back; path is taken as
    // already encoded.
    return new Uri.Builder().scheme("content").authority(authority)
        .encodedPath(path)
        .appendQueryParameter(Provider.ACCOUNT_NAME, account.name)
        .appendQueryParameter(Provider.ACCOUNT_TYPE, account.type)
        .build();
  }

  /**
   * The database version is taken from the schema, so raising the schema version triggers
   * onUpgrade.
   */
  public static class OpenHelper extends SQLiteOpenHelper {
    protected final Schema mSchema;

    public OpenHelper(Context context, String databaseName, Schema schema) {
      super(context, databaseName, null, schema.getVersion());
      this.mSchema = schema;
    }

    public OpenHelper(Context context, String databaseName, Schema schema, DatabaseErrorHandler errorHandler) {
      super(context, databaseName, null, schema.getVersion(), errorHandler);
      this.mSchema = schema;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
      mSchema.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // On every upgrade, createTables runs before upgradeTables, which receives the old and new
      // versions.
      mSchema.createTables(db);
      mSchema.upgradeTables(db, oldVersion, newVersion);
    }
    
  }

  /**
   * An inner class, so a corruption report reaches the owning provider's overridable onCorruption
   * together with the account that owns the database.
   */
  public class ProviderErrorHandler implements DatabaseErrorHandler {
    
    private final Account account;

    public ProviderErrorHandler(Account acct) { 
      account = acct;
    }
    
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
      Provider.this.onCorruption(dbObj, account);
    }
  };
  
  /**
   * A null helper is ignored, and an IllegalStateException thrown by close is swallowed.
   */
  public static void closeSafely(SQLiteOpenHelper open) {
    try {
      if (open != null) open.close();
    } 
    catch (IllegalStateException e) {
      // ignore
    }
  }

}
