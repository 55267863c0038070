// Stand-in for the C4000 SDK's string helper (com.rscja.utility.StringUtility).
package com.rscja.utility;

public class StringUtility {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
