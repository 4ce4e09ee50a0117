/*
 * Supplies a MultipartRequester with mutual authentication enabled, so HTTPS uploads present a
 * client certificate from the device key store.
 */
package com.calvotro.taskqueue;

import android.content.Context;

import com.calvotro.http.MultipartRequester;

public class MutualAuthMultipartRequestTask extends MultipartRequestTask {

  MutualAuthMultipartRequestTask(Context context, Task task) {
    super(context, task);
  }

  @Override
  protected MultipartRequester getRequester() {
    return new MultipartRequester(context, true);
  }

}
