// Stand-in for the Easemob chat SDK's body of a message that carries a file (image, video, voice).
// There is no file server here: a body holds its local file only, with no remote copy to fetch.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    private final String localUrl;
    private EMCallBack downloadCallback;

    protected FileMessageBody(File file) {
        this.localUrl = file == null ? null : file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Nothing is uploaded, so there is no remote url. */
    public String getRemoteUrl() {
        return null;
    }

    /** Nothing is uploaded, so there is no secret to fetch a remote copy with. */
    public String getSecret() {
        return null;
    }

    /** Heard when a download of the file finishes; nothing downloads here, so it is only kept. */
    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
