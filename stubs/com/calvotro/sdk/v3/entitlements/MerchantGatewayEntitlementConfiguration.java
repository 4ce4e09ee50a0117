// Stands in for the platform SDK: model MerchantGatewayEntitlementConfiguration, JSON-backed.
package com.calvotro.sdk.v3.entitlements;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class MerchantGatewayEntitlementConfiguration extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<MerchantGatewayEntitlementConfiguration> CREATOR = new Parcelable.Creator<MerchantGatewayEntitlementConfiguration>() {
    @Override
    public MerchantGatewayEntitlementConfiguration createFromParcel(Parcel in) {
      MerchantGatewayEntitlementConfiguration tmp = new MerchantGatewayEntitlementConfiguration(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(MerchantGatewayEntitlementConfiguration.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public MerchantGatewayEntitlementConfiguration[] newArray(int size) {
      return new MerchantGatewayEntitlementConfiguration[size];
    }
  };

  public static final JSONifiable.Creator<MerchantGatewayEntitlementConfiguration> JSON_CREATOR = new JSONifiable.Creator<MerchantGatewayEntitlementConfiguration>() {
    @Override
    public MerchantGatewayEntitlementConfiguration create(JSONObject jsonObject) {
      return new MerchantGatewayEntitlementConfiguration(jsonObject);
    }
  };

  private final GenericClient<MerchantGatewayEntitlementConfiguration> genClient = new GenericClient<MerchantGatewayEntitlementConfiguration>(this);

  public MerchantGatewayEntitlementConfiguration() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public MerchantGatewayEntitlementConfiguration(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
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
