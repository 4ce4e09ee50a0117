/*
 * Rebuilds a new APK from an old APK plus a deflate-compressed file-by-file delta, running only
 * when the Single is subscribed. It yields the patched file's absolute path or fails with
 * InvalidPatchException.
 */
package com.calvotro.appupdater2.data.patch;

import com.calvotro.appupdater2.domain.exceptions.InvalidPatchException;
import com.google.archivepatcher.applier.FileByFileV1DeltaApplier;
import com.google.archivepatcher.shared.DefaultDeflateCompatibilityWindow;

import io.reactivex.Single;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ArchivePatcher {


  /**
   * @param originalFile The old APK file
   * @param patchFile    The patch file
   * @return Absolute path of the patched APK file
   */
  public Single<String> applyPatch(File originalFile, File patchFile) {
    return Single.fromCallable(() -> {
      File outputApkFile = null;

      try {
        DefaultDeflateCompatibilityWindow defaultDeflateCompatibilityWindow = new DefaultDeflateCompatibilityWindow();
        // Aborts before any output exists when the local deflate implementation is incompatible
        // with the applier. outputApkFile is still null here, so the catch deletes nothing.
        if (!defaultDeflateCompatibilityWindow.isCompatible()) {
          throw new InvalidAlgorithmParameterException("Found Incompatible ZLib Version");
        }

        // The output goes beside the patch, so /x/p.bin becomes /x/Patched_p.bin. Any existing
        // file at that path is overwritten.
        outputApkFile = new File(patchFile.getParent() + File.separator + "Patched_" + patchFile.getName());

        // nowrap mode reads raw deflate data with no zlib header.
        Inflater inf = new Inflater(true);
        try (
            final InputStream patchFileInputStream = new FileInputStream(patchFile);
            final InflaterInputStream decompressedInputStream = new InflaterInputStream(
                patchFileInputStream, /* Inflater */ inf, 32768);
            final OutputStream output = new FileOutputStream(outputApkFile)) {
          new FileByFileV1DeltaApplier().applyDelta(originalFile, decompressedInputStream, output);
        } finally {
          // Frees the inflater's native memory. Closing InflaterInputStream does not end an
          // Inflater that the caller supplied.
          inf.end();
        }
        return outputApkFile.getAbsolutePath();

      } catch (Exception e) {
        if (outputApkFile != null && outputApkFile.exists())
          outputApkFile.delete();

        throw new InvalidPatchException(e);
      }
    });
  }
}
