/*
 * String array helpers for joining, slicing, concatenating and appending.
 */
package com.pelmenix.webrtcsdk;

import java.util.Arrays;

public class ArrayUtils {
    public static String join(String[] r, String separator) {
        StringBuffer sb = new StringBuffer();
        for (String str : r) {
            // The separator follows every element, the last one included: {"a","b"} with "," gives
            // "a,b,".
            sb.append(str).append(separator);
        }
        return sb.toString();
    }

    public static String[] copyOfRange(String[] histories, int newFrom, int size) {
        // size is the exclusive end index, not a length: newFrom 2 and size 5 copy indices 2 to 4.
        String[] strings = new String[size - newFrom];
        for (int i = newFrom; i < size; i++) {
            strings[i - newFrom] = histories[i];
        }
        return strings;
    }


    public static String[] concat(String[] A, String[] B) {
        int aLen = A.length;
        int bLen = B.length;
        String[] C= new String[aLen+bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    public static String[] append(String[] histories, String searchTxt) {

        int len = histories.length;
        // A new, longer array is returned, so callers must use the result.
        histories = Arrays.copyOf(histories, len + 1);
        histories[len] = searchTxt;
        return histories;
    }

}
