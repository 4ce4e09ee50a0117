/*
 * Shows a web page in a navigation activity, choosing its URL either from a URL extra or by
 * looking up the app named in the package extra and taking its EULA, privacy policy or support
 * link. onCreate reads the extras and, for an allowed URL extra, calls initWebView at once.
 * Otherwise onSetupComplete waits for ContentFetchTask to answer with a base help URL, then runs a
 * background lookup whose result goes to initWebView. initWebView records the URL, installs a
 * client that filters links and hides the progress bar or shows the error container, wires the
 * retry button and makes the first load attempt. The static factories build the intents that carry
 * the package, option and title extras read here.
 */
package com.calvotro.common.appcompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.appcompat.help.HelpUtils;
import com.calvotro.common.appcompat.help.contentful.ContentFetchTask;
import com.calvotro.common.appcompat.model.LocalizedAppData;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.MenuBuilder;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.sdk.v3.apps.App;

public class CommonWebViewActivity extends CommonNavigationActivity {

  public static final String EXTRA_PACKAGE_NAME = "clover.intent.extra.APP_PACKAGE_NAME";
  public static final String EXTRA_URL = "clover.intent.extra.URL";

  private static final String EXTRA_TITLE = "com.calvotro.intent.extra.TITLE";

  private static final String URL_OPTION = "com.calvotro.common.web.URL_OPTION";
  private static final String URL_OPTION_PRIVACY_POLICY = "com.calvotro.common.web.PRIVACY_POLICY";
  private static final String URL_OPTION_EULA = "com.calvotro.common.web.EULA";
  private static final String URL_OPTION_HELP = "com.calvotro.common.web.HELP";

  private WebView webView;
  private View errorWebView;
  private String webViewUrl;         // sometimes populated by the URL extra
  private String baseHelpUrl;
  private String extraPackageName;
  private CloverConnector cloverConnector;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    extraPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

    setContentView(R.layout.template_webview_layout);
    // Kept for the ContentFetchTask calls made by the retry button and by onSetupComplete.
    cloverConnector = (CloverConnector)getConnector("clover");

    webView = (WebView) findViewById(R.id.web_view);
    errorWebView = findViewById(R.id.errorContainer);

    if (intent.hasExtra(EXTRA_URL)) {
      // override the url
      String extraUrl = intent.getStringExtra(EXTRA_URL);
      if (extraUrl == null || Utils.isAllowedWebViewUrl(extraUrl)) {
        initWebView(extraUrl);
      } else {
        Toast.makeText(CommonWebViewActivity.this, getString(R.string.restricted_url), Toast.LENGTH_SHORT).show();
      }
    }

    if(intent.hasExtra(EXTRA_TITLE)){
      setTitle(intent.getStringExtra(EXTRA_TITLE));
    }

    // The progress bar stays up until a page finishes loading or showRetry hides it.
    showProgressBar();

