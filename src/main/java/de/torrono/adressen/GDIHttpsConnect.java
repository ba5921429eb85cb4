/*
 * Builds a TLS SSLContext whose trust store holds only the one X.509 certificate read from the
 * classpath resource res/raw/gdi.pem, and opens HTTPS connections that use it. Callers must run
 * the constructor, then setUrl, then openConnection, and only then read getUrlConnection;
 * openConnection without a URL throws NullPointerException. Each openConnection replaces the
 * stored connection. The constructor also changes process-wide state by wrapping the current
 * default SSL socket factory of HttpsURLConnection in a TLSOnlySocketFactory.
 */
package de.torrono.adressen;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class GDIHttpsConnect {
    private URL url;
    private HttpsURLConnection urlConnection;
    private SSLContext context;

    public HttpsURLConnection getUrlConnection() {
        return this.urlConnection;
    }

    public GDIHttpsConnect() throws IOException, KeyStoreException, CertificateException {
        // Create a TrustManager that trusts only Zertifikate from GDI.pem
        // Create an InputStream for the ca from the bundled resource
        InputStream caInput = null;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The resource must be on the classpath, since the stream is handed straight to
        // generateCertificate and closed in the finally block.
        caInput = this.getClass().getClassLoader().getResourceAsStream("res/raw/gdi.pem");
        Certificate ca = null;
        try {
            // Create the certificate.
            ca = cf.generateCertificate(caInput);
            // The cast holds because an "X.509" CertificateFactory produces X509Certificate
            // objects.
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            caInput.close();
        }
        // Create a KeyStore with our ca
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);

        try {
            // Loading with a null stream creates an empty keystore; setCertificateEntry below
            // throws KeyStoreException on a keystore that was never loaded.
            keyStore.load(null, null);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateException e1) {
            e1.printStackTrace();
        }
        // The keystore holds this one entry, so the trust managers built from it accept only
        // server chains that lead to this certificate.
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the ca in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        tmf.init(keyStore);
        try {
            context = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            context.init(null, tmf.getTrustManagers(), null);
            // The wrapper is applied on every construction, so each new instance wraps whatever
            // default factory the previous one installed.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSOnlySocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public void openConnection() throws IOException {
        // The URL must use https, or the cast fails with ClassCastException.
        this.urlConnection = (HttpsURLConnection) this.url.openConnection();
        // The per-connection factory comes from this instance's context, so this connection trusts
        // the bundled certificate no matter what the global default factory is.
        this.urlConnection.setSSLSocketFactory(this.context.getSocketFactory());
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Host name is not checked; trust is limited to the bundled CA
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
        };
        urlConnection.setHostnameVerifier(hostnameVerifier);
    }

    public void setUrl(URL url2) {
        this.url = url2;
    }
}
