/*
 * Holds the external storage root that Explorer joins every local path to, and the numeric codes
 * that Explorer passes to onError.
 */
package com.gmail.oleg.j.v.fileexplorer;

import android.os.Environment;

/**
 * Constants for Explorer class
 * */
public interface ExplorerConst {

    /**
     * File.toString gives no trailing separator, so relative paths need a leading "/", as in
     * "/dl/".
     */
    public final String EXT_DIR = Environment.getExternalStorageDirectory().toString();

    public final static int ERROR_CLOSEABLE_CLOSE = 101;
    public static final int ERROR_CREATE_FOLDER = 100;
    public static final int ERROR_WRITE_SD = 102;
    public static final int ERROR_FILE_NOT_FOUND = 103;
    public static final int ERROR_FTP_LOGIN = 104;
    public static final int ERROR_FTP_DISCONNECT = 105;
    public static final int ERROR_DISCONNECT = 106;
    public static final int ERROR_URL = 107;
    public static final int ERROR_HTTP_IO = 108;
    public static final int ERROR_HTTP = 109;
    public static final int ERROR_UNZIP = 110;


}
