/*
 * Installs an Android-backed StreamUtilities through setInstance; its single override
 * base64-encodes with android.util.Base64 using NO_WRAP, so output has no line breaks.
 */
package com.valletro.android;

import android.util.Base64;

import com.valletro.io.StreamUtilities;

public class ValleTroLibProvider {
    
    public static void init() {
        StreamUtilities.setInstance(new AndroidStreamUtilities());
    }
    
    private static class AndroidStreamUtilities extends StreamUtilities {
        
        @Override
        protected byte[] base64encodeImpl(byte[] byBinary) {
            return Base64.encode(byBinary, Base64.NO_WRAP);
        }
        
    }

}
