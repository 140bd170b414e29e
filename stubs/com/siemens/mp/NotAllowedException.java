/*
 * Stand-in for the Siemens phone API (a device, not served anywhere): what the phone throws when
 * an action is not allowed.
 */
package com.siemens.mp;

public class NotAllowedException extends Exception {
}
