/*
 * Builds a TLS SSLContext once per JVM and returns that same instance on every later call. Its
 * trust managers come from the JRE's bundled cacerts CA keystore, which is found through the
 * java.home system property. The keystore is loaded as the default KeyStore type, turned into
 * trust managers by a TrustManagerFactory using the default algorithm, and passed to
 * SSLContext.init with a new SecureRandom.
 */
package com.valletro.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class Security {

   /**
    * Set lazily by defCASSLContext and never reset; it is read and written only inside that
    * synchronized method, so two threads cannot build two contexts.
    */
   private static SSLContext m_ctxSSLDef;

   public static synchronized SSLContext defCASSLContext()
         throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException,
         KeyManagementException {
      // If any step below throws, this field stays null, so the next call retries the whole load.
      if (m_ctxSSLDef == null) {
         // Load the default CA keystore shipped with the JRE
         String sFileSeparator = "/";
         String sOrizFile = sFileSeparator + "lib"
               + sFileSeparator + "security" + sFileSeparator + "cacerts";
         // Example: with java.home set to C:\jre on Windows, the path becomes
         // C:\jre\lib\security\cacerts.
         sOrizFile = System.getProperty("java.home")
               + sOrizFile.replace(sFileSeparator.charAt(0), File.separatorChar);
         FileInputStream oFis = new FileInputStream(sOrizFile);

         // Create a KeyStore containing the trusted CAs
         String keyStoreType = KeyStore.getDefaultType();
         KeyStore keyStore = KeyStore.getInstance(keyStoreType);
         try {
            keyStore.load(oFis, "changeit".toCharArray());
         } finally {
            // Closing in finally releases the file handle even when load fails, for example on a
            // wrong password or a corrupt store.
            oFis.close();
         }

         // Create a TrustManager that trusts the CAs in the KeyStore
         String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
         tmf.init(keyStore);

         TrustManager[] trustManagers = tmf.getTrustManagers();

         // Create an SSLContext that uses the TrustManager
         SSLContext context = SSLContext.getInstance("TLS");
         // Key managers are left null, so only the trust side is configured from the keystore
         // here.
         context.init(null, trustManagers, new SecureRandom());
         m_ctxSSLDef = context;
      }
      return m_ctxSSLDef;
   }

}
