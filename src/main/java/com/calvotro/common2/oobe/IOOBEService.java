/*
 * Carries IOOBEService calls over Binder. Stub runs in the service's process: it unpacks each
 * transaction code's Parcel, calls the matching method and packs the reply. Proxy runs in the
 * caller's process and writes arguments and reads replies in the same order. Both sides must agree
 * on DESCRIPTOR, the transaction codes and the field order of every Parcel, so a change to one
 * side must be made to the other too. ResultStatus travels both ways: the caller writes it, the
 * service may change it, and the caller reads it back into its own object.
 */
package com.calvotro.common2.oobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvotro.sdk.v1.ResultStatus;

/**
 * Binder interface to the device's setup (out-of-box) service. The ResultStatus argument is filled
 * in by the service and read back by the caller.
 */
public interface IOOBEService extends IInterface {
  public static abstract class Stub extends Binder implements IOOBEService {
    private static final String DESCRIPTOR = "com.calvotro.common2.oobe.IOOBEService";
    /**
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in method order. Renumbering them
     * breaks a peer that still uses the other numbering.
     */
    static final int TRANSACTION_getTermsUrl = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getDeviceMerchantInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_setPin = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds it
      // for callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local object when the binder lives in this process, else a proxy that calls it.
     */
    public static IOOBEService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IOOBEService) {
        return (IOOBEService) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers the platform's descriptor query, which tells a client which interface this
        // binder implements.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_getTermsUrl: {
          // Throws SecurityException when the request's interface token is not DESCRIPTOR, before
          // any argument is read.
          data.enforceInterface(DESCRIPTOR);
          String url = getTermsUrl();
          reply.writeNoException();
          reply.writeString(url);
          return true;
        }
        case TRANSACTION_getDeviceMerchantInfo: {
          data.enforceInterface(DESCRIPTOR);
          ResultStatus status = ResultStatus.CREATOR.createFromParcel(data);
          DeviceMerchantInfo info = getDeviceMerchantInfo(status);
          reply.writeNoException();
          // Reply layout is the exception header, then a presence flag and the info, then the
          // status. Proxy reads them in exactly this order.
          writeOptional(reply, info);
          status.writeToParcel(reply, 0);
          return true;
        }
        case TRANSACTION_setPin: {
          data.enforceInterface(DESCRIPTOR);
          String merchantId = data.readString();
          String newPin = data.readString();
          ResultStatus status = ResultStatus.CREATOR.createFromParcel(data);
          setPin(merchantId, newPin, status);
          reply.writeNoException();
          status.writeToParcel(reply, 0);
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Writes 1 followed by the info, or a lone 0 for null, which matches the readInt check in
     * Proxy.getDeviceMerchantInfo.
     */
    private static void writeOptional(Parcel parcel, DeviceMerchantInfo info) {
      if (info != null) {
        parcel.writeInt(1);
        info.writeToParcel(parcel, 0);
      } else {
        parcel.writeInt(0);
      }
    }

    private static class Proxy implements IOOBEService {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public String getTermsUrl() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getTermsUrl, data, reply, 0);
          // Rethrows locally any exception the service wrote into the reply, before the result is
          // read.
          reply.readException();
          return reply.readString();
        } finally {
          // Both parcels go back to the platform's pool even when transact or a read throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public DeviceMerchantInfo getDeviceMerchantInfo(ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          status.writeToParcel(data, 0);
          mRemote.transact(TRANSACTION_getDeviceMerchantInfo, data, reply, 0);
          reply.readException();
          DeviceMerchantInfo info = reply.readInt() != 0 ? DeviceMerchantInfo.CREATOR.createFromParcel(reply) : null;
          // Copies the service's changes to status into the caller's own object; this is how the
          // caller learns the outcome the service recorded.
          status.readFromParcel(reply);
          return info;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setPin(String merchantId, String newPin, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Argument order must match the reads in onTransact: merchantId, then newPin, then
          // status.
          data.writeString(merchantId);
          data.writeString(newPin);
          status.writeToParcel(data, 0);
          mRemote.transact(TRANSACTION_setPin, data, reply, 0);
          reply.readException();
          status.readFromParcel(reply);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  String getTermsUrl() throws RemoteException;

  DeviceMerchantInfo getDeviceMerchantInfo(ResultStatus status) throws RemoteException;

  void setPin(String merchantId, String newPin, ResultStatus status) throws RemoteException;
}
