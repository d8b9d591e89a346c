/*
 * An empty class with no fields or methods.
 */
package com.obdavex.youli.platform.config;

public class FYThirdLoginConfig {
}
