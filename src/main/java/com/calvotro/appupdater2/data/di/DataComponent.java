/*
 * Declares what the data graph exposes: the app, download and package repositories. Its builder
 * takes an Android context and a RetrofitComponent before build.
 */
package com.calvotro.appupdater2.data.di;

import android.content.Context;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.core.di.RetrofitComponent;

public interface DataComponent {

  AppRepository appRepository();

  DownloadRepository downloadRepository();

  PackageRepository packageRepository();

  /**
   * The DaggerDataComponent implementation rejects a null argument in either setter and fails in
   * build if either one was never called.
   */
  interface Builder {
    Builder context(Context context);

    Builder retrofitComponent(RetrofitComponent retrofitComponent);

    DataComponent build();
  }
}
