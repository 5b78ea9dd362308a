/*
 * Base for the XML request messages. Each subclass sets a MessageFormat template in mReqXml from
 * its constructor, copies values out of an ITradeRequest into its own fields in getRequestStr, and
 * returns them in placeholder order from getRequestParams. format() then escapes those values and
 * fills the template. The reference number is drawn once, when the instance is built.
 */
package com.valletro.trade.socket.toptrader.model;

import com.valletro.trade.ITradeRequest;

import java.text.MessageFormat;
import java.util.UUID;

public abstract class BasicRequest {

    /**
     * Set by each subclass constructor, which runs after this class's constructor, so it must be
     * set before format() is called.
     */
    protected String mReqXml;
    /**
     * A random UUID string, fixed for the life of the instance, so every message built from one
     * object carries the same Reference.
     */
    public String mRefNo;

    public BasicRequest() {
        generateRefNo();
    }

    public abstract String getRequestStr(ITradeRequest request);

    public abstract String[] getRequestParams();

    /**
     * Fills the request XML template with the values from getRequestParams().
     */
    public String format() {
        String[] params = getRequestParams();
        String[] escaped = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            escaped[i] = escapeXmlAttribute(params[i]);
        }
        // The cast makes the array itself the argument list, so element i fills {i}. Every
        // argument is a String, so MessageFormat inserts it as it is, with no number formatting,
        // and a null value is written as the text null.
        return MessageFormat.format(mReqXml, (Object[]) escaped);
    }

    /**
     * Replaces the five XML special characters with entities. For example, a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. A null value is returned as null.
     */
    private static String escapeXmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void generateRefNo() {
        mRefNo = UUID.randomUUID().toString();
    }

}
