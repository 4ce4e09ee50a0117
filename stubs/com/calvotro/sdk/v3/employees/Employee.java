// Stands in for the platform SDK: model Employee, JSON-backed.
package com.calvotro.sdk.v3.employees;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Employee extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
    @Override
    public Employee createFromParcel(Parcel in) {
      Employee tmp = new Employee(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Employee.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Employee[] newArray(int size) {
      return new Employee[size];
    }
  };

  public static final JSONifiable.Creator<Employee> JSON_CREATOR = new JSONifiable.Creator<Employee>() {
    @Override
    public Employee create(JSONObject jsonObject) {
      return new Employee(jsonObject);
    }
  };

  private final GenericClient<Employee> genClient = new GenericClient<Employee>(this);

  public Employee() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Employee(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public String getNickname() {
    return genClient.extractOther("nickname", String.class);
  }

  public Employee setNickname(String nickname) {
    return genClient.setOther(nickname, "nickname");
  }

  public String getPin() {
    return genClient.extractOther("pin", String.class);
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
