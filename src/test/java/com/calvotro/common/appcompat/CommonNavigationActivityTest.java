/*
 * Exercises the web-view and settings-navigation screens: URL loading and its allow list, the
 * retry panel for a disconnected device or a missing help URL, the settings drawer's help footer,
 * and the fallback from an app's support page to a help site for the merchant's country.
 * startWithSetup signs in an employee and grants the app access to the merchants provider. It also
 * injects a FixedInjector whose service manager offers only a connector built on the given Clover
 * and App. helpSites seeds the help-space database that helpSite and the fallback test read. The
 * help lookups finish later, so those tests poll the main looper.
 */
package com.calvotro.common.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calvotro.common.appcompat.help.contentful.ContentFetchTask;
import com.calvotro.common.appcompat.help.vault.HelpSpace;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.apps.App;
import com.calvotro.sdk.v3.employees.Employee;
import com.contentful.vault.Vault;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class CommonNavigationActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Registered for every test; startWithSetup grants this app access to it for employee E1.
   */
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");

  @Test
  public void theWebPageOfTheUrlExtraOpensUnderItsTitleAndHomeClosesIt() {
    // The legal variant is what sets the title "Terms of service" checked below; the extra only
    // supplies the page.
    Intent intent = CommonWebViewActivity.createDefaultIntentLegal(app)
        .putExtra(CommonWebViewActivity.EXTRA_URL, "https://www.calvotro.com/terms");
    CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();

    assertEquals("https://www.calvotro.com/terms", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    assertEquals("Terms of service", activity.getTitle().toString());
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void urlsOffTheAllowListAreNotOpenedFromTheIntentNorFromALink() {
    // The same host over plain http is refused: nothing is loaded and a toast explains why, while
    // the https form below does load.
    Intent intent = CommonWebViewActivity.createDefaultIntent(app).putExtra(CommonWebViewActivity.EXTRA_URL, "http://www.calvotro.com/");
    CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    assertEquals("This page can't be opened here.", ShadowToast.getTextOfLatestToast());

    intent.putExtra(CommonWebViewActivity.EXTRA_URL, "https://www.calvotro.com/");
    activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    WebView webView = activity.findViewById(R.id.web_view);
    // Cleared so the toast asserted next can only come from the link click.
    ShadowToast.reset();
    // Returning true tells the WebView to skip the navigation, so the last loaded URL stays the
    // start page and only the toast results.
    assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/"));
    assertEquals("https://www.calvotro.com/", shadowOf(webView).getLastLoadedUrl());
    assertEquals("This page can't be opened here.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void helpForTheAppOpensItsSupportPageInTheMerchantsLanguageWithTheDevice() throws Exception {
    Bundle merchantData = new Bundle();
    merchantData.putString("locale", "fr_CA");
    // The app has a default support URL and one for fr_CA. The merchant's fr_CA locale selects the
    // French one, and the device model is appended as a device query parameter.
    App helpApp = new App(new JSONObject().put("supportUrl", "https://support.calvotro.com/en")
        .put("locales", new JSONArray().put(new JSONObject().put("locale", "fr_CA").put("supportUrl", "https://support.calvotro.com/fr"))));
    CommonWebViewActivity activity = startWithSetup(CommonWebViewActivity.createDefaultIntentHelp(app), new Clover(merchantData, new Bundle()), helpApp);
    WebView webView = activity.findViewById(R.id.web_view);
    // Waits at most about 5 s (500 rounds of idling plus a 10 ms sleep) for the help URL to be
    // resolved and loaded.
    for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }

    assertEquals("https://support.calvotro.com/fr?device=" + Build.MODEL, shadowOf(webView).getLastLoadedUrl());
    assertEquals("Help", activity.getTitle().toString());
    Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
    // A help screen shows a close icon as its navigation button, not the back arrow.
    assertEquals(R.drawable.ic_menu_close_24dp, shadowOf(actionBar.getNavigationIcon()).getCreatedFromResId());
  }

  @Test
  public void aDisconnectedDeviceGetsTheRetryPanelAndRetryLoadsThePageOnceConnected() throws Exception {
    Bundle local = new Bundle();
    // The state is stored by enum name in the device-local bundle.
    local.putString("connectionState", Clover.ConnectionState.DISCONNECTED.name());
    Clover clover = new Clover(new Bundle(), local);
    Intent intent = CommonWebViewActivity.createDefaultIntent(app).putExtra(CommonWebViewActivity.EXTRA_URL, "https://www.calvotro.com/help");
    CommonWebViewActivity activity = startWithSetup(intent, clover, null);
    WebView webView = activity.findViewById(R.id.web_view);
    assertEquals(View.GONE, webView.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.errorContainer).getVisibility());
    assertNull(shadowOf(webView).getLastLoadedUrl());

    local.putString("connectionState", Clover.ConnectionState.CONNECTED.name());
    // The activity holds this same Clover object, so the retry below reads the new connected
    // state.
    clover.putLocal(local);
    // Retry checks the connection again; now connected, it swaps the panel for the web view and
    // loads the URL from the intent.
    activity.findViewById(R.id.retryButton).performClick();
    assertEquals(View.VISIBLE, webView.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.errorContainer).getVisibility());
    assertEquals("https://www.calvotro.com/help", shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void helpWithNoUrlFoundShowsTheRetryPanel() throws Exception {
    // With no merchant locale and no App for the package, no help URL can be derived, and the
    // retry panel is the expected outcome.
    CommonWebViewActivity activity = startWithSetup(CommonWebViewActivity.createDefaultIntentHelp(app), new Clover(new Bundle(), new Bundle()), null);
    View retryPanel = activity.findViewById(R.id.errorContainer);
    for (int i = 0; i < 500 && retryPanel.getVisibility() != View.VISIBLE; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }

    assertEquals(View.VISIBLE, retryPanel.getVisibility());
    // The progress indicator is hidden when the panel is shown, so it does not keep spinning
    // behind it.
    assertEquals(View.GONE, activity.findViewById(R.id.navigation_progress).getVisibility());
  }

  @Test
  public void theSettingsScreensDrawerOpensFromHomeAndItsShownFooterOpensHelp() {
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    // Lets the drawer's posted open work and its timers run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // No frames are drawn here, so the drawer's slide is stepped on by hand.
    drawer.computeScroll();
    assertTrue(drawer.isDrawerVisible(GravityCompat.START));

    View help = activity.findViewById(R.id.menu_help);
    // isShown also requires every ancestor to be visible, so the footer is really displayed and
    // not merely inflated.
    assertTrue(help.isShown());
    help.performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
    // The footer's intent names its page through the URL option extra rather than through a URL.
    assertEquals("Help", started.getStringExtra("com.calvotro.intent.extra.TITLE"));
    assertEquals("com.calvotro.common.web.HELP", started.getStringExtra("com.calvotro.common.web.URL_OPTION"));
  }

  @Test
  public void helpForAnAppTheCatalogueLacksOpensTheHelpSiteOfTheMerchantsCountry() throws Exception {
    helpSites();
    Bundle merchantData = new Bundle();
    merchantData.putString("locale", "fr_CA");
    // helpApp is null, so the app lookup yields no support URL and the help site of the merchant's
    // country is used instead.
    CommonWebViewActivity activity = startWithSetup(CommonWebViewActivity.createDefaultIntentHelp(app), new Clover(merchantData, new Bundle()), null);
    WebView webView = activity.findViewById(R.id.web_view);
    for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }

    // fr_CA maps to the country row ca and its linked language fr.
    assertEquals("https://help.calvotro.com/ca/fr", shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void theHelpSiteFallbackIsTheMerchantsCountryInItsLanguageElseTheCountrysFirst() throws Exception {
    helpSites();
    // fr_CA: the country ca links the language fr, so its French site is used.
    assertEquals("https://help.calvotro.com/ca/fr", helpSite("fr_CA"));
    // de_CA: ca links no de language, so it falls back to en, the language linked with 0 in the
    // last column.
    assertEquals("https://help.calvotro.com/ca/en", helpSite("de_CA"));
    // DE's country row carries 1 in its last column where CA's carries 0, and that country yields
    // no site.
    assertNull("a country in preview", helpSite("de_DE"));
    // US has no country row at all.
    assertNull("a country not served", helpSite("en_US"));
  }

  /**
   * Writes rows straight into the help-space database the lookup reads: countries CA and DE, the
   * languages en, fr and de, the type of each entry, and links from each country to its languages.
   * INSERT OR REPLACE keeps a second call in the same test from failing on duplicate keys.
   */
  private void helpSites() {
    SQLiteDatabase db = Vault.with(app, HelpSpace.class).getReadableDatabase();
    db.execSQL("INSERT OR REPLACE INTO `entry_c3vwcg9ydgvkq291bnryeq$en-US` VALUES ('ca', '2020', null, 'CA', 0), ('de', '2020', null, 'DE', 1)");
    db.execSQL("INSERT OR REPLACE INTO `entry_bgfuz3vhz2u$en-US` VALUES ('en', '2020', null, 'en'), ('fr', '2020', null, 'fr'), ('de-de', '2020', null, 'de')");
    db.execSQL("INSERT OR REPLACE INTO entry_types VALUES ('ca', 'supportedCountry'), ('de', 'supportedCountry'), ('en', 'language'), ('fr', 'language'), ('de-de', 'language')");
    // The last column differs per link: ca to en is 0 and ca to fr is 1, and en is the language
    // the de_CA case falls back to.
    db.execSQL("INSERT OR REPLACE INTO `links$en-US` VALUES ('ca', 'en', 'languages', 0, 0), ('ca', 'fr', 'languages', 0, 1), ('de', 'de-de', 'languages', 0, 0)");
  }

  /**
   * Runs a ContentFetchTask for a merchant of the given locale and returns the URL it reports. The
   * result is null when the task reports failure or nothing arrives within about 5 s.
   */
  private String helpSite(String merchantLocale) throws Exception {
    Bundle data = new Bundle();
    data.putString("locale", merchantLocale);
    Clover clover = new Clover(data, new Bundle());
    // Slot 0 holds the URL and slot 1 marks that either callback ran, so the wait also ends on
    // failure; an array lets the anonymous callbacks write to it.
    String[] outcome = new String[2];
    // Only getClover is overridden, so the task sees the merchant data built above; the other
    // constructor arguments are null.
    new ContentFetchTask(app, new CloverConnector(app, null, null) {
      @Override
      public Clover getClover() {
        return clover;
      }
    }, new ContentFetchTask.ContentFetchCallback() {
      @Override
      public void onFetchComplete(String helpUrl) {
        outcome[0] = helpUrl;
        outcome[1] = "done";
      }

      @Override
      public void onFetchFailed() {
        outcome[1] = "done";
      }
    });
    for (int i = 0; i < 500 && outcome[1] == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return outcome[0];
  }

  /**
   * An empty, concrete subclass through which the test launches the settings navigation screen.
   */
  public static class SettingsActivity extends CommonSettingsNavActivity {
  }

  /**
   * Builds the activity without creating it, injects the dependencies into that instance, and only
   * then runs setup, so onCreate already finds the merchant, Clover, employee and service manager.
   * Running setup before the injection would let onCreate run without them.
   */
  private CommonWebViewActivity startWithSetup(Intent intent, Clover clover, App helpApp) throws Exception {
    // Signs in E1, the same id as the injected employee, and grants this package access to the
    // merchants provider for E1.
    FixedInjector.signIn(app, "E1", "EMPLOYEE");
    merchants.allow(app.getPackageName(), "E1");
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent);
    new FixedInjector(clover.getMerchant(), clover, employee) {
      @Override
      protected ServiceConnectorManager getServiceConnectorManager(Context context, Account account, ServiceConnector.OnServiceConnectedListener listener) {
        // The Clover service knows the app; no other service is on this device.
        return new ServiceConnectorManager(context, account, listener) {
          @Override
          protected ServiceConnector createConnector(Context context, Account account, String id, ServiceConnector.OnServiceConnectedListener connectListener) {
            // Any connector id other than "clover" gets null, so the activity works with this one
            // connector alone.
            return !"clover".equals(id) ? null : new CloverConnector(context, account, connectListener) {
              @Override
              public App getAppsByPackageName(String packageName) {
                // The app catalogue knows only this package; for it, the test's App is returned,
                // which may be null.
                return app.getPackageName().equals(packageName) ? helpApp : null;
              }

              @Override
              public Clover getClover() {
                return clover;
              }
            };
          }
        };
      }
    }.injectDependency(controller.get());
    return controller.setup().get();
  }
}
