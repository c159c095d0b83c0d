// Stand-in for the Easemob chat SDK's image message body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {


    public ImageMessageBody(File image) {
        super(image);
    }

    /** Nothing is uploaded, so there is no remote thumbnail. */
    public String getThumbnailUrl() {
        return null;
    }
}
