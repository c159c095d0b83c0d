/*
 * Builds styled text from a server fragment with a SAX parser: text nodes are appended to one
 * SpannableStringBuilder with spaces and newlines collapsed, and each jump element gets a
 * JumpTagHandler that makes its text clickable. params reach the jump handlers only through the
 * three-argument constructor.
 */
package com.lorvivia.zjh.utils.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 处理SAX逐行解析服务器发送的需要处理的html片段
 * {@linkplain DefaultHandler SAXParser}
 */

public class RichTextParser extends DefaultHandler {


    private Context context;

    private SAXParser parser;

    private SpannableStringBuilder result;

    private String html;

    private TagHandler currentHandler;
    private HashMap<String, Object> params;
    public RichTextParser(Context context, String html) {
        this.context = context;
        this.html = html;
        // Input not both starting with < and ending with > gets a root element, e.g. "hi
        // <jump>x</jump>" becomes "<xml>hi <jump>x</jump></xml>", since XML needs a single root.
        if (!(html.startsWith("<") && this.html.endsWith(">"))) {
            this.html = "<xml>" + this.html;
            this.html = this.html + "</xml>";
        }
        result = new SpannableStringBuilder();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The tags are matched by localName, which the parser fills in only with namespaces on.
        factory.setNamespaceAware(true);
        try {
            // If creation fails, parser stays null and parse returns an empty result.
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    public RichTextParser(Context context, String html, HashMap<String, Object> params) {
        this(context,html);
        this.params=params;
    }

    public SpannableStringBuilder parse() {
        try {
            // Parsing errors are swallowed, so the returned text holds whatever was appended
            // before the failure.
            parser.parse(new ByteArrayInputStream(this.html.getBytes()),this);
        } catch (SAXException e) {

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){

        }
        return result;
    }

    // External entities are never loaded
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each run of spaces and newlines becomes one space, dropped when the previous character,
        // in this chunk or already in result, is a space or newline, or nothing exists yet; tabs
        // are kept. E.g. "\n  a \n b" into an empty result gives "a b". Looking back into result
        // keeps this across the several calls SAX may split a text node into.
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < length; j++) {
            char c = ch[j + start];
            if (c == ' ' || c == '\n') {
                char pre;
                int len = sb.length();
                if (len == 0) {
                    len = result.length();
                    if (len == 0) {
                        pre = '\n';
                    } else {
                        pre = result.charAt(len - 1);
                    }
                } else {
                    pre = sb.charAt(len - 1);
                }
                if (pre != ' ' && pre != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }

        }
        result.append(sb);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Only closing jump tags act, and only after a jump has opened; each opening jump replaces
        // currentHandler, so a closing tag ends the latest one.
        if (currentHandler == null) {
            return;
        }
        if ("jump".equalsIgnoreCase(localName)) {
            if (currentHandler instanceof JumpTagHandler) {
                currentHandler.endTag(localName);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("jump".equalsIgnoreCase(localName)) {
            // The handler shares result, so its offsets line up with the text characters appends.
            currentHandler = new JumpTagHandler(context, result,params);
            currentHandler.startTag(localName,attributes);
        }
    }
}
