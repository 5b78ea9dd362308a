/*
 * Parses a semicolon-separated string into an ordered list of queue entries, with a "+0"
 * placeholder at the head, and raises an updated flag on each parse that callers can read and
 * reset through the isUpdated accessors.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class BrokerQueue {

    private boolean isUpdated = false;
    private List<String> queueList = new Vector<String>();

    public BrokerQueue(String data) {
        setData(data);
    }

    public void setData(String data) {
        isUpdated = true;
        queueList.clear();
        IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
        // The placeholder is added whenever the input has at least one token, even if every token
        // is later skipped: "0" alone yields ["+0"].
        if (st.hasMoreTokens()) {
            //Add dummy record "+0" at the head of queueList.
            queueList.add("+0");
        }

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Drops null, empty, bare "+" or "-" and "0" tokens; for example "A;+;B;0" yields
            // ["+0","A","B"].
            if (token == null || token.equals("+") || token.equals("-") || token.equals("") || token.equals("0")) {
                continue;
            }
            queueList.add(token);
        }
    }

    public List<String> getQueueList() {
        return queueList;
    }

    public void setQueueList(List<String> queueList) {
        this.queueList = queueList;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

}
