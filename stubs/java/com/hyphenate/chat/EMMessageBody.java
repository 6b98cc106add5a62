// Stands in for Hyphenate's EMMessageBody (com.hyphenate.chat), which no registry serves.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
