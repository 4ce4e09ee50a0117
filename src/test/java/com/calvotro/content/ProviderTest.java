/*
 * Drives a content provider through the resolver, using a one-table schema registered in setUp.
 * Inserted rows come back through the URI returned by insert, through a uuid key path and through
 * a selection, and the returned URI reports an item MIME type. An unknown table and a URI without
 * an account are refused. Every URI is built by uri(), which ties a path to the account that setUp
 * adds to the account manager.
 */
package com.calvotro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
  private static final String AUTHORITY = "com.calvotro.content.test";

  private final Context context = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = context.getContentResolver();
  private final Account account = new Account("merchant", "com.calvotro.account");

  @Before
  public void setUp() {
    // The account is registered with the shadow account manager before any URI carrying it is
    // used.
    shadowOf(AccountManager.get(context)).addAccount(account);
    // Schema version 1 with a single table "items" that has a uuid key column and a TEXT name
    // column.
    Schema schema = new Schema.Builder(AUTHORITY, 1)
        .createTable("items", false).uuid("uuid").column(1, "name", "TEXT").endTable()
        .build();
    // Robolectric creates and attaches the provider for the authority, and the schema is then
    // added to that instance.
    Robolectric.setupContentProvider(Provider.class, AUTHORITY).addSchema(schema);
  }

  private Uri uri(String path) {
    return Provider.contentUri(AUTHORITY, path, account);
  }

  /**
   * Asserts there is at least one row, then closes the cursor in finally so it is released even
   * when the assertion fails.
   */
  private String name(Cursor cursor) {
    try {
      assertTrue(cursor.moveToFirst());
      return cursor.getString(cursor.getColumnIndexOrThrow("name"));
    } finally {
      cursor.close();
    }
  }

  @Test
  public void insertedRowsAreAnsweredByDirectoryIdAndKey() {
    ContentValues values = new ContentValues();
    values.put("uuid", "A1");
    values.put("name", "Coffee");
    Uri inserted = resolver.insert(uri("items"), values);

    // The first path segment of the returned URI is the table name.
    assertEquals("items", inserted.getPathSegments().get(0));
    assertEquals("Coffee", name(resolver.query(inserted, null, null, null, null)));
    // The "u/A1" path addresses the row by its uuid value.
    assertEquals("Coffee", name(resolver.query(uri("items/u/A1"), null, null, null, null)));
    Cursor all = resolver.query(uri("items"), new String[] {"name"}, "name=?", new String[] {"Coffee"}, null);
    assertEquals(1, all.getCount());
    all.close();
    // An unknown key yields an empty cursor rather than an exception.
    Cursor missing = resolver.query(uri("items/u/B2"), new String[] {"name"}, null, null, null);
    assertFalse(missing.moveToFirst());
    missing.close();
    // The type string is built from the authority and the table name.
    assertEquals("vnd.android.cursor.item/vnd." + AUTHORITY + ".items", resolver.getType(inserted));
  }

  @Test
  public void unknownPathsAndMissingAccountsAreRefused() {
    try {
      resolver.query(uri("orders"), null, null, null, null);
      fail();
    } catch (IllegalArgumentException expected) {
    }
    try {
      // A bare content URI with no account part throws IllegalArgumentException, just as the
      // unknown table "orders" does.
      resolver.query(Uri.parse("content://" + AUTHORITY + "/items"), null, null, null, null);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
