/*
 * Holds the annual subscription SKU id in a mutable public static field.
 */
package com.server.auditor.ssh.client.billing;

public class SkuConstants {
    public static String annualSku = "annual_v5_99.00";
}
