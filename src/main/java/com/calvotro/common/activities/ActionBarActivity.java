/*
 * Base activity that tracks whether a card reader is reachable and rebuilds the action bar's
 * options menu from the current merchant's state. The card-read, reader-open and screen receivers
 * are registered in onResume and unregistered in onPause. Each one updates cardReaderStatus, calls
 * a subclass hook and invalidates the options menu, so onPrepareOptionsMenu rebuilds it through
 * refreshMenu. Menu item ids are ordinals of OptionsMenu, and onOptionsItemSelected maps an id
 * back to its enum value to choose an action. Subclasses supply the merchant manager, getMerchant
 * and home handling.
 */
package com.calvotro.common.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.cardreader.CardReader;
import com.calvotro.common.cardreader.ReadCardResult;
import com.calvotro.common.fragments.DisableSelfServiceDialogFragment;
import com.calvotro.common.util.Launch;
import com.calvotro.common.util.ScreenReceiver;
import com.calvotro.common.util.Utils;
import com.calvotro.sdk.Employee;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantManager;
import com.calvotro.sdk.MerchantSource;
import com.calvotro.sdk.util.Platform;

@Deprecated
public abstract class ActionBarActivity extends Activity implements MerchantSource {

  private static final String TAG = ActionBarActivity.class.getSimpleName();

  /**
   * Only this code is acted on in actionConfirmed; dialogs that call back with it trigger logout.
   */
  private static int LOGOUT_CONFIRMATION = 2;

  /**
   * Created in onCreate, so onCreate must run before onResume registers receivers on it.
   */
  private CardReader cardReader;
  /**
   * Captured in onCreateOptionsMenu and null before that, so refreshMenu() and the employee
   * submenu in showUser do nothing until the menu exists.
   */
  private Menu mAppMenu;

  /**
   * When non-null, refreshMenu adds a printer_error item whose title is this text.
   */
  public String printStatus = null;
  /**
   * Stays DISCONNECTED until a read callback reports success or an empty read.
   */
  private CardReaderStatus cardReaderStatus = CardReaderStatus.DISCONNECTED;

  public enum CardReaderStatus {
    CONNECTED(R.string.cardReaderStatusConnected),
    DISCONNECTED(R.string.cardReaderStatusDisconnected);

    private final int messageId;

    CardReaderStatus(int messageId) {
      this.messageId = messageId;
    }

    String getDisplayMessage(Context context) {
      return context.getString(messageId);
    }
  }

  /**
   * Item ids are these ordinals and onOptionsItemSelected indexes values() by item id, so
   * reordering or inserting constants changes every id. For example, refresh is ordinal 5, its
   * item gets id 5, and values()[5] gives refresh back.
   */
  public enum OptionsMenu {
    updates,
    offline,
    add_test_mode,
    remove_test_mode,
    new_update,
    refresh,
    user_group,
    user_menu,
    user_clockin,
    user_logout,
    user_single,
    user_name,
    setup,
    print_queue,
    help,
    accounts,
    exit,
    home,
    printer_error,
    card_reader_status
  };

  // View ids of the optional test-mode indicators in the left and right corners
  // of the activity (if the activity implementation has them).
  private int testModeLeftId = -1;
  private int testModeRightId = -1;


  /**
   * Receives updates from the Card Reader service.
   */
  private final CardReader.CardReadReceiver readCardReceiver
      = new CardReader.CardReadReceiver() {

    // A read that succeeds or finds no card both show the reader answered, so either one marks it
    // connected and redraws the menu.
    @Override
    protected void onReadCardSuccess(ReadCardResult result) {
      cardReaderStatus = CardReaderStatus.CONNECTED;
      onCardReaderConnected();
      invalidateOptionsMenu();
    }

    @Override
    protected void onReadCardEmpty() {
      cardReaderStatus = CardReaderStatus.CONNECTED;
      onCardReaderConnected();
      invalidateOptionsMenu();
    }

    // A failed read leaves cardReaderStatus as it was.
    @Override
    protected void onReadCardFailure(int reason, String message) { }
  };

  private final ScreenReceiver screenReceiver
      = new ScreenReceiver(this) {
    @Override
    protected void onScreenOff() {
      cardReaderStatus = CardReaderStatus.DISCONNECTED;
      onCardReaderDisconnected();
      invalidateOptionsMenu();
    }

    @Override
    protected void onScreenOn() {
    }
  };

