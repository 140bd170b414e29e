/*
 * Stand-in for the Siemens phone API (a device, not served anywhere): prints on standard output
 * the message that the phone would send.
 */
package com.siemens.mp.gsm;

import com.siemens.mp.NotAllowedException;

import java.io.IOException;

public class SMS {
    public static void send(String number, String text) throws IOException, NotAllowedException {
        Call.checkNumber(number);
        System.out.println("SMS to " + number + ": " + text);
    }
}
