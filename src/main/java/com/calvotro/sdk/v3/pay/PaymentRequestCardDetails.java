/*
 * Holds the card data of a payment request as a JSON object inside a GenericClient, with a getter
 * and setter pair per JSON key plus a setter for entryType. Getters ask the client for the value
 * under a fixed key as a given class, an enum (cardType) or a nested record (transactionData).
 * Setters write under the same key and return the result of setOther typed as this class, so calls
 * can be chained. An instance is rebuilt from a parcel via CREATOR or from JSON via JSON_CREATOR,
 * and both paths end in setJsonObject on the client.
 */
package com.calvotro.sdk.v3.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.payments.CardEntryType;
import com.calvotro.sdk.v3.payments.CardType;

import org.json.JSONObject;

public class PaymentRequestCardDetails extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<PaymentRequestCardDetails> CREATOR = new Parcelable.Creator<PaymentRequestCardDetails>() {
    @Override
    public PaymentRequestCardDetails createFromParcel(Parcel in) {
      // The JSON is unwrapped first and passed to the JSON constructor, then the bundle and change
      // log are read; Parcel reads are sequential, so this order must match the order the fields
      // were written.
      PaymentRequestCardDetails tmp = new PaymentRequestCardDetails(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).unwrap());
      tmp.genClient.setBundle(in.readBundle(PaymentRequestCardDetails.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public PaymentRequestCardDetails[] newArray(int size) {
      return new PaymentRequestCardDetails[size];
    }
  };

  /**
   * Lets generic code build this type from a JSONObject without knowing the class, by delegating
   * to the JSON constructor.
   */
  public final static JSONifiable.Creator<PaymentRequestCardDetails> JSON_CREATOR = new JSONifiable.Creator<PaymentRequestCardDetails>() {
    @Override
    public PaymentRequestCardDetails create(JSONObject jsonObject) {
      return new PaymentRequestCardDetails(jsonObject);
    }
  };

  /**
   * Built with this instance, so each object has its own client; every accessor below goes through
   * it, and the getGenericClient override returns it.
   */
  private final GenericClient<PaymentRequestCardDetails> genClient = new GenericClient<PaymentRequestCardDetails>(this);

  public PaymentRequestCardDetails() {
    super();
  }

  @Override
  protected GenericClient getGenericClient() { return genClient; }

  /**
   * Delegates to the no-argument constructor, then attaches the given JSON as the backing data
   * that the getters read.
   */
  public PaymentRequestCardDetails(JSONObject jsonObject) {
    this();
    this.genClient.setJsonObject(jsonObject);
  }

  /**
   * Hands back the client's JSON object, the counterpart of the JSON constructor and JSON_CREATOR.
   */
  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  /**
   * Keys are looked up by the exact strings used here, so each string must match the JSON key
   * exactly.
   */
  public Boolean getAsync() {
    return genClient.extractOther("async", Boolean.class);
  }

  /**
   * Each setter writes under the same key string its getter reads; changing one without the other
   * breaks the pair.
   */
  public PaymentRequestCardDetails setAsync(Boolean async) {
    return genClient.setOther(async, "async");
  }

  /**
   * Uses extractEnum with CardType.class, so the stored value comes back as a CardType constant
   * rather than a raw string.
   */
  public CardType getCardType() {
    return genClient.extractEnum("cardType", CardType.class);
  }

  /**
   * The enum goes through the same setOther call as the plain values.
   */
  public PaymentRequestCardDetails setCardType(CardType cardType) {
    return genClient.setOther(cardType, "cardType");
  }

  public String getCountryCode() {
    return genClient.extractOther("countryCode", String.class);
  }

  public PaymentRequestCardDetails setCountryCode(String countryCode) {
    return genClient.setOther(countryCode, "countryCode");
  }

  public String getCvv() {
    return genClient.extractOther("cvv", String.class);
  }

  public PaymentRequestCardDetails setCvv(String cvv) {
    return genClient.setOther(cvv, "cvv");
  }

  public String getDeviceSerial() {
    return genClient.extractOther("deviceSerial", String.class);
  }

  public PaymentRequestCardDetails setDeviceSerial(String deviceSerial) {
    return genClient.setOther(deviceSerial, "deviceSerial");
  }

  public String getDukptSerial() {
    return genClient.extractOther("dukptSerial", String.class);
  }

  public PaymentRequestCardDetails setDukptSerial(String dukptSerial) {
    return genClient.setOther(dukptSerial, "dukptSerial");
  }

  /**
   * Returns a boxed Boolean, so a null result is possible and unboxing it into a boolean would
   * throw.
   */
  public Boolean getEncrypted() {
    return genClient.extractOther("encrypted", Boolean.class);
  }

  public PaymentRequestCardDetails setEncrypted(Boolean encrypted) {
    return genClient.setOther(encrypted, "encrypted");
  }

  public String getExp() {
    return genClient.extractOther("exp", String.class);
  }

  public PaymentRequestCardDetails setExp(String exp) {
    return genClient.setOther(exp, "exp");
  }

  public String getFingerprint() {
    return genClient.extractOther("fingerprint", String.class);
  }

  public PaymentRequestCardDetails setFingerprint(String fingerprint) {
    return genClient.setOther(fingerprint, "fingerprint");
  }

  public String getFirst4() {
    return genClient.extractOther("first4", String.class);
  }

  public PaymentRequestCardDetails setFirst4(String first4) {
    return genClient.setOther(first4, "first4");
  }

  public String getFirstName() {
    return genClient.extractOther("firstName", String.class);
  }

  public PaymentRequestCardDetails setFirstName(String firstName) {
    return genClient.setOther(firstName, "firstName");
  }

  public String getLast4() {
    return genClient.extractOther("last4", String.class);
  }

  public PaymentRequestCardDetails setLast4(String last4) {
    return genClient.setOther(last4, "last4");
  }

  public String getLastName() {
    return genClient.extractOther("lastName", String.class);
  }

  public PaymentRequestCardDetails setLastName(String lastName) {
    return genClient.setOther(lastName, "lastName");
  }

  public Boolean getManualEntered() {
    return genClient.extractOther("manualEntered", Boolean.class);
  }

  public PaymentRequestCardDetails setManualEntered(Boolean manualEntered) {
    return genClient.setOther(manualEntered, "manualEntered");
  }

  public String getMaskedTrack1() {
    return genClient.extractOther("maskedTrack1", String.class);
  }

  public PaymentRequestCardDetails setMaskedTrack1(String maskedTrack1) {
    return genClient.setOther(maskedTrack1, "maskedTrack1");
  }

  public String getMaskedTrack2() {
    return genClient.extractOther("maskedTrack2", String.class);
  }

  public PaymentRequestCardDetails setMaskedTrack2(String maskedTrack2) {
    return genClient.setOther(maskedTrack2, "maskedTrack2");
  }

  public String getMaskedTrack3() {
    return genClient.extractOther("maskedTrack3", String.class);
  }

  public PaymentRequestCardDetails setMaskedTrack3(String maskedTrack3) {
    return genClient.setOther(maskedTrack3, "maskedTrack3");
  }

  public String getPan() {
    return genClient.extractOther("pan", String.class);
  }

  public PaymentRequestCardDetails setPan(String pan) {
    return genClient.setOther(pan, "pan");
  }

  public String getStreetAddress() {
    return genClient.extractOther("streetAddress", String.class);
  }

  public PaymentRequestCardDetails setStreetAddress(String streetAddress) {
    return genClient.setOther(streetAddress, "streetAddress");
  }

  public String getSwipeStatus() {
    return genClient.extractOther("swipeStatus", String.class);
  }

  public PaymentRequestCardDetails setSwipeStatus(String swipeStatus) {
    return genClient.setOther(swipeStatus, "swipeStatus");
  }

  public String getTrack1() {
    return genClient.extractOther("track1", String.class);
  }

  public PaymentRequestCardDetails setTrack1(String track1) {
    return genClient.setOther(track1, "track1");
  }

  public String getTrack2() {
    return genClient.extractOther("track2", String.class);
  }

  public PaymentRequestCardDetails setTrack2(String track2) {
    return genClient.setOther(track2, "track2");
  }

  public String getTrack3() {
    return genClient.extractOther("track3", String.class);
  }

  public PaymentRequestCardDetails setTrack3(String track3) {
    return genClient.setOther(track3, "track3");
  }

  /**
   * Nested object: extractRecord is given TransactionData.JSON_CREATOR so the stored JSON is
   * turned back into a TransactionData.
   */
  public TransactionData getTransactionData() {
    return genClient.extractRecord("transactionData", TransactionData.JSON_CREATOR);
  }

  /**
   * The record is written through the same setOther call as plain values, under the key the getter
   * reads.
   */
  public PaymentRequestCardDetails setTransactionData(TransactionData transactionData) {
    return genClient.setOther(transactionData, "transactionData");
  }

  public String getTransactionNo() {
    return genClient.extractOther("transactionNo", String.class);
  }

  public PaymentRequestCardDetails setTransactionNo(String transactionNo) {
    return genClient.setOther(transactionNo, "transactionNo");
  }

  public String getUniqueToken() {
    return genClient.extractOther("uniqueToken", String.class);
  }

  public PaymentRequestCardDetails setUniqueToken(String uniqueToken) {
    return genClient.setOther(uniqueToken, "uniqueToken");
  }

  public String getZip() {
    return genClient.extractOther("zip", String.class);
  }

  public PaymentRequestCardDetails setZip(String zip) {
    return genClient.setOther(zip, "zip");
  }

  /**
   * Stores the CardEntryType under "entryType" through the same setOther path as the other fields.
   */
  public PaymentRequestCardDetails setEntryType(CardEntryType entryType) {
    return genClient.setOther(entryType, "entryType");
  }
}
