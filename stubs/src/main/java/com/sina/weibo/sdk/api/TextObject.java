// Stand-in for the Sina Weibo SDK's shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
