/*
 * Base for per-tag handlers the rich-text parser creates: startTag runs at an opening tag and
 * endTag at the closing one, both working on one shared builder.
 */
package com.lorvivia.zjh.utils.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.xml.sax.Attributes;

public abstract class TagHandler {

    protected SpannableStringBuilder builder;
    protected Context context;

    public TagHandler(Context context, SpannableStringBuilder builder) {
        this.builder = builder;
        this.context = context;
    }

    public abstract void startTag(String localName, Attributes attributes);

    public abstract void endTag(String localName);

}
