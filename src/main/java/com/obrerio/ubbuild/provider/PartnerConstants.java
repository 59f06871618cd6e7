/*
 * Holds one partner identifier as a public static string that can be reassigned.
 */
package com.obrerio.ubbuild.provider;

public class PartnerConstants {
    public static String partnerName = "richinfo139";
}
