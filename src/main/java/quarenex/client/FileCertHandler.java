/*
 * Supplies key stores read from files. getKeyStores takes a certificate path from the kwargs
 * bundle, or falls back to a "client-cert" directory under the app data directory, which is seeded
 * from bundled assets whenever it is missing. The path is expanded to a list of regular files.
 * Each file is opened and passed with one shared password to the inherited loadKeyStore, and every
 * store that loads is collected. Files that fail to load are logged and skipped, so the result may
 * be empty but is never null.
 */
package quarenex.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileCertHandler extends KeyStoreSource {

  /**
   * A path that is itself a file gives a one-element array. A directory gives its direct
   * regular-file children sorted by pathname, so subdirectories are skipped and not descended
   * into. A missing or unreadable path gives an empty array, because listFiles returns null there.
   */
  private static File[] listCertFiles(String path) {
    List<File> certFiles = new ArrayList<File>();
    File files = new File(path);

    if (files.isFile()) {
      certFiles.add(files);
    } else {
      File[] fileList = files.listFiles();
      if (fileList != null) {
        // sort in natural order
        Arrays.sort(fileList);
        for (final File file : fileList) {
          if (file.isFile()) {
            certFiles.add(file);
          }
        }
      }
    }

    return certFiles.toArray(new File[] {});
  }

  /**
   * Prefers "client-cert-password", then "client-cert-pass", and falls back to an empty string so
   * loading always gets a non-null password.
   */
  private static String getPassword(Bundle kwargs) {
    String password = kwargs.getString("client-cert-password");
    if (password == null) password = kwargs.getString("client-cert-pass");
    if (password == null) password = "";
    return password;
  }

  /**
   * An explicit "client-cert-path" is returned as given, without checking that it exists.
   */
  private static String getCertPath(Context context, Bundle kwargs) {
    String path = kwargs.getString("client-cert-path");
    if (path == null) {
      // Use "client-cert" default directory under the app's data directory
      File dataDir = getDataDir(context);
      path = dataDir + File.separator + "client-cert";
      File dir = new File(path);
      // Seeding happens only when the directory is absent, so an existing directory, even an empty
      // one, is reused untouched.
      if (!dir.exists()) {
        try {
          copyDefaultCert(context, dir);
        } catch (IOException err) {
          throw new RuntimeException(
              "Unable to initialize default certificate directory: ");
        }
      }
    }
    return path;
  }

  /**
   * Looks up this app's own package through the package manager; a NameNotFoundException is
   * rethrown unchecked.
   */
  private static File getDataDir(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
      return new File(info.dataDir);
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  private static void copyDefaultCert(Context context, File destination) throws IOException {
    AssetCopier copier = new AssetCopier(context.getAssets(), null);
    String defaultCert = "client-cert";
    // When the copier does not report the asset, nothing is copied and the directory stays absent.
    // The next call therefore tries again, and this call lists no files.
    if (copier.containsAsset("", defaultCert)) {
      copier.copy(defaultCert, destination.toString());
    }
  }

  @Override
  public ArrayList<KeyStore> getKeyStores(Context context, Bundle kwargs) {
    // A null bundle becomes an empty one, so both lookups fall through to the default directory
    // and the empty password.
    if (kwargs == null) {
      kwargs = new Bundle();
    }

    String certPath = getCertPath(context, kwargs);
    String password = getPassword(kwargs);

    ArrayList<KeyStore> keyStores = new ArrayList<KeyStore>();
    File[] certFiles = listCertFiles(certPath);

    Log.i("quarenex_FileCertHandler", String.format(
            "Getting %d available keystores from %s", certFiles.length, certPath));

    // Failures are caught per file, so one unreadable store does not stop the remaining files from
    // loading.
    for (File certFile : certFiles) {
      try {
        Log.i("quarenex_FileCertHandler", "Loading key store: " + certFile.getPath() + " to satisfy a client certificate request");

        InputStream stream = new FileInputStream(certFile.getPath());
        keyStores.add(loadKeyStore(stream, password));
      } catch (CertificateException | KeyStoreException | IOException
          | NoSuchProviderException | NoSuchAlgorithmException err) {
        Log.i("quarenex_FileCertHandler", "Loading key store: " + certPath + " failed with exception: ", err);
      }
    }

    return keyStores;
  }
}
