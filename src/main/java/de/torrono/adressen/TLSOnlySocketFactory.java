/*
 * Wraps another SSLSocketFactory so that each socket it hands out speaks only the TLS protocol
 * versions that the socket supports. Every createSocket overload passes its arguments to delegate
 * unchanged and sends the result through tlsOnly, which narrows the enabled protocols before the
 * socket is returned. The cipher suite lists come straight from delegate.
 */
package de.torrono.adressen;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory, die alles an delegate weitergibt und auf ihren Sockets nur die TLS-Protokolle
 * einschaltet (kein SSLv3).
 */
public class TLSOnlySocketFactory extends SSLSocketFactory {
    /**
     * The wrapped factory. It does all socket creation and supplies both cipher suite lists.
     */
    private final SSLSocketFactory delegate;

    public TLSOnlySocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return tlsOnly(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return tlsOnly(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tlsOnly(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tlsOnly(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tlsOnly(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tlsOnly(delegate.createSocket(address, port, localAddress, localPort));
    }

    // Nur die unterstützten Protokolle, deren Name mit "TLS" beginnt
    private Socket tlsOnly(Socket socket) {
        // Any Socket that is not an SSLSocket is returned untouched, with no protocol change.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                // A plain prefix match on the name. For example, supported {"SSLv3", "TLSv1",
                // "TLSv1.2"} gives {"TLSv1", "TLSv1.2"}.
                if (protocol.startsWith("TLS")) protocols.add(protocol);
            }
            // The list is converted and set even when no supported name starts with "TLS", in
            // which case the array is empty.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }
        return socket;
    }
}
