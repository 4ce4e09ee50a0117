/*
 * Drives the address-verification fragment inside a small host activity and checks what its street
 * and postal fields accept and what it hands back. Each test calls start, which signs an employee
 * in, injects a merchant with the given country and gateway setting, builds Host and pumps the
 * main looper until the fragment reports setup complete. type then feeds characters one at a time,
 * so the fields' input filters see each keystroke. Host records the latest listener callback in
 * entered, and the tests compare that with "street|postal" or null.
 */
package com.calvotro.common2.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvotro.common.R;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.clover.Clover;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class AvsEntryFragmentTest {
  /**
   * The provider is registered under the authority the code reads merchants from; start grants the
   * signed-in employee access through it.
   */
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");

  @Test
  public void continueHandsTheTypedAddressAndZipToTheActivity() throws Exception {
    Host host = start("US", null);
    type(host, R.id.edit_streetaddress, "12");
    type(host, R.id.edit_postalcode, "94041");
    host.findViewById(R.id.btn_continue).performClick();
    // Continue passes the typed values unchanged, and Host joins them with a bar, so "12" and
    // "94041" arrive as "12|94041".
    assertEquals("12|94041", host.entered);
  }

  @Test
  public void theMerchantsCountryAndGatewaySetWhatTheFieldsTake() throws Exception {
    // A US zip takes digits only, at most nine; the street address digits only.
    Host us = start("US", null);
    // Typed key by key, "12a3456789012" loses the letter, keeps 1 through 9, and then refuses the
    // trailing 0, 1 and 2 once nine digits are in.
    assertEquals("123456789", type(us, R.id.edit_postalcode, "12a3456789012"));
    assertEquals("12", type(us, R.id.edit_streetaddress, "1x2"));
    // On the ipg gateway the street address takes any text, at most six characters.
    Host ipg = start("GB", "{\"paymentGatewayApi\":\"IPG\"}");
    // "Main S" is the first six characters typed, M, a, i, n, the space and S, so letters and
    // spaces pass the filter here.
    assertEquals("Main S", type(ipg, R.id.edit_streetaddress, "Main Street"));
    // A GB merchant is still asked for a postal code.
    assertEquals(View.VISIBLE, ipg.findViewById(R.id.edit_postalcode).getVisibility());
    // Outside the US and GB no postal code is asked for.
    Host fr = start("FR", null);
    assertEquals(View.GONE, fr.findViewById(R.id.edit_postalcode).getVisibility());
    assertEquals(View.GONE, fr.findViewById(R.id.label_postalcode).getVisibility());
  }

  @Test
  public void aZipAndStreetNumberEnteredInOneGoAreKept() throws Exception {
    // Pasted, or committed by the keyboard as a whole word: the filters see the whole text at once.
    Host host = start("US", null);
    EditText zip = host.findViewById(R.id.edit_postalcode);
    zip.setText("94041");
    assertEquals("94041", zip.getText().toString());
    EditText street = host.findViewById(R.id.edit_streetaddress);
    street.setText("42");
    assertEquals("42", street.getText().toString());
  }

  @Test
  public void doneOnTheKeyboardSendsTheTrimmedValuesOnlyWhenSomethingWasTyped() throws Exception {
    Host host = start("GB", "{\"paymentGatewayApi\":\"ipg\"}");
    EditText street = host.findViewById(R.id.edit_streetaddress);
    // Done with both fields empty gives no callback, so entered stays null.
    street.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertEquals(null, host.entered);
    // After the postal code is typed, Done on the street field sends the trimmed "SW1", and the
    // empty street becomes the empty left side of "|SW1".
    type(host, R.id.edit_postalcode, " SW1 ");
    street.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertEquals("|SW1", host.entered);
  }

  /** Types the text key by key, as the keyboard does, and returns what the field kept. */
  private static String type(Host host, int id, String text) {
    // Each insert is made at the current length, so characters are appended in order, and going
    // through the Editable makes the input filters run on every single character.
    EditText field = host.findViewById(id);
    for (char c : text.toCharArray()) {
      field.getText().insert(field.length(), String.valueOf(c));
    }
    return field.getText().toString();
  }

  private Host start(String country, String gateway) throws Exception {
    // Sign-in and provider access are set up before the activity is built, because setup runs
    // onCreate, which needs them.
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
    Bundle properties = new Bundle();
    properties.putString("country", country);
    Bundle data = new Bundle();
    data.putString("merchantGateway", gateway);
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    // The injector is applied to controller.get() before setup(), so onCreate already sees the
    // merchant, settings and employee.
    new FixedInjector(new Merchant(properties, new Bundle()), new Clover(data, new Bundle()), employee).injectDependency(controller.get());
    Host host = controller.setup().get();
    // Setup finishes asynchronously, so this polls up to 500 rounds of idling the main looper and
    // sleeping 10 ms, about five seconds in all.
    for (int i = 0; i < 500 && !host.fragment.isSetupComplete(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // One last idle runs any work posted during the final round before the assertion.
    shadowOf(Looper.getMainLooper()).idle();
    // A timeout fails here, on the activity's own setup flag, rather than later in a confusing
    // assertion.
    assertTrue(host.isSetupComplete());
    return host;
  }

  /**
   * Host is a test activity that adds the fragment in onCreate and records the listener callbacks
   * it receives.
   */
  public static class Host extends CommonActivity implements AvsEntryFragment.AvsEntryListener {
    /**
     * The fragment is created once per activity in the field initializer, so tests can reach it as
     * host.fragment.
     */
    final AvsEntryFragment fragment = AvsEntryFragment.newInstance();
    String entered;

    @Override
    public void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      // commitNow attaches the fragment synchronously, so its views exist as soon as onCreate
      // returns.
      getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void onAvsEntryCancelClicked() {
      // The fixed marker makes a cancel distinguishable from any continue value.
      entered = "cancelled";
    }

    @Override
    public void onAvsEntryContinueClicked(String streetAddress, String postalCode) {
      entered = streetAddress + "|" + postalCode;
    }
  }
}
