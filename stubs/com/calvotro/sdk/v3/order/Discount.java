// Stands in for the platform SDK: model Discount, JSON-backed.
package com.calvotro.sdk.v3.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

public class Discount extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
    @Override
    public Discount createFromParcel(Parcel in) {
      Discount tmp = new Discount(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Discount.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Discount[] newArray(int size) {
      return new Discount[size];
    }
  };

  public static final JSONifiable.Creator<Discount> JSON_CREATOR = new JSONifiable.Creator<Discount>() {
    @Override
    public Discount create(JSONObject jsonObject) {
      return new Discount(jsonObject);
    }
  };

  private final GenericClient<Discount> genClient = new GenericClient<Discount>(this);

  public Discount() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Discount(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Discount setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Reference getDiscount() {
    return genClient.extractRecord("discount", Reference.JSON_CREATOR);
  }

  public Discount setDiscount(Reference discount) {
    return genClient.setOther(discount, "discount");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public Discount setName(String name) {
    return genClient.setOther(name, "name");
  }

  public boolean isNotNullName() {
    return genClient.isNotNull("name");
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public Discount setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public Long getPercentage() {
    return genClient.extractOther("percentage", Long.class);
  }

  public Discount setPercentage(Long percentage) {
    return genClient.setOther(percentage, "percentage");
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
