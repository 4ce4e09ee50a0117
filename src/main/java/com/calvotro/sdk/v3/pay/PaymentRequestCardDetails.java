package com.calvotro.sdk.v3.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class PaymentRequestCardDetails extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<PaymentRequestCardDetails> CREATOR = new Parcelable.Creator<PaymentRequestCardDetails>() {
    @Override
    public PaymentRequestCardDetails createFromParcel(Parcel in) {
      // Reads the wrapped JSON first, then the field bundle, then the change-log bundle. This
      // order must match the order in which the parcel was written.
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

  public final static JSONifiable.Creator<PaymentRequestCardDetails> JSON_CREATOR = new JSONifiable.Creator<PaymentRequestCardDetails>() {
    @Override
    public PaymentRequestCardDetails create(JSONObject jsonObject) {
      return new PaymentRequestCardDetails(jsonObject);
    }
  };

  private final GenericClient<PaymentRequestCardDetails> genClient = new GenericClient<PaymentRequestCardDetails>(this);

  public PaymentRequestCardDetails() {
    super();
  }

  @Override
  protected GenericClient getGenericClient() { return genClient; }

  /**
   * Uses the given JSON object as this instance's backing state.
   */
  public PaymentRequestCardDetails(JSONObject jsonObject) {
    this();
    this.genClient.setJsonObject(jsonObject);
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }
}