  private final CardReader.OpenReaderReceiver openReaderReceiver
      = new CardReader.OpenReaderReceiver() {
    // Opening the reader successfully does not set CONNECTED; only the read callbacks do, while
    // open failure and close both set DISCONNECTED.
    @Override protected void onOpenReaderSuccess() { }
    @Override protected void onOpenReaderFailure() {
      cardReaderStatus = CardReaderStatus.DISCONNECTED;
      onCardReaderDisconnected();
      invalidateOptionsMenu();
    }
    @Override protected void onReaderClose() {
      cardReaderStatus = CardReaderStatus.DISCONNECTED;
      onCardReaderDisconnected();
      invalidateOptionsMenu();
    }
  };


  /**
   * Callback from the system when activity is created.
   */
  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    cardReader = new CardReader(this);
  }

  // Returns the merchant manager, which is type-specific, thus requiring our generic handling
  protected abstract MerchantManager getMerchantManager();

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister calls in onPause, so status callbacks arrive only while the
    // activity is resumed.
    cardReader.register(readCardReceiver);
    cardReader.register(openReaderReceiver);
    screenReceiver.register();
    refreshActionBar();
  }

  @Override
  public void onPause() {
    cardReader.unregister(readCardReceiver);
    cardReader.unregister(openReaderReceiver);
    screenReceiver.unregister();
    super.onPause();
  }

  /**
   * Builds a single-choice list of merchant names with the active merchant preselected. currentIdx
   * ends as the last active index, or -1 for no preselection; with three merchants where the
   * second is active it is 1. Choosing a row activates that merchant. The positive button starts
   * adding a new one. Nothing is shown when there is no manager.
   */
  private void showMerchantsDialog(final Merchant[] merchants) {

    final MerchantManager manager = getMerchantManager();
    if (manager != null) {

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.accountPickerTitle));
      int currentIdx = -1;
      int size = merchants.length;
      String [] names = new String[size];
      for(int i = 0; i < size; i++) {
        names[i] = merchants[i].getName();
        if (merchants[i].isActive())
          currentIdx = i;
      }
      builder.setSingleChoiceItems(names, currentIdx, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          Merchant merchant = merchants[which];
          merchant.setActive();
        }
      });
      builder.setPositiveButton(getResources().getString(R.string.accountPickerNewAccount), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          manager.addMerchant(null);
        }
      });
      builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });

      builder.show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    getMerchant();

    // The home button is handled apart because its id is not an OptionsMenu ordinal.
    if (item.getItemId() == android.R.id.home) {
      onHomePressed();
    } else {
      try {
        // An item added without an id, such as the syncing label, has id 0 and maps to updates,
        // which falls through to default.
        OptionsMenu menuId = OptionsMenu.values()[item.getItemId()];
        switch (menuId) {
          case refresh:
            systemWideRefresh();
            break;
          case setup:
            Launch.startSetup(this, null);
            break;
          // A printer error item and the print queue item both open the print queue.
          case printer_error:
          case print_queue:
            startActivity(Utils.createIntent("com.calvotro.intent.action.START_PRINT_QUEUE"));
            break;
          case help:
            startActivity(Utils.createIntent("com.calvotro.intent.action.START_HELP"));
            break;
          case exit:
            this.showDialog(DisableSelfServiceDialogFragment.newInstance());
            break;
          case user_logout:
            logout();
            break;
          default:
            break;
        }
      } catch (ActivityNotFoundException e) {
        ALog.e(this, "Unable to start activity");
      } catch (NullPointerException e) {
        ALog.e(this, "Menu option unavailable");
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Uses the single tag "dialog", so the previous dialog is removed in the same transaction that
   * shows the new one and at most one such dialog is present.
   */
  public void showDialog(DialogFragment newFragment) {
    // Replace any existing dialog fragment.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }

    // Create and show the dialog.
    newFragment.show(ft, "dialog");
  }

  /**
   * Opens the merchant picker when merchants exist, otherwise goes straight to adding a merchant.
   */
  private void addAccount() {
    MerchantManager manager = getMerchantManager();
    if (manager != null) {
      Merchant[] merchants = manager.getMerchants();
      if (merchants != null && merchants.length != 0) {
        showMerchantsDialog(merchants);
      } else {
        manager.addMerchant(null);
      }
    }
  }

  /**
   * Logs out only when the active employee has a PIN, then starts PIN login; without a merchant,
   * employee or PIN nothing happens.
   */
  public void logout() {

    Merchant merchant = getMerchant();
    if (merchant != null) {
      Employee e = merchant.getActiveEmployee();
      if (e != null && e.isPinSet()) {
        merchant.logout();
        Intent intent = new Intent("com.calvotro.intent.action.START_PIN_LOGIN");
        startActivity(intent);
      }

    }
  }

  public void toastLong(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  // Display optional confirmation dialogs, as they are defined.
  // Called back from the dialog.
  public void actionConfirmed(int confirmationType) {
    if (confirmationType == LOGOUT_CONFIRMATION) {
      logout();
    }
  }

  // Initial onPrepareOptionsMenu is not called until the menu is actually shown.
  // This allows the menu to dynamically reflect new information used in refreshMenu() prior
  // to displaying the menu.
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // The base menu is rebuilt here on each preparation, so invalidateOptionsMenu is enough to
    // refresh it.
    refreshMenu(menu);
    return super.onPrepareOptionsMenu(menu);
  }

  // Capture the application main menu, which is then available later to set up to the host
  // activity's action bar.
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    mAppMenu = menu;
    return super.onCreateOptionsMenu(menu);
  }

  protected void refreshMenu() {
     refreshMenu(mAppMenu);
  }

  // Each time the options menu is triggered, the menu is rebuilt dynamically, given
  // configurable aspects of the merchant environment, as well as activity context.
  protected void refreshMenu(Menu menu) {

    if (menu == null) return;
    // Cleared before the checks below, so an unbound manager or missing merchant leaves the menu
    // empty rather than stale.
    menu.clear();

    MerchantManager merchantManager = getMerchantManager();
    if (merchantManager == null || !merchantManager.isBound()) return;

    Merchant m = getMerchant();
    if (m == null) return;

    Resources res = getResources();

    // See if the merchant is offline
    if (m.getConnectionStatus() == Merchant.ConnectionState.DISCONNECTED) {
      // The offline icon appears only while the merchant reports a disconnected connection.
      menu.add(0, OptionsMenu.offline.ordinal(), 0, res.getString(R.string.menuOffline))
          .setIcon(res.getDrawable(R.drawable.icon_offline)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    if(printStatus != null) {
      menu.add(0, OptionsMenu.printer_error.ordinal(), 0, printStatus)
          .setIcon(res.getDrawable(R.drawable.icon_printer)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    // The action bar background is switched on every rebuild, so leaving test mode restores the
    // normal background.
    if (m != null && m.isTesting()) {
      getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.testmode));
    } else {
      getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs__ab_solid_dark_holo));
    }

    // See if we are syncing...
    if( m.isSyncing()) {
      // Added without an id; it is a label, and selecting it maps to the no-op default.
      menu.add(res.getString(R.string.menuSyncing)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    menu.add(0, OptionsMenu.refresh.ordinal(), 0, res.getString(R.string.menuRefresh))
        .setIcon(res.getDrawable(R.drawable.ic_menu_refresh))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    // showUser adds the employee submenu to mAppMenu, not to the menu passed in, so it appears
    // only when they are the same menu.
    showUser();

    // In self-service mode Exit replaces setup, print queue and help.
    if (m != null && m.isSelfServiceEnabled()) {
      menu.add(0, OptionsMenu.exit.ordinal(), 0, res.getString(R.string.menuExit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else {
      menu.add(0, OptionsMenu.setup.ordinal(), 0, res.getString(R.string.menuSetupTitle)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      menu.add(0, OptionsMenu.print_queue.ordinal(), 0, res.getString(R.string.menuPrinterQueueTitle)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      menu.add(0, OptionsMenu.help.ordinal(), 0, res.getString(R.string.menuHelpActivityTitle)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }
  }

  /**
   * Expects a non-null merchant; its caller showUser has already checked.
   */
  private boolean isLogoutAllowed() {
    Merchant merchant = getMerchant();
    Employee e = merchant.getActiveEmployee();
    if (e != null && e.isPinSet()) {
      return true;
    }
    return false;
  }

  /**
   * Off the Clover platform, picks one of three outcomes from the merchant's state. In
   * self-service mode the user group is hidden. With no active employee the PIN login activity is
   * started, again on each menu rebuild while none is set. With an employee it hides the group if
   * there is no PIN, otherwise adds the name submenu with logout and closes any open employee
   * login dialog.
   */
  private void showUser() {

    // Skipped when running on a Clover device
    if (!Platform.isClover()) {
      final Merchant merchant = getMerchant();
      if (merchant == null) return;
      Employee e = merchant.getActiveEmployee();

      // employees are not shown when "self service" is enabled,
      // so just hide the user
      if (merchant.isSelfServiceEnabled()) {
        hideUser();
      } else if (e == null && !Platform.isClover()) {
        Intent intent = new Intent("com.calvotro.intent.action.START_PIN_LOGIN");
        startActivity(intent);
      } else {
        // e is non-null here because the null case was handled by the branch above.
        if (!e.isPinSet()) {
          hideUser();
        } else {
          final String employeeName = e.getName();

          if (mAppMenu != null) {

            if (isLogoutAllowed()) {
              SubMenu sub = mAppMenu.addSubMenu(OptionsMenu.user_group.ordinal(), OptionsMenu.user_menu.ordinal(), 0, employeeName)
                  .setIcon(getResources().getDrawable(R.drawable.ic_action_user));
              // The logout entry shares user_group, so hideUser also hides it.
              sub.add(OptionsMenu.user_group.ordinal(), OptionsMenu.user_logout.ordinal(), 0, getResources().getString(R.string.menuEmployeeLogout));
              sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
          }

          // if the employee dialog is active, close it
          Fragment f = getFragmentManager().findFragmentByTag("EmployeeLoginDialogFragment");
          if ((f != null) && (f instanceof DialogFragment)) {
            DialogFragment df = (DialogFragment) f;
            df.dismiss();
          }
        }
      }
    }
  }

  /**
   * Hides rather than removes the group, and does nothing before the menu is captured.
   */
  private void hideUser() {
    if (mAppMenu != null) {
      mAppMenu.setGroupVisible(OptionsMenu.user_group.ordinal(), false);
    }
  }

  abstract protected void onHomePressed();

  /**
   * Syncs the merchant and starts the scheduled-task service in a fixed package; without a
   * merchant it does nothing.
   */
  public void systemWideRefresh() {
    Merchant m = getMerchant();
    if (m != null) {
      m.sync();
      Intent startIntent = new Intent("com.calvotro.intent.action.SCHEDULED_TASK").setPackage("com.calvotro.engine");
      startService(startIntent);
    }
  }

  /**
   * For a title "Orders" and a titleSuffix property " (Test)" the bar shows "Orders (Test)"; the
   * empty default leaves the title unchanged.
   */
  private void updateStatusBar() {
    // append the merchant's title suffix to the activity title
    String title = getTitle().toString();
    Merchant merchant = getMerchant();
    if (merchant != null) title += merchant.getStringLocalProperty("titleSuffix", "");
    ActionBar bar = getActionBar();
    if (bar != null) {
      getActionBar().setTitle(title);
    }
  }

  /**
   * Until a subclass calls this, both ids stay -1 and updateTestModeDisplay finds no views to
   * change.
   */
  protected void initTestMode(int leftId, int rightId) {
    testModeLeftId = leftId;
    testModeRightId = rightId;
  }

  /**
   * Missing indicator views are skipped. The captured menu is then rebuilt directly, apart from
   * the rebuild that invalidateOptionsMenu schedules.
   */
  public void updateTestModeDisplay() {
    // Display the left/right testing mode indicator (optionally implemented by subclass)
    RelativeLayout left = (RelativeLayout) findViewById(testModeLeftId);
    RelativeLayout right = (RelativeLayout) findViewById(testModeRightId);
    Merchant merchant = getMerchant();
    if (merchant != null && merchant.isTesting()) {
      if (left != null) left.setVisibility(View.VISIBLE);
      if (right != null) right.setVisibility(View.VISIBLE);
    } else {
      if (left != null) left.setVisibility(View.GONE);
      if (right != null) right.setVisibility(View.GONE);
    }

    this.refreshMenu(mAppMenu);
  }

  /**
   * Order matters only in that the menu invalidation is queued first, while the test-mode and
   * title updates apply at once.
   */
  protected void refreshActionBar() {
    invalidateOptionsMenu();
    updateTestModeDisplay();
    updateStatusBar();
  }

  // This is a base implementation which gets overridden by implementing classes.
  // v is the root element of the fragment, or null meaning "this" window only.
  // The default implementation hides the custom title.
  public void showDialogTitle(String text, View v) {
    // Looks up the title in v when given, else in the activity window, and hides it if found.
    TextView title;
    if (v != null) {
      title = (TextView) v.findViewById(R.id.customTitle);
    } else {
      title = (TextView) this.findViewById(R.id.customTitle);
    }
    if (title != null) {
      title.setVisibility(View.GONE);
    }
  }

  /**
   * Shares the "dialog" tag with showDialog, so either method replaces a dialog shown by the
   * other.
   */
  public void replaceDialog(DialogFragment newFragment) {
    // Replace any existing dialog fragment and show the new one.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    newFragment.show(ft, "dialog");
  }

  /**
   * Called when a card reader connects.
   */
  protected void onCardReaderConnected() {}

  /**
   * Called when a card reader disconnects.
   */
  protected void onCardReaderDisconnected() {}

  /**
   * Reflects only the receivers' last callback, not a live query of the reader.
   */
  public CardReaderStatus getCardReaderStatus() {
    return cardReaderStatus;
  }
}
