package com.obdavex.youli.sdk.base.helper;

import com.obdavex.youli.platform.help.FYJsonUtil;

/**
 * Same helpers as FYJsonUtil (mapToJsonString, stringToJson, ...), under the name this package uses.
 */
public class SDKJsonUtil extends FYJsonUtil {
}
