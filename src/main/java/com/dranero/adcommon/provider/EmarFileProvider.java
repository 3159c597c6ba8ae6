package com.dranero.adcommon.provider;

import android.support.v4.content.FileProvider;

/**
 *
 *  fileprovider
 */
public class EmarFileProvider extends FileProvider {

}