    // For help pages the up indicator becomes the theme's close icon; ScreenUtils throws if the
    // theme does not define that attribute.
    if(URL_OPTION_HELP.equals(intent.getStringExtra(URL_OPTION))){
      getSupportActionBar().setHomeAsUpIndicator(ScreenUtils.getActionBarCloseIcon(CommonWebViewActivity.this));
    }
  }

  /**
   * reloadUrl may be null, and the retry handler captures it; null means a retry has to fetch a
   * help URL first.
   */
  private void initWebView(final String reloadUrl) {
    webViewUrl = reloadUrl;
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(Utils.isAllowedWebViewUrl(url)) {
          view.loadUrl(url);
        } else {
          Toast.makeText(CommonWebViewActivity.this, getString(R.string.restricted_url), Toast.LENGTH_SHORT).show();
        }
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideProgressBar();
      }

      @Override
      public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showRetry();
      }
    });

    Button retryButton = (Button)errorWebView.findViewById(R.id.retryButton);
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no URL known, a retry hands a callback to a new ContentFetchTask: a fetched URL
        // goes through tryLoad, and a failure shows the retry container again.
        if (reloadUrl == null) {
          new ContentFetchTask(getContext(), cloverConnector, new ContentFetchTask.ContentFetchCallback() {
            @Override
            public void onFetchComplete(String hepUrl) {
              tryLoad(hepUrl);
            }

            @Override
            public void onFetchFailed() {
              showRetry();
            }
          });
        } else {
          tryLoad(reloadUrl);
        }
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {
    });


    // The first attempt: a null URL goes straight to the error container so the user can retry.
    if (reloadUrl == null) {
      showRetry();
    } else {
      tryLoad(reloadUrl);
    }
  }

  /**
   * A null Clover does not block loading. Only an explicit DISCONNECTED state shows the retry
   * container, without touching the network.
   */
  public void tryLoad(String url) {
    Clover clover = getClover();
    if (clover != null && clover.getConnectionStatus() == Clover.ConnectionState.DISCONNECTED) {
      showRetry();
    } else {
      loadUrl(url);
    }
  }

  public void loadUrl(String url) {
    // The error container is hidden before loading so that a retry that succeeds shows the page.
    errorWebView.setVisibility(View.GONE);
    webView.setVisibility(View.VISIBLE);
    webView.loadUrl(url);
  }

  public void showRetry() {
    // The progress bar is hidden here as well; otherwise it would spin on top of the error view.
    hideProgressBar();
    webView.setVisibility(View.GONE);
    errorWebView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean isNavigationEnabled(Bundle savedInstanceState) {
    return false;
  }

  @Override
  public void onBackPressed() {
    // Back first walks the WebView's own history and closes the activity only when no earlier page
    // is left.
    if(webView.canGoBack()){
      webView.goBack();
    }else{
      super.onBackPressed();
    }
  }

  @Override
  protected boolean onSetupComplete() {
    // The lookup runs only when no URL extra was accepted and a package name is known. It is built
    // here but executed only from the fetch callback, so baseHelpUrl is set first.
    if(webViewUrl == null && extraPackageName != null) {
      final ConnectorSafeAsyncTask<Void, Void, String> urlLookup = new ConnectorSafeAsyncTask<Void, Void, String>(CommonWebViewActivity.this) {
        @Override
        protected String doInBackground(Void... params) {

          CloverConnector connector = (CloverConnector) getConnector("clover");
          App app = null;
          try {
            if(!TextUtils.isEmpty(extraPackageName)) {
              app = connector.getAppsByPackageName(extraPackageName);
            }
            String url = getLocalizedUrl(app, getClover(), baseHelpUrl);

            ALog.d(this, url);
            return url;

          } catch (Exception e) {
            ALog.e(this, e, "error retrieving url for: " + extraPackageName);
          }
          return baseHelpUrl;
        }

        @Override
        protected void onSafePostExecute(String url) {
          initWebView(url);
        }
      };

      new ContentFetchTask(this, cloverConnector, new ContentFetchTask.ContentFetchCallback() {
        @Override
        public void onFetchComplete(String hepUrl) {
          // The lookup starts only once the fetch has answered, so it reads the URL found here.
          baseHelpUrl = hepUrl;
          urlLookup.execute();
        }

        @Override
        public void onFetchFailed() {
          // On failure baseHelpUrl keeps its previous value, so the lookup falls back to that.
          urlLookup.execute();
        }
      });
    }

    return super.onSetupComplete();
  }

  @Override
  public MenuBuilder createMenuBuilder() {
    return MenuBuilder.createDefaultFromClover(this, getClover());
  }

  @Override
  public void onBackground() {
    // Hides the soft keyboard for the focused view before the base class handles going to the
    // background.
    View focusedControl = getCurrentFocus();
    if (focusedControl != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focusedControl.getWindowToken(), 0);
    }
    super.onBackground();
  }

  public static Intent createDefaultIntent(Context context){
    Intent intent = new Intent(context, CommonWebViewActivity.class);
    // Carries the caller's own package name, so the lookup in onSetupComplete targets the calling
    // app.
    intent.putExtra(EXTRA_PACKAGE_NAME, (context.getPackageName()));
    return intent;
  }

  public static Intent createDefaultIntentHelp(Context context){
    String title = context.getString(R.string.menuHelpActivityTitle);
    return createDefaultIntentHelp(context, title);
  }

  public static Intent createDefaultIntentHelp(Context context, String title){
    Intent intent;
    // If the separate help app is installed, its action receives the package extra; otherwise this
    // activity is used. Either intent gets the help option, and it gets the title only when the
    // title is non-empty.
    if (Utils.isPackageInstalled(context, "com.calvotro.help2"))
    {
      intent = new Intent("com.calvotro.intent.action.START_GET_HELP");
      intent.putExtra(EXTRA_PACKAGE_NAME, (context.getPackageName()));
    } else {
      intent = CommonWebViewActivity.createDefaultIntent(context);
    }
    intent.putExtra(URL_OPTION, URL_OPTION_HELP);
    if(!TextUtils.isEmpty(title)) {
      intent.putExtra(EXTRA_TITLE, title);
    }
    return intent;
  }

  public static Intent createDefaultIntentLegal(Context context){
    Intent intent = CommonWebViewActivity.createDefaultIntent(context);
    intent.putExtra(URL_OPTION, URL_OPTION_EULA);
    intent.putExtra(EXTRA_TITLE, context.getString(R.string.terms_of_service));
    return intent;
  }

  public static Intent createDefaultIntentPrivacy(Context context){
    Intent intent = CommonWebViewActivity.createDefaultIntent(context);
    intent.putExtra(URL_OPTION, URL_OPTION_PRIVACY_POLICY);
    intent.putExtra(EXTRA_TITLE, context.getString(R.string.privacy_policy));
    return intent;
  }

  /**
   * Picks the app's localized link according to URL_OPTION. For the help option a non-empty
   * support URL gets device information added by HelpUtils. An empty result, or an option not
   * listed, returns def.
   */
  private String getLocalizedUrl(App app, Clover clover, String def) {
    if(app == null){
      return def;
    }
    LocalizedAppData localizedAppData = new LocalizedAppData(app, getLocaleString(clover));

    String result = "";
    String urlOption = getIntent().getStringExtra(URL_OPTION);
    switch(urlOption){
      case URL_OPTION_EULA:
        result = localizedAppData.getEula();
        break;
      case URL_OPTION_PRIVACY_POLICY:
        result = localizedAppData.getPrivacyPolicy();
        break;
      case URL_OPTION_HELP:
        result = localizedAppData.getSupportUrl();
        if(!TextUtils.isEmpty(result)) {
          result = HelpUtils.addDeviceToUrl(result);
        }
        break;
      default:
        break;
    }
    ALog.d(this, urlOption + " == " + result);

    return !TextUtils.isEmpty(result) ? result : def;
  }

  private String getLocaleString(Clover clover) {
    // Returns the merchant's locale as a string, or null when the Clover, the merchant or the
    // locale is missing.
    if(clover != null && clover.getMerchant() != null && clover.getMerchant().getLocale() != null){
      return clover.getMerchant().getLocale().toString();
    }
    return null;
  }
}
