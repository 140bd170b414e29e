/*
 * Stand-in for the Siemens phone API (a device, not served anywhere): prints on standard output
 * the number that the phone would dial.
 */
package com.siemens.mp.gsm;

import com.siemens.mp.NotAllowedException;

public class Call {
    public static void start(String number) throws NotAllowedException {
        checkNumber(number);
        System.out.println("Call: " + number);
    }

    /** A number holds digits, "*" and "#" only, with an optional leading "+". */
    static void checkNumber(String number) {
        if (number == null || number.length() == 0) throw new IllegalArgumentException("empty number");
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (!((c >= '0' && c <= '9') || c == '*' || c == '#' || (c == '+' && i == 0)))
                throw new IllegalArgumentException("bad number: " + number);
        }
    }
}
