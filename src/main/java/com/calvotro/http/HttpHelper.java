/*
 * Decides whether an exception counts as a network timeout or connectivity failure: an instance of
 * any of the four listed types qualifies, except that an SSLException qualifies only when its
 * message contains "timed out" or "reset by peer". For example, an SSLException saying "Read timed
 * out" returns true, while one with any other message or a null message returns false.
 */
package com.calvotro.http;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLException;

public class HttpHelper {
	/**
	 * Matched with isInstance, so subclasses of these types count too.
	 */
	private static final Set<Class<? extends Exception>> TIMEOUT_SET = new HashSet<Class<? extends Exception>>() {
		{
			this.add(UnknownHostException.class);
			this.add(InterruptedIOException.class);
			this.add(SocketException.class);
			this.add(SSLException.class);
		}
	};

	private static final Set<String> SSL_TIMEOUT_SUBSTRINGS = new HashSet<String>() {
		{
			this.add("timed out");
			this.add("reset by peer");
		}
	};

	private HttpHelper() {
	}

	public static boolean isNetworkTimeoutException(Exception e) {
		for (Class<? extends Exception> timeoutException : TIMEOUT_SET) {
			if (timeoutException.isInstance(e)) {
				if (timeoutException.equals(SSLException.class)) {
					// SSLException is thrown for some cert issues too, so we need to check the message
					String msg = e.getMessage();
					if (msg != null) {
						for (String substring : SSL_TIMEOUT_SUBSTRINGS) {
							if (msg.contains(substring)) {
								return true;
							}
						}
					}
				} else {
					return true;
				}
			}
		}

		return false;
	}
}
