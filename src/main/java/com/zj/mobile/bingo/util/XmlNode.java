/*
 * Lightweight XML DOM: parse reads a stream with Android's pull parser into a tree of XmlNode
 * objects, each holding a name, trimmed text, trimmed attributes and its children. A stack tracks
 * the open elements. Each start tag creates a node, attaches it to the node on top (or makes it
 * the root), and pushes it. End tags pop it. Callers walk the tree with getChild and getChildCount
 * and read values with getAttribute.
 */
package com.zj.mobile.bingo.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class XmlNode {
    private String name = "";
    private String text = "";
    private ArrayList<XmlNode> children = new ArrayList<XmlNode>();

    /**
     * Inner class, so each attribute is created through its owning node (child.new XmlAttribute).
     */
    public class XmlAttribute {
        private String attrName = "";
        private String attrValue = "";

        public XmlAttribute(String name, String value) {
            attrName = name;
            attrValue = value;
        }
    }

    private ArrayList<XmlAttribute> attributes = new ArrayList<XmlAttribute>();

    //other obj
    private Object tag = null;

    public String getName() {
        return name;
    }

    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * Looks for an exact, case-sensitive name match and returns the first one. A missing attribute
     * gives "". A null attributeName throws inside the try and is logged, also giving "".
     */
    public String getAttribute(String attributeName) {
        String result = "";

        try {
            if (attributes != null) {
                for (int i = 0; i < attributes.size(); i++) {
                    XmlAttribute attr = attributes.get(i);
                    if (attributeName.compareTo(attr.attrName) == 0) {
                        result = attr.attrValue;
                        // 属性值中的&amp;还原为&
                        if (null != result && result.contains("&amp;")) {
                            // replaceAll takes a regex, but "&amp;" has no regex metacharacters,
                            // so it matches literally.
                            result = result.replaceAll("&amp;", "&");
                        }
                        return result;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.error("GetAttrValue=" + ex.toString());
        }
        return result;

    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public XmlNode getChild(int index) {
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        } else {
            return null;
        }
    }

    public void addChild(XmlNode child) {
        children.add(child);
    }

    /**
     * Example: "a &lt; b &amp; c" becomes "a < b & c".
     */
    public static String unescapeXml(String str) {
        // &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<".
        return str.replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").replace("&quot;", "\"")
                .replace("&apos;", "'");
    }

    public static XmlNode parse(InputStream is) {
        Stack<XmlNode> stack = new Stack<XmlNode>();
        XmlNode rootNode = null;
        // Stack of currently open elements; its top is the parent for the next start tag and the
        // owner of any text.
        XmlPullParser xpp = Xml.newPullParser();

        try {
            // Declares UTF-8 as the input encoding.
            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        XmlNode child = new XmlNode();

                        child.name = xpp.getName();

                        //get attribute
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            // Attribute names and values are trimmed of surrounding whitespace.
                            String attrName = xpp.getAttributeName(i).trim();
                            String attrVaue = xpp.getAttributeValue(i).trim();

                            XmlAttribute xmlAttribute = child.new XmlAttribute(attrName, attrVaue);
                            child.attributes.add(xmlAttribute);
                        }

                        //set child
                        if (stack.size() > 0) {
                            XmlNode top = stack.peek();
                            top.addChild(child);
                        } else {
                            rootNode = child;
                        }

                        //push child
                        stack.push(child);
                        break;

                    case XmlPullParser.TEXT:
                        if (stack.size() > 0) {
                            XmlNode top = stack.peek();
                            // Each text event overwrites the top node's text. In <a>hi<b/> </a>,
                            // the whitespace after <b/> trims to "" and replaces "hi", so only the
                            // last text segment is kept.
                            top.text = unescapeXml(xpp.getText().trim());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (stack.size() > 0) {
                            stack.pop();
                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
        }
        stack.clear();
        return rootNode;
    }

    public static XmlNode parseString(String xmlData) {
        // getBytes uses the default charset, which is UTF-8 on Android, matching the encoding
        // declared in parse.
        ByteArrayInputStream input = new ByteArrayInputStream(xmlData.getBytes());
        XmlNode node = parse(input);
        return node;
    }

}
