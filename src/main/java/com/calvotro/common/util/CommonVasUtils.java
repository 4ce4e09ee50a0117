package com.calvotro.common.util;

import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;

public class CommonVasUtils {

  /**
   * Factory to hide the internals of the service connection
   */
  public interface VasServiceConnectionFactory {
    ServiceConnection getConnection();
    boolean accept(ResolveInfo info);
    void setConnectionCount(int connectionCount);
  }

}
