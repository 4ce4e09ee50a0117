/*
 * Maps content URIs to values and MIME types. set registers a pattern under the next index, and
 * that index, returned by UriMatcher on a match, picks the value and the type from two parallel
 * lists; a URI that matches nothing throws IllegalArgumentException.
 */
package com.calvotro.content;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Router<T> {

  private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  private final List<T> mRoutes = new ArrayList<T>();
  private final List<String> mTypes = new ArrayList<String>();

  private int getIndex(Uri uri) {
    int index = mUriMatcher.match(uri);
    if (index == UriMatcher.NO_MATCH) throw new IllegalArgumentException("unknown content URI " + uri);
    return index;
  }

  public T get(Uri uri) {
    int index = getIndex(uri);
    return mRoutes.get(index);
  }

  public String getType(Uri uri) {
    int index = getIndex(uri);
    return mTypes.get(index);
  }

  public void set(String authority, String path, String type, T route) {
    // The index equals the list size before adding, which keeps matcher codes and list positions
    // aligned; the third call uses code 2.
    int index = mRoutes.size();
    mUriMatcher.addURI(authority, path, index);
    mRoutes.add(route);
    mTypes.add(type);
  }

}
