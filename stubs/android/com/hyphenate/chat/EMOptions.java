// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): the client's options, kept as given.
package com.hyphenate.chat;

public class EMOptions {
	private boolean acceptInvitationAlways = true;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}
}
