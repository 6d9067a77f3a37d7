// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): a message's body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
