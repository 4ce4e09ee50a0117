package com.calvotro.common.appcompat.help.contentful;

import android.content.Context;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.appcompat.R;
import com.calvotro.common.appcompat.help.vault.HelpSpace;
import com.calvotro.common.appcompat.help.vault.Language;
import com.calvotro.common.appcompat.help.vault.SupportedCountry;
import com.calvotro.common.appcompat.help.vault.SupportedCountry$Fields;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.clover.CloverConnector;
import com.contentful.java.cda.CDAClient;
import com.contentful.vault.SyncCallback;
import com.contentful.vault.SyncConfig;
import com.contentful.vault.SyncResult;
import com.contentful.vault.Vault;

import java.util.Locale;

/**
 * Finds the help site of the merchant's country, in the merchant's language where the site has it:
 * the help space is synced into the Vault copy (when the app holds the space's token), then the
 * merchant's country is looked up there. Starts once made; the callback hears on the main thread.
 */
public class ContentFetchTask {

  /**
   * Answered on the main thread. A help url comes back when the country is served. onFetchFailed
   * comes back for no country, preview mode, no languages or any lookup error.
   */
  public interface ContentFetchCallback {
    void onFetchComplete(String helpUrl);

    void onFetchFailed();
  }

  private final Context context;
  private final CloverConnector connector;
  private final ContentFetchCallback callback;

  /**
   * Work starts here, so constructing the task is all a caller does.
   */
  public ContentFetchTask(Context context, CloverConnector connector, ContentFetchCallback callback) {
    this.context = context;
    this.connector = connector;
    this.callback = callback;
    String token = context.getString(R.string.help_content_token);
    if (TextUtils.isEmpty(token)) {
      // Nothing to sync with; what an earlier sync left is still looked up.
      lookUp();
      return;
    }
    // The sync uses HelpSpace.ID, the same id that HelpSpace$$SpaceHelper returns from
    // getSpaceId().
    CDAClient client = CDAClient.builder().setSpace(HelpSpace.ID).setToken(token).build();
    Vault.with(context, HelpSpace.class).requestSync(SyncConfig.builder().setClient(client).build(), new SyncCallback() {
      @Override
      public void onResult(SyncResult result) {
        // A failed sync keeps the earlier copy, which is looked up all the same.
        lookUp();
      }
    });
  }

  private void lookUp() {
    new ConnectorSafeAsyncTask<Void, Void, String>(context) {
      @Override
      protected String doInBackground(Void... params) {
        try {
          // The lookup goes by the merchant's country code, e.g. "CA". Anything thrown here ends
          // as onFetchFailed.
          Locale locale = connector.getClover().getMerchant().getLocale();
          SupportedCountry country = Vault.with(context, HelpSpace.class).fetch(SupportedCountry.class)
              .where(SupportedCountry$Fields.COUNTRY + " = ?", locale.getCountry()).first();
          // A country still in preview mode is not served yet.
          if (country == null || country.isPreviewMode() || country.getLanguages().isEmpty()) {
            return null;
          }
          // The country's first language is the fallback. A case-insensitive match on the
          // merchant's language replaces it, and the last match wins: fr_CA with languages en, fr
          // gives fr.
          String languageCode = country.getLanguages().get(0).getLanguageCode();
          for (Language language : country.getLanguages()) {
            if (language.getLanguageCode().equalsIgnoreCase(locale.getLanguage())) {
              languageCode = language.getLanguageCode();
            }
          }
          // Locale.US keeps the lowercasing the same on every device locale, so country CA gives
          // base/ca/fr.
          return context.getString(R.string.help_base_url) + "/" + country.getCountry().toLowerCase(Locale.US) + "/" + languageCode;
        } catch (Exception e) {
          ALog.w(this, e, "help content lookup failed");
          return null;
        }
      }

      @Override
      protected void onSafePostExecute(String helpUrl) {
        // Null stands for every failure in doInBackground.
        if (helpUrl == null) {
          callback.onFetchFailed();
        } else {
          callback.onFetchComplete(helpUrl);
        }
      }
    }.execute();
  }
}
