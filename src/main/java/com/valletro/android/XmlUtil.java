/*
 * Reads tag text and attribute values out of XML with XmlPull parsers drawn from one factory
 * created in the static initializer. The two public attribute methods wrap the private
 * findAttrsInMutiTags, passing a Function that reads the requested attributes from the current
 * start tag and a limit on how many arrays to collect, and they print and return null on parse
 * errors. findTextByTags instead gathers the text of the listed tags into one list per tag, then
 * zips those lists into rows, and lets its parse errors propagate.
 */
package com.valletro.android;

import com.valletro.lang.Function;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {

    /**
     * Each parse call takes a fresh parser from this factory, so parser state is not carried
     * between calls.
     */
    private static volatile XmlPullParserFactory m_factory;

    static{
        // If newInstance fails, the error is only printed and m_factory stays null, so every later
        // parse would fail with NullPointerException.
        if(m_factory == null) {
            try{
                synchronized (XmlUtil.class) {
                    if(m_factory == null){
                        m_factory = XmlPullParserFactory.newInstance();
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 尋找在mulit同tag下的目標屬性
     *
     * @return 只有attr的原始數據 非 轉寫成{attr1:value}的格式
     */
    public static String[] findAttrInMutiTags(String xml, final String tagName /*TODO 還未實現*/, final String... aAttrs){
        try {
            // With a limit of 1 the walk stops at the first start tag, the document's root,
            // because the Function never returns null. Example: "<r a="1"><t a="2"/></r>" with
            // attribute a gives ["1"].
            List<String[]> result = findAttrsInMutiTags(xml, new Function<XmlPullParser, String[]>() {
                @Override
                public String[] apply(XmlPullParser xmlPullParser) {
                    int l = aAttrs.length;
                    String[] attrs = new String[l];
                    for (int i = 0; i < l; ++i) {
                        attrs[i] = xmlPullParser.getAttributeValue(null, aAttrs[i]);
                    }
                    return attrs;
                }
            }, 1);
            return result.size() > 0 ? result.get(0) : null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     *
     * @param xml 多tag如<tag>attr1="1" attr2="2" </tag> <tag>attr1="1" attr2="2" </tag>
     * @param aAttrs 只要的attr
     */
    public static List<String[]> findAttrsInMutiTags(String xml, final String tagName /*TODO 還未實現*/, final String... aAttrs){

        try {
            // With no effective limit every start tag yields one array in document order, wrapper
            // elements included, with null for each attribute the element lacks.
            return findAttrsInMutiTags(xml, new Function<XmlPullParser, String[]>() {
                @Override
                public String[] apply(XmlPullParser xmlPullParser) {
                    int l = aAttrs.length;
                    String[] attrs = new String[l];
                    for (int i = 0; i < l; ++i) {
                        attrs[i] = xmlPullParser.getAttributeValue(null, aAttrs[i]);
                    }
                    return attrs;
                }
            }, Integer.MAX_VALUE);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static List<String[]> findTextByTags(String xml, final String[] aTags) throws XmlPullParserException, IOException {
        // A null excluded tag never equals a tag name, so no text is skipped.
        return findTextByTags(xml, null, aTags);
    }

    /**
     *
     * @param xml 要解析的xml string
     * @param tagName 不要內tag的範圍
     * @param aTags 要強取的tag
     */
    public static List<String[]> findTextByTags(String xml, String tagName, final String[] aTags) throws XmlPullParserException, IOException {
        List<String[]> ans = new ArrayList<>();

        XmlPullParser parser = m_factory.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        Map<String, List<String>> text = new HashMap<>();
        String key = null;
        List<String> tag = Arrays.asList(aTags);

        // True between a start and end tag named tagName; a nested element of the same name clears
        // it at its own end tag.
        boolean ignore = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    key = parser.getName();
                    if(key.equals(tagName)){
                        ignore = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // key is null after any end tag, so text between a closing tag and the next
                    // start tag is never collected.
                    if (tag.contains(key) && !ignore) {
                        List<String> temp = text.get(key);
                        if (temp == null) {
                            temp = new ArrayList<>();
                            text.put(key, temp);
                        }
                        temp.add(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    key = parser.getName();
                    if(key.equals(tagName)){
                        ignore = false;
                    }
                    key = null;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;

            }
            eventType = parser.next();
        }

        int l = aTags.length;
        // Row count comes from the first tag in aTags that had any text; -1 when none did, which
        // makes the loop below run zero times and return an empty list.
        int rl = rowCount(text, aTags);

        // Example: aTags {"a","b"} with a:[1,2] and b:[x] gives rows ["1","x"] and ["2",null];
        // with a:[1] and b:[x,y] only ["1","x"] is built, so longer lists are cut.
        for (int row = 0; row < rl; ++row) {
            String[] item = new String[l];
            for (int i = 0; i < l; ++i) {
                List<String> temp = text.get(aTags[i]);
                if(temp != null && row < temp.size()){
                    item[i] = temp.get(row);
                }
            }
            ans.add(item);
        }

        return ans;

    }

    private static int rowCount(final Map<String, List<String>> map, String... keys) {
        for (String key : keys) {
            List<String> temp = map.get(key);
            if (temp != null) {
                return temp.size();
            }
        }

        return -1;
    }

    /**
     * Applies function at each start tag and keeps its non-null arrays; the limit is checked after
     * every start tag, so a count of 0 or less still returns after the first one.
     */
    private static List<String[]> findAttrsInMutiTags(String xml, Function<XmlPullParser, String[]> function, int count) throws XmlPullParserException, IOException {
        List<String[]> result = new ArrayList<>();
        XmlPullParser xmlPullParser = m_factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xml));
        int eventType = xmlPullParser.getEventType();
        int c = 0;
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String[] att = function.apply(xmlPullParser);
                    if(att != null){
                        result.add(att);
                        ++c;
                    }
                    if(c >= count){
                        return result;
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
            }
            eventType = xmlPullParser.next();

        }
        return result;
    }

}
