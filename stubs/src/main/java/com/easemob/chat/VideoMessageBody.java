// Stand-in for the Easemob chat SDK's video message body.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String localThumb;
    private final int length;
    private final long videoFileLength;

    /** length in seconds, fileSize in bytes. */
    public VideoMessageBody(File video, String localThumb, int length, long fileSize) {
        super(video);
        this.localThumb = localThumb;
        this.length = length;
        this.videoFileLength = fileSize;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    /** Nothing is uploaded, so there is no remote thumbnail. */
    public String getThumbnailUrl() {
        return null;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }
}
