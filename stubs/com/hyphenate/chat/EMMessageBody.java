// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMMessageBody.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
