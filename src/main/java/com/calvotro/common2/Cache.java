package com.calvotro.common2;

import android.content.Context;
import android.util.LruCache;

import com.calvotro.common.analytics.ALog;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * A two-level cache of values by key: in memory (sized by sizeOf, in KiB) and on disk, where
 * subclasses write and read the values. init opens the disk cache; readers wait until it is open.
 */
public abstract class Cache<T> {
  /**
   * Counted in the units sizeOf returns, not in entries.
   */
  private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // KiB
  private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // bytes

  public static class CacheParams {
    public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
    public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
    public File diskCacheDir;
    public boolean memoryCacheEnabled = true;
    public boolean diskCacheEnabled = true;
    /** Disk files are named by the key's MD5 when set, else by the key itself (lower case). */
    public boolean hashDiskFileNames = true;

    public CacheParams() {
    }

    /** The disk cache goes to the named directory in the app's cache directory. */
    public CacheParams(Context context, String diskCacheDirectoryName) {
      diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
    }
  }

  protected CacheParams mCacheParams;
  protected LruCache<String, T> mMemoryCache;
  protected DiskLruCache mDiskLruCache;
  protected final Object mDiskCacheLock = new Object();
  /**
   * This stays true until init has run. get waits on mDiskCacheLock while it holds.
   */
  protected boolean mDiskCacheStarting = true;

  protected Cache(CacheParams cacheParams) {
    mCacheParams = cacheParams;
    if (cacheParams.memoryCacheEnabled) {
      mMemoryCache = new LruCache<String, T>(cacheParams.memCacheSize) {
        @Override
        protected int sizeOf(String key, T value) {
          return Cache.this.sizeOf(value);
        }
      };
    }
  }

  protected abstract T read(InputStream in);

  protected abstract void write(OutputStream out, T value);

  protected abstract int sizeOf(T value);

  /**
   * Opens the disk cache of the params; until it is open, or fails to open, disk reads wait.
   */
  public void init(CacheParams cacheParams) {
    synchronized (mDiskCacheLock) {
      mCacheParams = cacheParams;
      if (cacheParams.diskCacheEnabled && cacheParams.diskCacheDir != null
          && (mDiskLruCache == null || mDiskLruCache.isClosed())) {
        File dir = cacheParams.diskCacheDir;
        if (dir.exists() || dir.mkdirs()) {
          try {
            // This opens with app version 1 and one value per entry, so values live at index 0.
            mDiskLruCache = DiskLruCache.open(dir, 1, 1, cacheParams.diskCacheSize);
          } catch (IOException e) {
            mDiskLruCache = null;
            ALog.e(this, e, "Disk cache init failed");
          }
        }
      }
      // This is set even when the disk cache is off or fails to open. Waiting readers then wake
      // and find mDiskLruCache null.
      mDiskCacheStarting = false;
      mDiskCacheLock.notifyAll();
    }
  }

  public void put(String data, T value) {
    if (data == null || value == null) {
      return;
    }
    if (mMemoryCache != null) {
      // Memory gets the value at once; the disk write follows under the lock.
      mMemoryCache.put(data, value);
    }
    synchronized (mDiskCacheLock) {
      if (mDiskLruCache != null) {
        try {
          DiskLruCache.Editor editor = mDiskLruCache.edit(hashKeyForDisk(data));
          // edit gives null while another edit of the same entry is open, and this write is then
          // skipped.
          if (editor != null) {
            OutputStream out = editor.newOutputStream(0);
            try {
              write(out, value);
            } finally {
              out.close();
            }
            // The commit comes only after the stream is closed, once the value is fully written.
            editor.commit();
          }
        } catch (IOException e) {
          ALog.e(this, e, "Disk cache write failed");
        }
      }
    }
  }

  /**
   * The value from memory, else from disk, or null.
   */
  public T get(String data) {
    if (mMemoryCache != null) {
      T value = mMemoryCache.get(data);
      if (value != null) {
        return value;
      }
    }
    T value = null;
    synchronized (mDiskCacheLock) {
      // Every disk read blocks here until init has run.
      while (mDiskCacheStarting) {
        try {
          mDiskCacheLock.wait();
        } catch (InterruptedException e) {}
      }
      if (mDiskLruCache != null) {
        try {
          DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKeyForDisk(data));
          if (snapshot != null) {
            try {
              value = read(snapshot.getInputStream(0));
            } finally {
              snapshot.close();
            }
          }
        } catch (IOException e) {
          ALog.e(this, e, "Disk cache read failed");
        }
      }
    }
    // A disk hit is copied to memory, so the next get for this key skips the disk.
    if (value != null && mMemoryCache != null) {
      mMemoryCache.put(data, value);
    }
    return value;
  }

  /**
   * The disk cache's name for a key: its MD5 in hex, or the key in lower case.
   */
  protected String hashKeyForDisk(String key) {
    if (!mCacheParams.hashDiskFileNames) {
      // Unhashed keys must already be valid disk cache names. Keys that differ only in case share
      // one entry.
      return key.toLowerCase(Locale.US);
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
      // %032x keeps leading zeros, so every hashed name is exactly 32 hex characters.
      return String.format(Locale.US, "%032x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException e) {
      return String.valueOf(key.hashCode());
    }
  }
}
