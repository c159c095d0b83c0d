// Stand-in for the Sina Weibo SDK's shared content: what a tap on it opens, and its title.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String actionUrl;
    public String title;
}
