package com.valletro.android.model;

import com.valletro.android.XmlPack;

import java.util.Hashtable;

/**
 * Help Class to hold XML data parsed into key/value pairs
 * 
 */
public class XmlData {
    /**
     * The constructor replaces this empty table with whatever XmlPack.parseXml returns.
     */
    public Hashtable<String, String> hashXmlTab = new Hashtable<String, String>();

    public XmlData(String string) {
        hashXmlTab = XmlPack.parseXml(string);
    }

    public int size() {
        return hashXmlTab.size();
    }

    /**
     * Returns null for a key that is not present. A null key throws, as with any Hashtable.
     */
    public String getValue(String key) {
        return hashXmlTab.get(key);
    }

}
