package com.calvotro.common.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.sdk.Employee;
import com.calvotro.sdk.Ids;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.v3.base.Reference;
import com.fasterxml.jackson.databind.util.StdConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Small helpers shared by the screens and requests of the library.
 */
public final class Utils {
  /** Web views open only pages of these hosts (and their subdomains), over https. */
  private static final String[] ALLOWED_WEB_VIEW_HOSTS = { "calvotro.com" };

  private Utils() { }

  public static boolean nullOrEmpty(String s) {
    // Whitespace counts as content, so " " isn't empty.
    return s == null || s.length() == 0;
  }

  /** The value held to the long range: a double beyond it gives Long.MIN_VALUE or Long.MAX_VALUE. */
  public static long cropLong(double value) {
    // NaN casts to 0, and fractions are cut toward zero: -2.7 gives -2.
    return (long) value;
  }

  @SafeVarargs
  public static <T> List<T> asList(T... items) {
    // A resizable copy, unlike the fixed-size list from Arrays.asList.
    return new ArrayList<T>(Arrays.asList(items));
  }

  /** "LINE_ITEM" becomes "Line Item". */
  public static String toTitleCase(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    boolean start = true;
    for (char c : s.toCharArray()) {
      // Each underscore or space becomes one space, and runs aren't merged: "A__B" gives "A  B".
      if (c == '_' || Character.isWhitespace(c)) {
        sb.append(' ');
        start = true;
      } else {
        sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
        start = false;
      }
    }
    return sb.toString();
  }

  public static Intent createIntent(String action) {
    Intent intent = new Intent(action);
    // Needed to start an activity from a context that isn't an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // No connectivity service counts as offline.
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** The app market's page of the calling app, so the user can update it. */
  public static void showInstalledAppMarketPage(Context context) {
    Intent intent = createIntent(Intent.ACTION_VIEW);
    // Without a market app, the app's details screen opens instead.
    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      showInstalledAppDetails(context);
    }
  }

  /** The system's details screen of the calling app. */
  public static void showInstalledAppDetails(Context context) {
    Intent intent = createIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    context.startActivity(intent);
  }

  public static void toastLong(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  public static void showErrorDialog(Context context, String title, String message) {
    new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }

  /** Only https pages of the allowed hosts may be shown in a web view. */
  public static boolean isAllowedWebViewUrl(String url) {
    if (url == null) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    // Any other scheme, or a url without a host, is refused.
    if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
      return false;
    }
    // Locale.US keeps the lowercasing independent of the device locale.
    host = host.toLowerCase(Locale.US);
    for (String allowed : ALLOWED_WEB_VIEW_HOSTS) {
      // The leading dot admits only real subdomains; a host that merely ends in the same letters
      // fails.
      if (host.equals(allowed) || host.endsWith("." + allowed)) {
        return true;
      }
    }
    return false;
  }

  public static <T> String buildCommaSeparatedString(Collection<T> items, StdConverter<T, String> converter) {
    // An empty collection gives "".
    StringBuilder sb = new StringBuilder();
    for (T item : items) {
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(converter.convert(item));
    }
    return sb.toString();
  }

  /** Every set that takes one element of each given set. */
  public static <T> Set<Set<T>> cartesianProduct(Set<? extends Set<T>> sets) {
    Set<Set<T>> result = new HashSet<Set<T>>();
    // The result starts as one empty set, so no sets give one empty combination and any empty set
    // gives none.
    result.add(Collections.<T>emptySet());
    for (Set<T> set : sets) {
      Set<Set<T>> next = new HashSet<Set<T>>();
      for (Set<T> partial : result) {
        for (T element : set) {
          Set<T> combination = new LinkedHashSet<T>(partial);
          // {a, b} and {c} give {a, c} and {b, c}. Combinations that come out equal are kept once.
          combination.add(element);
          next.add(combination);
        }
      }
      result = next;
    }
    return result;
  }

  public static String formatDateTime(Date date) {
    // Default locale, with a medium date and a short time.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
  }

  public static String formatPrinterDateTime(Date date) {
    // A fixed pattern in every locale; only the month names and the AM/PM marker follow the
    // default locale.
    return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(date);
  }

  /** The REST form of a list: {"elements": [...]}. */
  public static <T> JSONObject toElements(List<T> items, StdConverter<T, JSONObject> converter) {
    JSONArray elements = new JSONArray();
    for (T item : items) {
      elements.put(converter.convert(item));
    }
    JSONObject json = new JSONObject();
    try {
      json.put("elements", elements);
    } catch (JSONException e) {
      // Not reached with a non-null name and an array value; rethrown unchecked all the same.
      throw new IllegalStateException(e);
    }
    return json;
  }

  /** The items of a REST list answer {"elements": [...]}; no elements give an empty list. */
  public static <T> List<T> elementsResponseToList(String json, StdConverter<JSONObject, T> converter) throws JSONException {
    // A missing or non-array "elements" gives an empty list. Malformed JSON or an element that
    // isn't an object throws JSONException.
    JSONArray elements = new JSONObject(json).optJSONArray("elements");
    List<T> items = new ArrayList<T>();
    if (elements != null) {
      for (int i = 0; i < elements.length(); i++) {
        items.add(converter.convert(elements.getJSONObject(i)));
      }
    }
    return items;
  }

  /**
   * Fills the common fields of a request before it is sent: a request id and time where it has
   * none, the acting employee where it names none, and the test-mode flag. Other objects are left
   * as they are.
   */
  public static void updateBaseRequest(Object request, String activeEmployeeId, boolean testing) {
    if (!(request instanceof CoreBaseRequest)) {
      return;
    }
    CoreBaseRequest baseRequest = (CoreBaseRequest) request;
    // Only unset fields are filled, so a request sent again keeps its id and time.
    if (baseRequest.requestUuid == null) {
      baseRequest.requestUuid = Ids.toUUID(Ids.uuid128());
    }
    if (baseRequest.requestTime == null) {
      baseRequest.requestTime = System.currentTimeMillis();
    }
    if (baseRequest.accountId == null) {
      baseRequest.accountId = activeEmployeeId;
    }
    // Test mode is always overwritten.
    baseRequest.testing = testing;
  }

  /** As above, with the merchant's active employee and test mode. */
  public static void updateBaseRequest(Object request, Merchant merchant) {
    // The merchant must not be null. With no active employee, an unset accountId stays null.
    Employee employee = merchant.getActiveEmployee();
    updateBaseRequest(request, employee == null ? null : employee.getId(), merchant.isTesting());
  }

  /** The ids of the references; none for a null list. */
  public static List<String> refListToStringIdList(List<Reference> references) {
    List<String> ids = new ArrayList<String>();
    if (references != null) {
      for (Reference reference : references) {
        ids.add(reference.getId());
      }
    }
    return ids;
  }
}
