// Stands in for the platform SDK: ContentResolver.call on a provider that may be restarting, with retries.
package com.calvotro.sdk.internal.util;

import android.content.ContentResolver;
import android.net.Uri;

import com.calvotro.common.metrics.UnstableContentResolverClient;

/** The SDK's name for the retrying provider client the project already has. */
public class UnstableCallClient extends UnstableContentResolverClient {
  public UnstableCallClient(ContentResolver contentResolver, Uri uri) {
    super(contentResolver, uri);
  }
}
