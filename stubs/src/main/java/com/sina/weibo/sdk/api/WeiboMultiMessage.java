// Stand-in for the Sina Weibo SDK's share message: a picture, a text and a media object together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public ImageObject imageObject;
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
