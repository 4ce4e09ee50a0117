// Stands in for the platform SDK: model VaultedCard, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

/**
 * This stub can only be written. The SDK class has getters for first6, last4, cardholderName,
 * expirationDate and token, which are missing here, so values set here can be read back only
 * through getJSONObject.
 */
public class VaultedCard extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<VaultedCard> CREATOR = new Parcelable.Creator<VaultedCard>() {
    @Override
    public VaultedCard createFromParcel(Parcel in) {
      VaultedCard tmp = new VaultedCard(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(VaultedCard.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public VaultedCard[] newArray(int size) {
      return new VaultedCard[size];
    }
  };

  public static final JSONifiable.Creator<VaultedCard> JSON_CREATOR = new JSONifiable.Creator<VaultedCard>() {
    @Override
    public VaultedCard create(JSONObject jsonObject) {
      return new VaultedCard(jsonObject);
    }
  };

  private final GenericClient<VaultedCard> genClient = new GenericClient<VaultedCard>(this);

  public VaultedCard() {
  }

  public VaultedCard(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public VaultedCard setFirst6(String first6) {
    return genClient.setOther(first6, "first6");
  }

  public VaultedCard setLast4(String last4) {
    return genClient.setOther(last4, "last4");
  }

  public VaultedCard setCardholderName(String cardholderName) {
    return genClient.setOther(cardholderName, "cardholderName");
  }

  public VaultedCard setExpirationDate(String expirationDate) {
    return genClient.setOther(expirationDate, "expirationDate");
  }

  public VaultedCard setToken(String token) {
    return genClient.setOther(token, "token");
  }

  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }
}
