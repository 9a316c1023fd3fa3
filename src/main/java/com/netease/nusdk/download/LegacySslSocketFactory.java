/*
 * Wraps the platform's default TLS socket factory and passes every socket it creates through
 * enable, which widens the socket's enabled protocol list before the caller gets it. Cipher suite
 * queries go straight to the delegate unchanged.
 */
package com.netease.nusdk.download;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default TLS socket factory with TLS 1.1 and 1.2 switched on, which devices below API 21
 * support but do not enable.
 */
final class LegacySslSocketFactory extends SSLSocketFactory {
	private final SSLSocketFactory delegate;

	LegacySslSocketFactory() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers, trust managers and random source make the context fall back to the
		// platform defaults for each.
		context.init(null, null, null);
		delegate = context.getSocketFactory();
	}

	private Socket enable(Socket socket) {
		// Sockets that are not SSLSockets are returned untouched.
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			// LinkedHashSet keeps the socket's enabled protocols in their order and drops
			// duplicates. For example, enabled [TLSv1] with supported [SSLv3, TLSv1, TLSv1.1,
			// TLSv1.2] gives [TLSv1, TLSv1.1, TLSv1.2].
			Set<String> protocols = new LinkedHashSet<>(Arrays.asList(ssl.getEnabledProtocols()));
			for (String p : ssl.getSupportedProtocols()) {
				// Only versions the socket reports as supported are added, and nothing already
				// enabled is removed.
				if (p.equals("TLSv1.1") || p.equals("TLSv1.2"))
					protocols.add(p);
			}
			ssl.setEnabledProtocols(protocols.toArray(new String[0]));
		}
		return socket;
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
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enable(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enable(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enable(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enable(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enable(delegate.createSocket(address, port, localAddress, localPort));
	}
}
