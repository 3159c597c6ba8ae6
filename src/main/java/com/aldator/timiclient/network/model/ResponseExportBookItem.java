/*
 * Export reply with a server message and a transient pair of files.
 */
package com.aldator.timiclient.network.model;

import android.util.Pair;

import java.io.File;

public class ResponseExportBookItem extends ResponseBase {
    public String message;
    /**
     * Transient, so Java serialization skips this pair of files.
     */
    public transient Pair<File,File> gbkUtf8;
}
