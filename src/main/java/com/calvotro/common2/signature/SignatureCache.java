package com.calvotro.common2.signature;

import android.content.Context;
import android.os.Parcelable;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.Cache;
import com.calvotro.common2.ImageCache;
import com.calvotro.common2.ParcelableCache;
import com.calvotro.common2.Signature2;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sub-class of ParcelableCache for handling Signature2 objects.
 */
public class SignatureCache extends ParcelableCache<Signature2> {
	private static final String TAG = "SignatureCache";
	public static final String DISK_CACHE_DIR = "signatures";

  private Cache.CacheParams mSignatureCacheParams;

  //singleton for this class (for callers so they only need to call getInstance)
  private static SignatureCache INSTANCE;
  /**
   * Created once per process; if the disk cache is not yet open, init is called again with the
   * stored params on every call until it is.
   */
  public static synchronized SignatureCache getInstance(Context context) {
    if (INSTANCE == null) {
      // init() must be called to set up the disk cache
      Cache.CacheParams cacheParams = getCacheParams(context);
      INSTANCE = new SignatureCache(cacheParams);
    }
    if(INSTANCE.mDiskLruCache == null) {
      INSTANCE.init(INSTANCE.mSignatureCacheParams);
    }
    return INSTANCE;
  }

  /**
   * A hidden constructor for singleton class
   */
  private SignatureCache(Cache.CacheParams cacheParams) {
    super(cacheParams);
    this.mSignatureCacheParams = cacheParams;
  }

  @Override
  protected Parcelable.Creator<Signature2> getCreator() {
    return Signature2.CREATOR;
  }
  
  /**
   * Get a file descriptor from the  disk cache.
   *
   * @param data Unique identifier for which item to get
   * @return The signature file fd, or null
   */
  public FileDescriptor getFileDescriptor(String data) {

      FileDescriptor fd = null;
      // Readers wait on mDiskCacheLock while the disk cache is starting; an interrupt is swallowed
      // and the wait resumes.
      synchronized (mDiskCacheLock) {
      // Wait for disk cache to initialize
      while (mDiskCacheStarting) {
          try {
              mDiskCacheLock.wait();
          } catch (InterruptedException e) {}
      }

      if (mDiskLruCache != null) {
          try {
              final  DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKeyForDisk(data));
              if (snapshot != null) {
                  ALog.d(this, "Disk cache hit");
                  final InputStream inputStream = snapshot.getInputStream(0);
                  if (inputStream != null) {
                      // Assumes the snapshot stream is a FileInputStream; the descriptor belongs
                      // to that stream.
                      fd = ((FileInputStream)inputStream).getFD();
                  }

              }
          } catch (final IOException e) {
              ALog.e(this, "getBitmapFromDiskCache - %s", e);
          }
      }
      // Null means a miss, a closed cache, or an I/O error that was logged.
      return fd;
      }
  }
  private static Cache.CacheParams getCacheParams(Context context) {
    Cache.CacheParams cacheParams = new ImageCache.ImageCacheParams();
    cacheParams.diskCacheDir = new File(context.getFilesDir(), DISK_CACHE_DIR);
    cacheParams.diskCacheEnabled = true;
    cacheParams.memoryCacheEnabled = false;
    cacheParams.hashDiskFileNames = false;
    return cacheParams;
  }
}
