/*
 * Stand-in for the Siemens phone API (a device, not served anywhere): the phone's missed calls are
 * the comma-separated numbers of the system property "siemens.mdn".
 */
package com.siemens.mp.gsm;

public class PhoneBook {
    /** Returns the missed-call numbers, or null when the property is not set. */
    public static String[] getMDN() {
        String numbers = System.getProperty("siemens.mdn");
        if (numbers == null || numbers.trim().length() == 0) return null;
        String[] list = numbers.split(",");
        for (int i = 0; i < list.length; i++) list[i] = list[i].trim();
        return list;
    }
}
