/*
 * Builds key stores from content providers. Each CertSource names a certificate URI and a
 * private-key URI under one authority, plus an optional permission. getKeyStores skips sources
 * whose permission is not granted and reads the first column of the first row from both URIs.
 * Those bytes are parsed as X.509 certificates and as a PEM-wrapped PKCS#8 RSA key, then stored
 * under the source's alias in a fresh in-memory PKCS12 store. Query and parse failures are logged
 * rather than thrown.
 */
package quarenex.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ProviderCertHandler extends KeyStoreSource {

  private ArrayList<CertSource> certSources = new ArrayList<>();

  /**
   * One provider-backed credential: both URIs share an authority, and permission may be null.
   */
  public static class CertSource {
    public String alias;
    public Uri certificateUri;
    public Uri privateKeyUri;
    public String permission;

    CertSource (String uriScheme, String authority, String permission,
                String alias, String certFilename, String privateKeyFilename)
    {
      this.alias = alias;
      certificateUri = Uri.parse(uriScheme + authority + File.separator + certFilename);
      privateKeyUri = Uri.parse(uriScheme + authority + File.separator + privateKeyFilename);
      this.permission = permission;
    }
  }

  public ProviderCertHandler(ArrayList<CertSource> sources) {
    certSources = sources;
  }

  /**
   * Returns null when the provider gives no bytes or they fail to parse. generateCertificates
   * accepts several concatenated certificates, so a whole chain can come from one blob.
   */
  private static X509Certificate[] loadCertificates(ContentResolver cr, Uri certUri) {
    byte[] keyData = readBlob(cr, certUri);
    X509Certificate[] certificates = null;
    if (keyData != null && keyData.length > 0) {
      InputStream stream = new ByteArrayInputStream(keyData);
      try {
        certificates =
          CertificateFactory.getInstance("X.509").generateCertificates(stream)
            .toArray(new X509Certificate[0]);
        stream.close();
      } catch (IOException | CertificateException e) {
        Log.i(
          "quarenex_ProvCertHandler", "exception caught: " + e.getCause());
      }
    }
    return certificates;
  }

  private static PrivateKey loadPrivateKey(ContentResolver cr, Uri keyUri)
  {
    byte[] keyData = readBlob(cr, keyUri);
    if (keyData != null && keyData.length > 0) {
      try {
        InputStream stream = new ByteArrayInputStream(keyData);
        // ISO-8859-1 maps each byte to one char, so any byte sequence converts without decoding
        // errors.
        String privKeyPEM = new String(keyData, StandardCharsets.ISO_8859_1);
        // (?s) lets .* span lines and (?m) anchors ^ and $ at line boundaries. replaceFirst keeps
        // only the body between the BEGIN and END armour lines, dropping the armour and anything
        // after END; input without armour passes through unchanged.
        Pattern parse = Pattern.compile(
          "(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*");
        String encoded = parse.matcher(privKeyPEM).replaceFirst("$1");
        byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
        // Only RSA keys in PKCS#8 form are accepted; anything else raises InvalidKeySpecException,
        // which is logged, and null is returned.
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decoded);
        return kf.generatePrivate(keySpec);
      } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
        Log.i("quarenex_ProvCertHandler", "exception caught: " + e.getCause());
      }
    }
    return null;
  }

  /**
   * A null context counts as not granted, and any result other than PERMISSION_GRANTED refuses the
   * source.
   */
  private static boolean hasPermission(Context context, String permission) {
    if (context == null) return false;
    int permissionValue = context.checkCallingOrSelfPermission(permission);
    if (permissionValue == PackageManager.PERMISSION_DENIED) {
      Log.w("quarenex_ProvCertHandler", "Permission for " + permission + " denied.");
    }
    return permissionValue == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Creates a new PKCS12 store from the "BC" provider for each source; load(null, null)
   * initialises it empty before any entry is set. If either the certificates or the key are
   * missing, the store is returned with no entry, while provider or key-store errors return null.
   */
  public static KeyStore buildKeyStore(Context context, CertSource cs) {
    KeyStore keyStore = null;
    try {
      X509Certificate certs[] = null;
      PrivateKey privateKey = null;
      keyStore = KeyStore.getInstance("PKCS12", "BC");
      keyStore.load(null, null);
      certs = loadCertificates(context.getContentResolver(), cs.certificateUri);
      privateKey = loadPrivateKey(context.getContentResolver(), cs.privateKeyUri);
      if (certs != null && privateKey != null) {
        // The key entry is stored without a password.
        keyStore.setKeyEntry(cs.alias, privateKey, null, certs);
      }
    } catch (CertificateException | KeyStoreException | IOException |
             NoSuchProviderException | NoSuchAlgorithmException e)
    {
      Log.i(
        "quarenex_ProvCertHandler",
        "Loading key store: " + cs.certificateUri + " failed with exception: ", e);
      return null;
    }
    return keyStore;
  }

  /**
   * Returns the first column of the first row, or null for a null or empty cursor or any
   * exception, which is logged. Try-with-resources closes the cursor.
   */
  private static byte[] readBlob(ContentResolver cr, Uri uri) {
    Log.i("quarenex_ProvCertHandler", "queryProvider: " + uri);
    try (
      Cursor cursor =
        cr.query(
          uri, null, null, null, null))
      {
        if (cursor != null && cursor.moveToFirst()) {
          return cursor.getBlob(0);
        }
      }
      catch (Exception exception) {
        Log.e("quarenex_ProvCertHandler", "Unable to retrieve data: " + exception);
      }
    return null;
  }

  @Override
  public ArrayList<KeyStore> getKeyStores(Context context, Bundle kwargs) {
    Log.i("quarenex_ProvCertHandler", "Loading key store");
    ArrayList<KeyStore> keyStores = new ArrayList<>();

    for (CertSource cs : certSources) {
      // A null permission means the source is always read. Null stores are dropped, but stores
      // left empty by missing data are kept.
      if ((cs.permission == null) || hasPermission(context, cs.permission)) {
        KeyStore keyStore = buildKeyStore(context, cs);
        if (keyStore != null) {
          keyStores.add(keyStore);
        }
      }
    }

    return keyStores;
  }
}
