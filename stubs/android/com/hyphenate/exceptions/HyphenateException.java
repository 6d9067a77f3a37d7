// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): an operation's failure.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	public HyphenateException(int errorCode, String message) {
		super(message);
	}
}
