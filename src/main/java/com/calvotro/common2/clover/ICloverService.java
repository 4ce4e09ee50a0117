/*
 * Defines a Binder IPC contract and its client-side proxy. Callers get an ICloverService from
 * Stub.asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps the binder in Proxy. Each Proxy method writes the interface token and its
 * arguments into a pooled Parcel and sends them synchronously with a transaction code that belongs
 * to that method alone. It then reads the reply in a fixed order: the exception header, any return
 * value, and an int flag that says whether the caller's ResultStatus should be filled from the
 * rest of the reply. When transact returns false and Stub.getDefaultImpl yields an object, the
 * call goes to that object instead.
 */
package com.calvotro.common2.clover;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.calvotro.sdk.OrderTitle;
import com.calvotro.sdk.ReceiptProperties;
import com.calvotro.sdk.service.IEndpointCallback;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v3.apps.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes a ResultStatus that acts as an output only. No proxy writes it into the
 * request. A proxy fills it from the reply only when the reply's status flag is nonzero, so a
 * caller who needs the outcome passes a fresh, non-null instance and inspects it after the call
 * returns.
 */
public interface ICloverService extends IInterface {
  /**
   * Abstract and leaves the interface methods unimplemented, so a concrete subclass must supply
   * them. Client code reaches the remote side only through asInterface, and the nested Proxy does
   * the marshalling. getDefaultImpl exposes the one static fallback that every proxy consults.
   */
  public static abstract class Stub extends Binder implements ICloverService {
    /**
     * Private, so instances come only from asInterface. Each method follows the same steps: obtain
     * two parcels, write the token and arguments, transact, check for an exception, read the
     * results, and recycle both parcels in a finally block.
     */
    private static class Proxy implements ICloverService {
      /**
       * A static shared by every Proxy instance. It is read through Stub.getDefaultImpl each time
       * a transact call returns false, and when non-null it receives the call with the original
       * arguments.
       */
      public static ICloverService sDefaultImpl;
      
      /**
       * The service's binder. Every transaction goes through it, and asBinder returns it, so the
       * proxy and the binder identify the same remote object.
       */
      private IBinder mRemote;
      
