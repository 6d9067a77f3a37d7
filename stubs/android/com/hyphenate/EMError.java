// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): the error codes the stand-in answers with.
package com.hyphenate;

public class EMError {
	public static final int INVALID_USER_NAME = 101;
	public static final int INVALID_PASSWORD = 102;
	public static final int USER_NOT_LOGIN = 201;
	public static final int USER_AUTHENTICATION_FAILED = 202;
}
