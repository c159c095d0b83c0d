// Stand-in for the Easemob chat SDK's message body: the content of an EMMessage, one subclass per type.
package com.easemob.chat;

public abstract class MessageBody {
}
