// Stands in for the platform SDK: model Tender, JSON-backed.
package com.calvotro.sdk.v3.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Tender extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Tender> CREATOR = new Parcelable.Creator<Tender>() {
    @Override
    public Tender createFromParcel(Parcel in) {
      Tender tmp = new Tender(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Tender.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Tender[] newArray(int size) {
      return new Tender[size];
    }
  };

  public static final JSONifiable.Creator<Tender> JSON_CREATOR = new JSONifiable.Creator<Tender>() {
    @Override
    public Tender create(JSONObject jsonObject) {
      return new Tender(jsonObject);
    }
  };

  private final GenericClient<Tender> genClient = new GenericClient<Tender>(this);

  public Tender() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Tender(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Tender setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Boolean getEditable() {
    return genClient.extractOther("editable", Boolean.class);
  }

  public boolean isNotNullEditable() {
    return genClient.isNotNull("editable");
  }

  public Tender setEditable(Boolean editable) {
    return genClient.setOther(editable, "editable");
  }

  public String getLabelKey() {
    return genClient.extractOther("labelKey", String.class);
  }

  public Tender setLabelKey(String labelKey) {
    return genClient.setOther(labelKey, "labelKey");
  }

  public String getLabel() {
    return genClient.extractOther("label", String.class);
  }

  public Tender setLabel(String label) {
    return genClient.setOther(label, "label");
  }

  public Boolean getOpensCashDrawer() {
    return genClient.extractOther("opensCashDrawer", Boolean.class);
  }

  public Tender setOpensCashDrawer(Boolean opensCashDrawer) {
    return genClient.setOther(opensCashDrawer, "opensCashDrawer");
  }

  public Boolean getEnabled() {
    return genClient.extractOther("enabled", Boolean.class);
  }

  public Tender setEnabled(Boolean enabled) {
    return genClient.setOther(enabled, "enabled");
  }

  public Boolean getVisible() {
    return genClient.extractOther("visible", Boolean.class);
  }

  public Tender setVisible(Boolean visible) {
    return genClient.setOther(visible, "visible");
  }

  public String getInstructions() {
    return genClient.extractOther("instructions", String.class);
  }

  public Tender setInstructions(String instructions) {
    return genClient.setOther(instructions, "instructions");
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
