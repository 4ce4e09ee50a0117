/*
 * Marshals two property-change callbacks across a Binder. Proxy writes the interface token, a
 * presence flag and the Bundle, then transacts and rethrows any remote exception. Stub.onTransact
 * checks the token, rebuilds the Bundle and calls the matching method. Both sides must agree on
 * DESCRIPTOR, the transaction codes and the flag-then-Bundle layout.
 */
package com.calvotro.common2.clover;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the Clover service reports changed properties and local
 * properties, each as a Bundle of the changed keys.
 */
public interface ICloverListener2 extends IInterface {
  public static abstract class Stub extends Binder implements ICloverListener2 {
    private static final String DESCRIPTOR = "com.calvotro.common2.clover.ICloverListener2";
    /**
     * Codes start at FIRST_CALL_TRANSACTION; swapping them would send each call to the other
     * method.
     */
    static final int TRANSACTION_onPropertiesChanged = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onLocalPropertiesChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

    public Stub() {
      // Registering the descriptor lets queryLocalInterface find this object, so asInterface skips
      // the proxy in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local object when the binder lives in this process, else a proxy that calls it.
     */
    public static ICloverListener2 asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof ICloverListener2) {
        return (ICloverListener2) iin;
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
        // Answers the framework's interface query with the descriptor.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onPropertiesChanged:
          // Rejects a parcel whose interface token is not DESCRIPTOR before anything is read from
          // it.
          data.enforceInterface(DESCRIPTOR);
          // A leading 0 means the caller passed null; otherwise the Bundle follows.
          onPropertiesChanged(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
          // Writing no exception lets the proxy's readException return normally.
          reply.writeNoException();
          return true;
        case TRANSACTION_onLocalPropertiesChanged:
          data.enforceInterface(DESCRIPTOR);
          onLocalPropertiesChanged(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy implements ICloverListener2 {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onPropertiesChanged(Bundle properties) throws RemoteException {
        call(TRANSACTION_onPropertiesChanged, properties);
      }

      @Override
      public void onLocalPropertiesChanged(Bundle properties) throws RemoteException {
        call(TRANSACTION_onLocalPropertiesChanged, properties);
      }

      private void call(int code, Bundle properties) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (properties != null) {
            data.writeInt(1);
            properties.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          // Flags 0 make the call synchronous: transact blocks until the remote onTransact has
          // returned.
          mRemote.transact(code, data, reply, 0);
          reply.readException();
        } finally {
          // Both parcels go back to the pool in finally, even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  void onPropertiesChanged(Bundle properties) throws RemoteException;

  void onLocalPropertiesChanged(Bundle properties) throws RemoteException;
}
