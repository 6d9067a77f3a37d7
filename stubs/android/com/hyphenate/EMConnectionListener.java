// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): told when the client signs in.
package com.hyphenate;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int errorCode);
}
