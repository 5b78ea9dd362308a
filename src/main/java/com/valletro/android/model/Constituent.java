/*
 * Holds a code and name pair, either passed in directly or parsed from a semicolon-separated
 * string, and prints as its name.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

public class Constituent {

    private String code = null;
    private String name = null;

    public Constituent(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public Constituent(String data) {
        // After trimming, an input of "1" or "2" yields an empty code and name instead of being
        // parsed; a null input throws here.
        if (data.trim().equals("1") || data.trim().equals("2")) {
            code = "";
            name = "";
        } else {
            IStringTokenizer st = UtilitiesFactory.createTokenizer(data, ";");
            // With a single token such as "A", only code is set and name stays null, so toString
            // then returns null.
            if (st.hasMoreTokens()) {
                code = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                name = st.nextToken();
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
