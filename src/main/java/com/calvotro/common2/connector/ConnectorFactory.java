package com.calvotro.common2.connector;

import com.calvotro.sdk.v1.ServiceConnector;

/**
 * Creates service connectors of a requested type.
 */
public interface ConnectorFactory {
  <T extends ServiceConnector> T create(Class<T> connectorType, ServiceConnector.OnServiceConnectedListener onServiceConnectedListener);
}
