/*
 * Turns a pipe-separated list of names into an int by OR-ing their mapped values, so "A | B" with
 * A=1 and B=4 gives 5.
 */
package com.zaldedor.configlib.utils;

import java.util.HashMap;

public class EnumDecoder {
    private final HashMap<String, Integer> mMapping;

    public EnumDecoder(HashMap<String, Integer> mapping) {
        mMapping = mapping;
    }

    public int decode(String val) {
        final String[] segments = val.split("\\|");
        int res = 0;
        for (String segment : segments) {
            segment = segment.trim();
            // One unknown name aborts the whole decode.
            if (!mMapping.containsKey(segment)) {
                throw new RuntimeException("Value '" + segment + "' cannot be decoded to integer.");
            }
            res |= mMapping.get(segment);
        }

        return res;
    }
}
