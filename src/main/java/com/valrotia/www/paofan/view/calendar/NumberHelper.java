/*
 * Formats an int as a string of at least two digits, zero-padded on the left.
 */
package com.valrotia.www.paofan.view.calendar;

import java.text.DecimalFormat;

public class NumberHelper {
    public static String LeftPad_Tow_Zero(int number) {
        // Pattern "00" turns 7 into "07", while 123 stays "123".
        DecimalFormat df = new DecimalFormat("00");
        return df.format(number);
    }
}
