/*
 * One mutable static flag. It is false by default, so the web app uses its DataSource unless a
 * command sets it.
 */
package com.rennero.raymedi.common.util;

/**
 * Run-wide settings. The standalone commands set connection_standalone before any query, so that
 * ConnectionUtil connects from the DB settings instead of the web app's DataSource.
 */
public class SetupConfig {

    public static boolean connection_standalone = false;
}
