package com.lorvivia.zjh.security.hash;

import com.lorvivia.zjh.utils.CryptoUtils;

/**
 * A file name for a text (a cache key): its lower-case hex MD5.
 */
public class StringHasher {

    public String hash(String text) {
        return CryptoUtils.md5(text);
    }
}
