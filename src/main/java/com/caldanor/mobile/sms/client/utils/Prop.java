/*
 * Looks up strings in the sms.SMS_Client resource bundle, which is loaded once when the class
 * initialises, and returns "?" plus the key when a key is missing.
 */
package com.caldanor.mobile.sms.client.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Prop {
    private static final String BUNDLE_NAME = "sms.SMS_Client"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Prop() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            System.out.println(new StringBuffer(key).append("没有找到").toString());
            System.out.println(e.getMessage());
            // A missing key gives a marked string instead of an exception, so callers always get a
            // non-null value.
            return '?' + key;
        }
    }
}
