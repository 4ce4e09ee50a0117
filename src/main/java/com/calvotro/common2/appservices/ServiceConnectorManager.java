package com.calvotro.common2.appservices;

import android.accounts.Account;
import android.content.Context;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.ServiceConnectorFactory;
import com.calvotro.sdk.v1.ServiceConnector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Convenience class for managing {@link ServiceConnector} objects. A set of
 * convenience methods are provided for basic connector management, including:
 * <li>Connecting all connectors {@link #connect()}</li>
 * <li>Accessing or creating a connector by type
 * {@link #getConnector(String)}</li>
 * <li>Accessing an existing connector by type {@link #get(String)}</li>
 * <p>
 * Each connector is associated with an abstract type identifier like "printer",
 * "inventory", or "order".
 * <p>
 * The {@link #getConnector(String)} method is the primary entry point; it
 * returns the registered connector or creates and connects a new one, and
 * returns null only if no connector could be created.
 * <p>
 * The {@link #get(String)} method returns whatever connector is currently
 * registered; it may be null and is not guaranteed to be connected or
 * connecting.
 */
public class ServiceConnectorManager {
  /**
   * Keyed by connector type id; every read and write of this map holds its own monitor, so callers
   * on different threads see one connector per id.
   */
  final Map<String, ServiceConnector> connectors = new HashMap<String, ServiceConnector>();
  Context mContext;
  Account mAccount;
  ServiceConnector.OnServiceConnectedListener mConnectListener;

  public ServiceConnectorManager(Context context, Account account,
                                 ServiceConnector.OnServiceConnectedListener connectListener) {
    mContext = context;
    mAccount = account;
    mConnectListener = connectListener;
  }

  /**
   * Returns the current connector of a given type, or null if none.
   */
  @SuppressWarnings("unchecked")
  public <S extends ServiceConnector> S get(String id) {
    synchronized (connectors) {
      return (S) connectors.get(id);
    }
  }

  /**
   * Gets an already-registered connector, or creates, registers and connects a
   * new one based on the given connector type.
   */
  @SuppressWarnings("unchecked")
  public <S extends ServiceConnector> S getConnector(final String id) {
    synchronized (connectors) {
      // An existing connector is reused and asked to connect again, so a caller always gets a
      // connector that is connected or connecting.
      ServiceConnector connector = connectors.get(id);
      if (connector != null) {
        connector.connect();
      } else {
        // Subclasses may supply a connector first; the factory is consulted only when
        // resolveConnector returns null.
        connector = resolveConnector(mAccount, id);
        if (connector == null) {
          connector = createConnector(mContext, mAccount, id, mConnectListener);
        }
        // Only non-null connectors are stored, so a failed creation leaves no entry and the next
        // call tries again.
        if (connector != null) {
          connector.connect();
          connectors.put(id, connector);
        }
      }
      return (S) connector;
    }
  }

  protected ServiceConnector createConnector(Context context, Account account, String id,
                                             ServiceConnector.OnServiceConnectedListener connectListener) {
    return ServiceConnectorFactory.getConnector(mContext, mAccount, id, mConnectListener);
  }

  /**
   * Hook for subclasses; returning null here means the factory in createConnector decides.
   */
  protected <S extends ServiceConnector> S resolveConnector(Account account, String id) {
    return null;
  }

  /**
   * Connects all the connectors.
   */
  public boolean connect() {
      ALog.v(this, "%s +connect", this);
      // every connector is requested, even after one has failed
      boolean rc = getConnector("employee") != null;
      rc = getConnector("inventory") != null && rc;
      rc = getConnector("clover") != null && rc;
      rc = getConnector("printer") != null && rc;
      rc = getConnector("order") != null && rc;
      ALog.v(this, "%s -connect rc: %s", this, rc);

      // The combined result is only logged; callers always receive true.
      return true;
  }

  public void disconnect() {
    ALog.v(this, "%s +disconnect", this);
    synchronized (connectors) {
      // Connectors are disconnected before the map is cleared, so none is dropped while still
      // bound.
      for (ServiceConnector connector : connectors.values()) {
        connector.disconnect();
      }
      connectors.clear();
    }
    ALog.v(this, "%s -disconnect", this);
  }

  /**
   * Remove the connector from our map
   */
  public void removeConnector(ServiceConnector connector) {
    synchronized (connectors) {
      // Matching is by identity, and at most one entry is removed because of the break, even if
      // the same connector sits under two ids.
      Iterator<Map.Entry<String, ServiceConnector>> entryIterator = connectors.entrySet().iterator();
      Map.Entry<String, ServiceConnector> entry = null;
      while (entryIterator.hasNext()) {
        entry = entryIterator.next();
        if (entry.getValue() == connector) {
          ALog.v(this, "%s service disconnected name: %s", this, entry.getKey());
          entryIterator.remove();
          break;
        }
      }
    }
  }
}
