// Stands in for the platform SDK: model MerchantProperties, JSON-backed.
package com.calvotro.sdk.v3.merchant;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;

import org.json.JSONObject;

public class MerchantProperties extends GenericParcelable implements JSONifiable {
  private final GenericClient<MerchantProperties> genClient = new GenericClient<MerchantProperties>(this);

  /** Uses the given JSON object as this instance's backing state. */
  public MerchantProperties(JSONObject jsonObject) {
    genClient.setJsonObject(jsonObject);
  }

  public Boolean getTipsEnabled() {
    return genClient.extractOther("tipsEnabled", Boolean.class);
  }

  public Long getSignatureThreshold() {
    return genClient.extractOther("signatureThreshold", Long.class);
  }

  public Boolean getOnPaperTipSignatures() {
    return genClient.extractOther("onPaperTipSignatures", Boolean.class);
  }

  public Boolean getCashBackEnabled() {
    return genClient.extractOther("cashBackEnabled", Boolean.class);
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
