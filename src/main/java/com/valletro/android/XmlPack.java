/*
 * Pulls values out of XML strings with kXML and XmlPull parsers: the text of the first element
 * with a given name, a table of every element's text keyed by tag name, the first value of a named
 * attribute, or attribute rows from ROW elements. The two text parsers share the static key field,
 * which startElement sets to the current tag name and characters reads and clears, so both hold
 * the XmlPack.class lock for the whole parse. The attribute readers use their own parsers and do
 * not touch that field.
 */
package com.valletro.android;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.kxml2.io.KXmlParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPack {

    public String parseXml(String xmlStr, String key) {
        // Locks on the class, the same monitor as the static synchronized parseXml, since both
        // read and write the static key.
        synchronized (XmlPack.class) {
        ByteArrayInputStream inStr = new ByteArrayInputStream(xmlStr.getBytes());
        try {

            InputStreamReader in = new InputStreamReader(inStr);
            KXmlParser parser = new KXmlParser();
            parser.setInput(in);
            boolean bContinue = true;

            while (bContinue) {
                // Example: for key "name" and "<r><id>7</id><name>x</name></r>", the text "7"
                // follows start tag id and is skipped, then "x" follows start tag name and is
                // returned at once.
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        startElement(parser);
                        break;

                    case XmlPullParser.TEXT:

                        String text = characters(parser, key);

                        if (text != null) {
                            return text;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        endElement(parser);
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        bContinue = false;
                        break;

                    default:
                        break;
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no element of that name has text or when parsing throws.
        return null;
        }
    }

    /**
     * Repeated tags are stored under the tag name followed by a running number.
     */
    public static synchronized Hashtable<String, String> parseXml(String xmlStr) {
        // Text is filed under the name of the most recent start tag, which this method never
        // clears.
        ByteArrayInputStream inStr = new ByteArrayInputStream(xmlStr.getBytes());
        try {

            InputStreamReader in = new InputStreamReader(inStr);
            KXmlParser parser = new KXmlParser();
            Hashtable<String, String> table = new Hashtable<String, String>();
            Hashtable<String, String> duplicateTable = new Hashtable<String, String>();
            parser.setInput(in);
            boolean bContinue = true;

            while (bContinue) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        startElement(parser);
                        break;

                    case XmlPullParser.TEXT:
                        // Example: "<a>x</a><a>y</a><a>z</a>" gives a=x, then a1=y with counter 1,
                        // then a2=z with counter 2; duplicateTable only holds the counter per
                        // name.
                        if (table.containsKey(key)) {
                            String value = duplicateTable.get(key);
                            if (value == null) {
                                duplicateTable.put(key, "1");
                            } else {
                                duplicateTable.put(key, "" + (Integer.parseInt(value) + 1));
                            }
                            table.put(key + duplicateTable.get(key), parser.getText());
                        } else {
                            table.put(key, parser.getText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        endElement(parser);
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        bContinue = false;
                        break;

                    default:
                        break;
                }

            }

            return table;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by every instance and call; only valid while the parsing thread holds the
     * XmlPack.class lock.
     */
    private static String key;

    private static void startElement(KXmlParser myKXmlParser) throws Exception {
        key = myKXmlParser.getName();
    }

    private static void endElement(KXmlParser myKXmlParser) {
        myKXmlParser.getName();
    }

    private String characters(KXmlParser myKXmlParser, String keyTemp) {
        String text = myKXmlParser.getText();
        // key is set by the preceding start tag and reset to null just below, so it may be null
        // here.
        text = (key != null && key.equals(keyTemp)) ? text : null;
        // Clearing means only the first text event after a start tag can match.
        key = null;
        return text;
    }

    /**
     * Checks start tags in document order and returns the first non-null value of attrName on any
     * element; null if none has it or if anything throws, since the exception is swallowed.
     */
    public String parserXMLAttr(String inputXml, String attrName) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(inputXml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    String retStr = xpp.getAttributeValue(null, attrName);
                    if (retStr != null)
                        return retStr;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Each ROW element, matched case-sensitively, adds an array one longer than attrName: slot 0
     * holds the 1-based row number, the rest the attribute values or null. Example: attrName
     * {"code","px"} and <ROW code="A" px="1"/><ROW code="B"/> give ["1","A","1"] and
     * ["2","B",null]. Parser errors are thrown to the caller.
     */
    public List<String[]> parserMultiXMLAttr(String inputXml, String[] attrName) throws Exception {
        XmlPullParserFactory factory;

        List<String[]> Slist = new ArrayList<String[]>();
        factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(inputXml));
        int eventType = xpp.getEventType();
        int i = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {

            } else if (eventType == XmlPullParser.START_TAG) {

                String tag = xpp.getName();
                if (tag.equals("ROW")) {
                    i++;
                    String[] indexArray = new String[attrName.length + 1];
                    indexArray[0] = String.valueOf(i);
                    for (int s = 1; s <= attrName.length; s++) {
                        indexArray[s] = xpp.getAttributeValue(null, attrName[s - 1]);
                    }
                    Slist.add(indexArray);
                }

            } else if (eventType == XmlPullParser.END_TAG) {

            } else if (eventType == XmlPullParser.TEXT) {

            }

            eventType = xpp.next();
        }
        return Slist;
    }

}