      /**
       * Stores the binder as given. asInterface calls this only after rejecting a null binder.
       */
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      /**
       * Returns the wrapped remote binder rather than the proxy itself. Code that compares
       * interfaces or registers death notifications therefore works on the underlying remote
       * object.
       */
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      /**
       * Sends the listener's binder rather than the listener object, giving the service a handle
       * it can call back across processes. A null listener goes over as a null binder. Uses code
       * 8, and the reply carries only the exception header and the optional status.
       */
      public void addListener(ICloverListener listener, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The descriptor string heads every request so the receiving side can confirm which
          // interface the parcel targets. It is the same string asInterface queries, so the two
          // must stay identical.
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder(); 
          data.writeStrongBinder(binder);
          // Flags 0 makes this a blocking two-way call. If transact returns false and a default
          // implementation exists, the same listener and status go to that object and the reply
          // parcel is never read.
          if (!this.mRemote.transact(8, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().addListener(listener, resultStatus);
            return;
          } 
          // Must run before any other reply read, because it consumes the exception header and
          // rethrows a service-side exception. Reading the status flag first would misalign every
          // later field.
          reply.readException();
          // A nonzero int means a ResultStatus follows, and its fields are read into the caller's
          // object in place. The caller's resultStatus must therefore be non-null whenever the
          // service sets the flag. A zero leaves the object untouched.
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          // Both parcels return to the pool even when transact or readException throws. Neither
          // may be used after this point.
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Same layout as addListener but for ICloverListener2, under code 49. The matching removal
       * goes through removeListener2 with code 50, not through removeListener.
       */
      public void addListener2(ICloverListener2 listener, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder(); 
          data.writeStrongBinder(binder);
          if (!this.mRemote.transact(49, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().addListener2(listener, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Writes the single string argument, which may be null since writeString accepts null, and
       * sends it under code 36. Only the exception header and the optional status come back.
       */
      public void enableSelfService(String code, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(code);
          if (!this.mRemote.transact(36, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().enableSelfService(code, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Under code 1 the request holds only the token. The reply order is exception header,
       * presence int and Clover, then status int and ResultStatus. The presence flag must be read
       * before the status flag, or the Clover bytes would be parsed as status.
       */
      public Clover getClover(ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (!this.mRemote.transact(1, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().getClover(status); 
          reply.readException();
          Clover clover;
          // Example: a reply of no exception, 1, a Clover, then 0 returns the Clover and leaves
          // status unchanged. A reply of no exception, 0, 1, then a status returns null and fills
          // status.
          if (reply.readInt() != 0) {
            clover = Clover.CREATOR.createFromParcel(reply);
          } else {
            clover = null;
          } 
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return clover;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Sends the endpoint string under code 41. The response text is read with readString, which
       * can yield null, and that read happens before the status flag because the text precedes it
       * in the reply. Unlike get, no callback is involved and the answer arrives in the reply
       * itself.
       */
      public String getSync(String endpoint, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(endpoint);
          if (!this.mRemote.transact(41, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().getSync(endpoint, status); 
          reply.readException();
          String result = reply.readString();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Looks up one App by an id string under code 14. Like getClover, it reads a presence int
       * before the App, so a 0 flag returns null, and then reads the status flag.
       */
      public App getAppById(String id, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(id);
          if (!this.mRemote.transact(14, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().getAppById(id, resultStatus); 
          reply.readException();
          App app;
          if (reply.readInt() != 0) {
            app = App.CREATOR.createFromParcel(reply);
          } else {
            app = null;
          } 
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return app;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Identical to getAppById except that it sends a package name and uses code 15. The caller
       * distinguishes an absent app (null return) from a failed call by inspecting resultStatus.
       */
      public App getAppByPackageName(String packageName, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(packageName);
          if (!this.mRemote.transact(15, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().getAppByPackageName(packageName, resultStatus); 
          reply.readException();
          App app;
          if (reply.readInt() != 0) {
            app = App.CREATOR.createFromParcel(reply);
          } else {
            app = null;
          } 
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return app;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Sends only the token under code 13. createTypedArrayList reads a count and then that many
       * App entries through App.CREATOR. A count of -1 produces null rather than an empty list, so
       * callers must handle both.
       */
      public List<App> getApps(ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (!this.mRemote.transact(13, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().getApps(resultStatus); 
          reply.readException();
          ArrayList<App> apps = reply.createTypedArrayList(App.CREATOR);
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return apps;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 10 carries an optional Bundle each way. The caller's Bundle is written after a
       * presence marker, and the returned Bundle is a separate object built from the reply.
       */
      public Bundle request(Bundle bundle, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          // Writes marker 1 followed by the bundle's contents, or marker 0 alone for null. The
          // receiving side needs the marker to know whether a Bundle follows.
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          if (!this.mRemote.transact(10, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().request(bundle, status); 
          reply.readException();
          if (reply.readInt() != 0) {
            // Reassigning the parameter affects only this local variable. The caller's Bundle is
            // unchanged and gets no data from the reply.
            bundle = Bundle.CREATOR.createFromParcel(reply);
          } else {
            bundle = null;
          } 
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return bundle;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Writes listener.asBinder() again under code 9. Binder identity survives the crossing, so
       * the service receives the same binder object it got from addListener for this listener. A
       * null listener is sent as a null binder.
       */
      public void removeListener(ICloverListener listener, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder(); 
          data.writeStrongBinder(binder);
          if (!this.mRemote.transact(9, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().removeListener(listener, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * The ICloverListener2 counterpart of removeListener, using code 50 and the same binder-only
       * request layout.
       */
      public void removeListener2(ICloverListener2 listener, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder(); 
          data.writeStrongBinder(binder);
          if (!this.mRemote.transact(50, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().removeListener2(listener, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Sends one nullable string under code 18. The reply holds nothing but the exception header
       * and the optional status, which is true of every setter here.
       */
      public void setAddress1(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(18, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAddress1(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Same string-setter layout, code 19.
       */
      public void setAddress2(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(19, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAddress2(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Same string-setter layout, code 20.
       */
      public void setAddress3(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(20, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAddress3(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Booleans travel as an int, 1 for true and 0 for false. With value true this request is the
       * token followed by int 1 under code 38.
       */
      public void setAllowClockOutWithOpenOrders(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          // The receiving side must read this as an int, not a byte.
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(38, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAllowClockOutWithOpenOrders(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 34, encoded as 1 or 0 like the others.
       */
      public void setAllowsAlternateInventoryNames(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(34, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAllowsAlternateInventoryNames(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 29. setAutoLogout(false, s) sends the token and int 0.
       */
      public void setAutoLogout(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(29, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAutoLogout(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 35. setAutoPrint(true, s) sends the token then int 1 and blocks
       * until the reply arrives.
       */
      public void setAutoPrint(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(35, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setAutoPrint(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 6. The value is passed through unchecked, so null or empty
       * strings reach the service as given.
       */
      public void setCardSwiper(String value, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(6, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setCardSwiper(value, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 46. It is paired by name with setCashBackOptions at code 47, but
       * the proxy sends each one independently.
       */
      public void setCashBackEnabled(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(46, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setCashBackEnabled(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 47. The option text is sent as one opaque string, and any
       * structure inside it is left to the service.
       */
      public void setCashBackOptions(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(47, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setCashBackOptions(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 5, encoded as 1 or 0.
       */
      public void setCashManagementEnabled(boolean enabled, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(enabled ? 1 : 0);
          if (!this.mRemote.transact(5, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setCashManagementEnabled(enabled, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 21, following the same layout as the other address-field setters.
       */
      public void setCity(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(21, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setCity(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 24.
       */
      public void setCountry(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(24, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setCountry(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 27.
       */
      public void setDeleteOrders(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(27, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setDeleteOrders(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 31.
       */
      public void setGroupLineItems(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(31, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setGroupLineItems(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 56, the highest code this proxy uses. Its position in the file
       * does not reflect its code.
       */
      public void setManualCloseoutEnabled(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(56, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setManualCloseoutEnabled(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 16. setMarketingPrefText, the related string setter, uses code
       * 17.
       */
      public void setMarketingEnabled(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(16, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setMarketingEnabled(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 17.
       */
      public void setMarketingPrefText(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(17, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setMarketingPrefText(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 53.
       */
      public void setMerchantPlanId(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(53, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setMerchantPlanId(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 26.
       */
      public void setNotesOnOrder(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(26, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setNotesOnOrder(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 32.
       */
      public void setOnPaperTipSignatures(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(32, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setOnPaperTipSignatures(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 3 sends an optional OrderTitle behind a 1 or 0 marker, the same scheme request uses
       * for Bundle. With null, only the marker 0 is written after the token.
       */
      public void setOrderTitle(OrderTitle orderTitle, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (orderTitle != null) {
            data.writeInt(1);
            // The parcelable writes its own fields here, so the service must read them with the
            // matching OrderTitle creator or the stream desynchronises.
            orderTitle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          if (!this.mRemote.transact(3, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setOrderTitle(orderTitle, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Sends the int as written, with no range check on this side, under code 44. A negative or
       * zero value reaches the service unchanged.
       */
      public void setOrderTitleMax(int value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value);
          if (!this.mRemote.transact(44, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setOrderTitleMax(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 25. The value is not validated or normalised before sending.
       */
      public void setPhoneNumber(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(25, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setPhoneNumber(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 39.
       */
      public void setPromptForClockInAfterLogIn(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(39, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setPromptForClockInAfterLogIn(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 37 sends an optional ReceiptProperties behind a 1 or 0 marker. A null receipt is
       * transmitted as marker 0 rather than rejected here.
       */
      public void setReceiptProperties(ReceiptProperties receipt, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (receipt != null) {
            data.writeInt(1);
            receipt.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          if (!this.mRemote.transact(37, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setReceiptProperties(receipt, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 30.
       */
      public void setRemoveTaxEnabled(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(30, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setRemoveTaxEnabled(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 45.
       */
      public void setResetOnReportingTime(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(45, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setResetOnReportingTime(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 43.
       */
      public void setSendCloseoutEmail(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(43, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setSendCloseoutEmail(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 2 carries two arguments, written in parameter order: the currency code string, then
       * the amount as a long. setSignatureThreshold("USD", 2500, s) sends the token, "USD", then
       * 2500L. The service must read them in that same order.
       */
      public void setSignatureThreshold(String currencyCode, long amount, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(currencyCode);
          data.writeLong(amount);
          if (!this.mRemote.transact(2, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setSignatureThreshold(currencyCode, amount, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 22.
       */
      public void setState(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(22, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setState(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 28.
       */
      public void setStayInCategory(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(28, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setStayInCategory(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 4.
       */
      public void setTestMode(boolean testMode, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(testMode ? 1 : 0);
          if (!this.mRemote.transact(4, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setTestMode(testMode, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 42 sends a typed list: a count, then each element written by its own writeToParcel. A
       * null list is written with a count of -1.
       */
      public void setTipSuggestion(List<?> allTipSuggestions, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          // The cast is unchecked, so elements are not verified to be Parcelable until
          // writeTypedList reaches them while writing.
          data.writeTypedList((List<? extends Parcelable>) allTipSuggestions);
          if (!this.mRemote.transact(42, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setTipSuggestion(allTipSuggestions, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Boolean setter using code 33.
       */
      public void setTipsEnabled(boolean value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeInt(value ? 1 : 0);
          if (!this.mRemote.transact(33, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setTipsEnabled(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 51.
       */
      public void setWebsite(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(51, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setWebsite(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * String setter under code 23.
       */
      public void setZip(String value, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(value);
          if (!this.mRemote.transact(23, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().setZip(value, status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 7 sends four strings in a fixed order: address, name, subject, body. Swapping two
       * arguments of the same type compiles fine but changes what the service reads.
       */
      public void submitEmail(String address, String name, String subject, String body, ResultStatus resultStatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(address);
          data.writeString(name);
          data.writeString(subject);
          data.writeString(body);
          if (!this.mRemote.transact(7, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().submitEmail(address, name, subject, body, resultStatus);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            resultStatus.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 48 with no arguments beyond the token. The proxy returns once the reply arrives,
       * reporting only through the optional status.
       */
      public void syncApps(ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (!this.mRemote.transact(48, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().syncApps(status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Argument-free request under code 52, same layout as syncApps.
       */
      public void syncCarouselApps(ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (!this.mRemote.transact(52, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().syncCarouselApps(status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Argument-free request under code 54, same layout as syncApps.
       */
      public void syncSemiIntegratedApps(ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          if (!this.mRemote.transact(54, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null) {
            ICloverService.Stub.getDefaultImpl().syncSemiIntegratedApps(status);
            return;
          } 
          reply.readException();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 12 sends the endpoint, then the callback's binder, or null if there is no callback.
       * The reply holds only an int, decoded as true when nonzero, ahead of the status flag. Any
       * response data must reach the caller through the callback, because the reply carries no
       * other payload.
       */
      public boolean get(String endpoint, IEndpointCallback callback, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          boolean result;
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(endpoint);
          IBinder binder = null;
          if (callback != null)
            binder = callback.asBinder(); 
          data.writeStrongBinder(binder);
          if (!this.mRemote.transact(12, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().get(endpoint, callback, status); 
          reply.readException();
          // Example: a reply int of 1 returns true and 0 returns false. The decoding treats any
          // nonzero value as true.
          if (reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          } 
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 11 sends endpoint, then body, then the callback's binder, in that order. The boolean
       * result is decoded from an int the same way get decodes it, and the status flag follows.
       */
      public boolean post(String endpoint, String body, IEndpointCallback callback, ResultStatus status) throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(endpoint);
          data.writeString(body);
          IBinder binder = null;
          if (callback != null)
            binder = callback.asBinder(); 
          data.writeStrongBinder(binder);
          if (!this.mRemote.transact(11, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().post(endpoint, body, callback, status); 
          reply.readException();
          if (reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          } 
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Blocking counterpart of post under code 40: endpoint and body go out, and the response
       * text, possibly null, is read before the status flag. No callback binder is sent.
       */
      public String postSync(String endpoint, String body, ResultStatus status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(endpoint);
          data.writeString(body);
          if (!this.mRemote.transact(40, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().postSync(endpoint, body, status); 
          reply.readException();
          String result = reply.readString();
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      /**
       * Code 55 extends post's layout: endpoint, body, callback binder, then the appTracking
       * string after the binder. The reply is decoded exactly as in post.
       */
      public boolean postWithAppTracking(String endpoint, String body, IEndpointCallback callback, String appTracking, ResultStatus status) throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.calvotro.common2.clover.ICloverService");
          data.writeString(endpoint);
          data.writeString(body);
          IBinder binder = null;
          if (callback != null)
            binder = callback.asBinder(); 
          data.writeStrongBinder(binder);
          // The tracking string comes after the binder, so the receiving side has to read the
          // binder first to reach it.
          data.writeString(appTracking);
          if (!this.mRemote.transact(55, data, reply, 0) && ICloverService.Stub.getDefaultImpl() != null)
            return ICloverService.Stub.getDefaultImpl().postWithAppTracking(endpoint, body, callback, appTracking, status); 
          reply.readException();
          if (reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          } 
          if (reply.readInt() != 0)
            status.readFromParcel(reply); 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
    
    /**
     * A null binder yields null. queryLocalInterface returns the service object directly when it
     * lives in this process, which skips parceling entirely. Otherwise, or when the local object
     * is not an ICloverService, a new Proxy wraps the binder.
     */
    public static ICloverService asInterface(IBinder obj) {
      if (obj == null)
        return null; 
      IInterface localInterface = obj.queryLocalInterface("com.calvotro.common2.clover.ICloverService");
      // The instanceof test guards the cast, so a local interface registered under the same
      // descriptor but of another type still goes through a Proxy.
      return (localInterface != null && localInterface instanceof ICloverService) ? (ICloverService)localInterface : new Proxy(obj);
    }
    
    /**
     * Returns the shared static fallback that each proxy method consults after a transact call
     * returns false.
     */
    public static ICloverService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  
  /**
   * Registration goes by the listener's binder. Pair each call with removeListener for the same
   * listener object.
   */
  void addListener(ICloverListener listener, ResultStatus resultStatus) throws RemoteException;
  
  void addListener2(ICloverListener2 listener, ResultStatus resultStatus) throws RemoteException;
  
  void enableSelfService(String code, ResultStatus status) throws RemoteException;
  
  /**
   * The boolean comes from a reply int, and any endpoint data reaches the caller only through
   * callback.
   */
  boolean get(String endpoint, IEndpointCallback callback, ResultStatus status) throws RemoteException;
  
  App getAppById(String id, ResultStatus resultStatus) throws RemoteException;
  
  App getAppByPackageName(String packageName, ResultStatus resultStatus) throws RemoteException;
  
  /**
   * May return null as well as an empty list, depending on the count in the reply.
   */
  List<App> getApps(ResultStatus resultStatus) throws RemoteException;
  
  /**
   * Returns null when the reply's presence flag is 0, and status may still be filled in that case.
   */
  Clover getClover(ResultStatus status) throws RemoteException;
  
  /**
   * The response text is returned directly and may be null.
   */
  String getSync(String endpoint, ResultStatus status) throws RemoteException;
  
  boolean post(String endpoint, String body, IEndpointCallback callback, ResultStatus status) throws RemoteException;
  
  String postSync(String endpoint, String body, ResultStatus status) throws RemoteException;
  
  /**
   * Same contract as post, with an extra tracking string sent after the callback.
   */
  boolean postWithAppTracking(String endpoint, String body, IEndpointCallback callback, String appTracking, ResultStatus status) throws RemoteException;
  
  void removeListener(ICloverListener listener, ResultStatus resultStatus) throws RemoteException;
  
  void removeListener2(ICloverListener2 listener, ResultStatus resultStatus) throws RemoteException;
  
  /**
   * Returns a new Bundle built from the reply, or null. The argument is never modified.
   */
  Bundle request(Bundle bundle, ResultStatus status) throws RemoteException;
  
  void setAddress1(String value, ResultStatus status) throws RemoteException;
  
  void setAddress2(String value, ResultStatus status) throws RemoteException;
  
  void setAddress3(String value, ResultStatus status) throws RemoteException;
  
  void setAllowClockOutWithOpenOrders(boolean value, ResultStatus status) throws RemoteException;
  
  void setAllowsAlternateInventoryNames(boolean value, ResultStatus status) throws RemoteException;
  
  void setAutoLogout(boolean value, ResultStatus status) throws RemoteException;
  
  void setAutoPrint(boolean value, ResultStatus status) throws RemoteException;
  
  void setCardSwiper(String value, ResultStatus resultStatus) throws RemoteException;
  
  void setCashBackEnabled(boolean value, ResultStatus status) throws RemoteException;
  
  void setCashBackOptions(String value, ResultStatus status) throws RemoteException;
  
  void setCashManagementEnabled(boolean enabled, ResultStatus resultStatus) throws RemoteException;
  
  void setCity(String value, ResultStatus status) throws RemoteException;
  
  void setCountry(String value, ResultStatus status) throws RemoteException;
  
  void setDeleteOrders(boolean value, ResultStatus status) throws RemoteException;
  
  void setGroupLineItems(boolean value, ResultStatus status) throws RemoteException;
  
  void setManualCloseoutEnabled(boolean value, ResultStatus status) throws RemoteException;
  
  void setMarketingEnabled(boolean value, ResultStatus status) throws RemoteException;
  
  void setMarketingPrefText(String value, ResultStatus status) throws RemoteException;
  
  void setMerchantPlanId(String value, ResultStatus status) throws RemoteException;
  
  void setNotesOnOrder(boolean value, ResultStatus status) throws RemoteException;
  
  void setOnPaperTipSignatures(boolean value, ResultStatus status) throws RemoteException;
  
  /**
   * A null title is allowed and is sent as marker 0.
   */
  void setOrderTitle(OrderTitle orderTitle, ResultStatus resultStatus) throws RemoteException;
  
  /**
   * No bounds are enforced before sending.
   */
  void setOrderTitleMax(int value, ResultStatus status) throws RemoteException;
  
  void setPhoneNumber(String value, ResultStatus status) throws RemoteException;
  
  void setPromptForClockInAfterLogIn(boolean value, ResultStatus status) throws RemoteException;
  
  /**
   * A null value is allowed and is sent as marker 0.
   */
  void setReceiptProperties(ReceiptProperties receipt, ResultStatus status) throws RemoteException;
  
  void setRemoveTaxEnabled(boolean value, ResultStatus status) throws RemoteException;
  
  void setResetOnReportingTime(boolean value, ResultStatus status) throws RemoteException;
  
  void setSendCloseoutEmail(boolean value, ResultStatus status) throws RemoteException;
  
  /**
   * The amount is a long, sent after the currency code.
   */
  void setSignatureThreshold(String currencyCode, long amount, ResultStatus status) throws RemoteException;
  
  void setState(String value, ResultStatus status) throws RemoteException;
  
  void setStayInCategory(boolean value, ResultStatus status) throws RemoteException;
  
  void setTestMode(boolean testMode, ResultStatus resultStatus) throws RemoteException;
  
  /**
   * Elements must be Parcelable for the write to succeed.
   */
  void setTipSuggestion(List<?> allTipSuggestions, ResultStatus status) throws RemoteException;
  
  void setTipsEnabled(boolean value, ResultStatus status) throws RemoteException;
  
  void setWebsite(String value, ResultStatus status) throws RemoteException;
  
  void setZip(String value, ResultStatus status) throws RemoteException;
  
  /**
   * The four strings are sent in parameter order.
   */
  void submitEmail(String address, String name, String subject, String body, ResultStatus resultStatus) throws RemoteException;
  
  void syncApps(ResultStatus status) throws RemoteException;
  
  void syncCarouselApps(ResultStatus status) throws RemoteException;
  
  /**
   * Takes no input besides the status it fills.
   */
  void syncSemiIntegratedApps(ResultStatus status) throws RemoteException;
}
