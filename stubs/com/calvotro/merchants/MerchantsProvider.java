// Stands in for the device's merchants program (provider com.calvotro.merchants): each merchant account's employees, local properties and service charges, kept by the project's content.Provider, and which employees an app lets in.
package com.calvotro.merchants;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.calvotro.content.Provider;
import com.calvotro.content.Schema;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.util.CloverAccount;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The tables are the directories of MerchantsContract, one database per merchant account: employees (the signed-in
 * one has active 1), local properties (name, value) and service charges. A token picks the account whose local
 * property "token" it is, the property a merchant reads its token from.
 */
public class MerchantsProvider extends Provider {
  /** By package: the ids of the employees whose roles may use that app. */
  public final Map<String, Set<String>> allowedEmployees = new HashMap<>();

  public void allow(String packageName, String employeeId) {
    if (!allowedEmployees.containsKey(packageName)) {
      allowedEmployees.put(packageName, new HashSet<String>());
    }
    allowedEmployees.get(packageName).add(employeeId);
  }

  @Override
  public boolean onCreate() {
    Schema.Builder b = new Schema.Builder(MerchantsContract.AUTHORITY, 1);
    b.createTable(MerchantsContract.Employees.CONTENT_DIRECTORY, false).column(1, "id", "TEXT").column(1, "role", "TEXT")
        .column(1, "active", "INTEGER").endTable();
    b.createTable(MerchantsContract.LocalProperties.CONTENT_DIRECTORY, false).column(1, "name", "TEXT")
        .column(1, "value", "TEXT").endTable();
    b.createTable(MerchantsContract.ServiceCharge.CONTENT_DIRECTORY, false).column(1, "id", "TEXT").column(1, "name", "TEXT")
        .column(1, "percentage", "INTEGER").column(1, "percentageDecimal", "INTEGER").column(1, "enabled", "INTEGER")
        .endTable();
    addSchema(b.build());
    return true;
  }

  private SQLiteDatabase database(Account account) {
    return getOpenHelper(getSchema(MerchantsContract.AUTHORITY), account).getReadableDatabase();
  }

  @Override
  public Account getAccount(Uri uri) {
    String token = uri.getQueryParameter("token");
    if (token == null) {
      return super.getAccount(uri);
    }
    for (Account account : AccountManager.get(getContext()).getAccountsByType(CloverAccount.ACCOUNT_TYPE)) {
      try (Cursor c = database(account).rawQuery("SELECT 1 FROM local_properties WHERE name=? AND value=?",
          new String[] {"token", token})) {
        if (c.moveToFirst()) {
          return account;
        }
      }
    }
    throw new IllegalArgumentException("unknown token: " + token);
  }

  /** isPermissionAllowed: whether the app lets in the employee named, else the account's signed-in one. */
  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    if (!"isPermissionAllowed".equals(method)) {
      return null;
    }
    String employeeId = extras.getString("employeeId");
    if (employeeId == null) {
      try (Cursor c = database((Account) extras.getParcelable("account"))
          .rawQuery("SELECT id FROM employees WHERE active=?", new String[] {"1"})) {
        employeeId = c.moveToFirst() ? c.getString(0) : null;
      }
    }
    Set<String> allowed = allowedEmployees.get(extras.getString("package"));
    Bundle result = new Bundle();
    result.putBoolean("allowed", allowed != null && allowed.contains(employeeId));
    return result;
  }
}
