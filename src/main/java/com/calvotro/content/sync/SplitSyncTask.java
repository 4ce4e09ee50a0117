/*
 * Lets a sync request choose which tables to sync. A "views" extra holding a JSON array of view
 * names selects the matching SyncTable views from the schema, in the array's order. Without the
 * extra, or when its value is not valid JSON, the parent class's default table list is used.
 */
package com.calvotro.content.sync;

import android.os.Bundle;

import com.calvotro.content.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SplitSyncTask extends SyncTask {

  private static final String VIEWS = "views";

  @Override
  public List<SyncTable> getSyncTables(Bundle extras) {
    String viewsString = null;
    if (extras != null) {
      viewsString = extras.getString(VIEWS);
    }
    if (viewsString == null) {
      return super.getSyncTables(extras);
    } else {
      List<SyncTable> syncTables = new ArrayList<SyncTable>();
      try {
        JSONArray viewNames = new JSONArray(viewsString);
        for (int i = 0; i < viewNames.length(); i++) {
          String viewName = viewNames.getString(i);
          for (View view : mSchema.getViews()) {
            // Names with no matching SyncTable are skipped, and only the first match for each name
            // is added.
            if (view instanceof SyncTable && view.getViewName().equals(viewName)) {
              syncTables.add((SyncTable) view);
              break;
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        syncTables = super.getSyncTables(extras);
      }
      return syncTables;
    }
  }
}
