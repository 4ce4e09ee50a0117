// Stands in for the platform SDK: the status a service reports for a call, an HTTP-like code and a message.
package com.calvotro.sdk.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultStatus implements Parcelable {
  public static final int OK = 200;
  public static final int BAD_REQUEST = 400;
  public static final int SERVICE_ERROR = 500;

  private int statusCode;
  private String statusMessage;

  /** Success until the service says otherwise. */
  public ResultStatus() {
    this(OK, null);
  }

  public ResultStatus(int statusCode, String statusMessage) {
    setStatus(statusCode, statusMessage);
  }

  public void setStatus(int statusCode, String statusMessage) {
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public boolean isSuccess() {
    return statusCode >= 200 && statusCode < 300;
  }

  /** A 4xx status: the request itself was at fault. */
  public boolean isClientError() {
    return statusCode >= 400 && statusCode < 500;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeString(statusMessage);
  }

  public void readFromParcel(Parcel in) {
    statusCode = in.readInt();
    statusMessage = in.readString();
  }

  @Override
  public String toString() {
    return "ResultStatus{" + statusCode + (statusMessage == null ? "" : ", " + statusMessage) + "}";
  }

  public static final Parcelable.Creator<ResultStatus> CREATOR = new Parcelable.Creator<ResultStatus>() {
    @Override
    public ResultStatus createFromParcel(Parcel in) {
      ResultStatus status = new ResultStatus();
      status.readFromParcel(in);
      return status;
    }

    @Override
    public ResultStatus[] newArray(int size) {
      return new ResultStatus[size];
    }
  };
}
