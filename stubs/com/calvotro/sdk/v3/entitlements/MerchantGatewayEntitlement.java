// Stands in for the platform SDK: model MerchantGatewayEntitlement, JSON-backed.
package com.calvotro.sdk.v3.entitlements;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

import java.util.List;

public class MerchantGatewayEntitlement extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<MerchantGatewayEntitlement> CREATOR = new Parcelable.Creator<MerchantGatewayEntitlement>() {
    @Override
    public MerchantGatewayEntitlement createFromParcel(Parcel in) {
      MerchantGatewayEntitlement tmp = new MerchantGatewayEntitlement(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(MerchantGatewayEntitlement.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public MerchantGatewayEntitlement[] newArray(int size) {
      return new MerchantGatewayEntitlement[size];
    }
  };

  public static final JSONifiable.Creator<MerchantGatewayEntitlement> JSON_CREATOR = new JSONifiable.Creator<MerchantGatewayEntitlement>() {
    @Override
    public MerchantGatewayEntitlement create(JSONObject jsonObject) {
      return new MerchantGatewayEntitlement(jsonObject);
    }
  };

  private final GenericClient<MerchantGatewayEntitlement> genClient = new GenericClient<MerchantGatewayEntitlement>(this);

  public MerchantGatewayEntitlement() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public MerchantGatewayEntitlement(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public MerchantGatewayEntitlement setEntitlementConfigurations(List<MerchantGatewayEntitlementConfiguration> entitlementConfigurations) {
    return genClient.setOther(entitlementConfigurations, "entitlementConfigurations");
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
