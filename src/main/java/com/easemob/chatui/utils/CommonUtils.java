package com.easemob.chatui.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chatui.adapter.ConversationAdapter;

public class CommonUtils {

    /** Whether the external storage (where voice clips and photos go) is there to write on. */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The one-line text of a message, as the conversation list shows it. */
    public static String getMessageDigest(EMMessage message, Context context) {
        return ConversationAdapter.getMessageDigest(message, context);
    }
}
