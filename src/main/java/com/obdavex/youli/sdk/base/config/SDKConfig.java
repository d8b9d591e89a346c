package com.obdavex.youli.sdk.base.config;

import com.obdavex.youli.sdk.admanager.FYADManagerConfig;

/**
 * The SDK's name for the meta-data config; fields and initConfig come from FYADManagerConfig.
 */
public class SDKConfig extends FYADManagerConfig {
}
