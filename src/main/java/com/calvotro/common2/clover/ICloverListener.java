/*
 * Binder interface for receiving a changed Clover from the service.
 */
package com.calvotro.common2.clover;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICloverListener extends IInterface {

  public void onCloverChanged(Clover clover) throws RemoteException;
}
