/*
 * Holds the standard Base64 alphabet and its '=' padding character.
 */
package com.zaltefen.ydzf.liaoning.gfsy.aes;

class Shared {
    static String chars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad = '=';
}
