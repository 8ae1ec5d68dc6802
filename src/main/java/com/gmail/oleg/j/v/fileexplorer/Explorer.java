/*
 * Handles file work under the external storage root: each local path argument is appended to
 * EXT_DIR, so callers pass paths relative to it. Results and failures go out through one
 * OnFileExplorerListener, which has to be set before any method that can report an error.
 * Downloads run in AsyncTasks. getFromHttpToSd saves to a temp file, then unzips it through
 * unzipFile or copies it through writeExternal. The FTP getFileList posts a trimmed name list, and
 * getFromHttp waits on its task and returns the text. One shared instance comes from getInstance.
 */
package com.gmail.oleg.j.v.fileexplorer;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Example explorer class
 * Download, unpack, read, write, list, delete file issues
 * */
public class Explorer implements ExplorerConst {

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static Explorer instance;
    private OnFileExplorerListener listener;
    /**
     * InputStream.read returns this value once the end of the stream is reached.
     */
    private static final int EOF_MARK = -1;
    private static final int BUFFER_SIZE = 1024;
    /**
     * Holds the text from the latest getFromHttp call; both that method and its task's
     * onPostExecute assign it.
     */
    private String ret;

    public void setOnFileExplorerListener(OnFileExplorerListener newListener) {
        this.listener = newListener;
    }

    public static Explorer getInstance() {
        if (instance == null) {
            instance = new Explorer();
        }
        return instance;
    }

    /**
     * Returns true only when close completed; IOException is reported as ERROR_CLOSEABLE_CLOSE,
     * and a null argument returns false with no report.
     */
    private boolean close(Closeable closeable) {
        boolean closed = false;
        if (closeable != null) {
            try {
                closeable.close();
                closed = true;
            } catch (IOException ioex) {
                listener.onError(ERROR_CLOSEABLE_CLOSE);
            }
        }
        return closed;
    }

    /**
     * MEDIA_MOUNTED means the storage can be both read and written.
     */
    public boolean isExternalAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * True only when the path names an existing directory; a regular file at that path gives
     * false.
     */
    public boolean checkDir(String path) {
        File f = new File(EXT_DIR + path);
        return f.isDirectory();
    }

    /**
     * mkdirs returns false when the folder already exists, so the isDirectory check keeps that
     * case from being reported as an error.
     */
    public void makeDir(String path) {
        File f = new File(EXT_DIR + path);

        try {
            if (!f.mkdirs() && !f.isDirectory())
                listener.onError(ERROR_CREATE_FOLDER);
        } catch (Exception e) {
            listener.onError(ERROR_CREATE_FOLDER);
        }
    }

    public boolean checkFile(String path) {
        File f = new File(EXT_DIR + path);

        return f.exists();
    }

    /**
     * Returns folder entries with the last extens characters cut off, keeping each resulting name
     * once; with extens 4, "a.zip" and "a.txt" both become one "a". Names of length extens or less
     * stay whole. Returns null when storage isn't mounted.
     */
    public ArrayList<String> getFileList(String path, int extens) {
        ArrayList<String> ret = null;
        if (!isExternalAvailable())
            return ret;
        ret = new ArrayList<String>();
        File dest = new File(EXT_DIR + path);

        // listFiles gives null when the path is not a directory or cannot be read, which leaves
        // the list empty.
        if (dest.listFiles() != null) {
            File[] listOfFiles = dest.listFiles();

            for (int i = 0; i < listOfFiles.length; i++) {
                String s = listOfFiles[i].getName();
                if (s.length() > extens)
                    s = s.substring(0, s.length() - extens);
                if (!ret.contains(s))
                    ret.add(s);
            }
        }
        return ret;

    }

    /**
     * Copies in 1024-byte chunks and returns the total byte count, or -1 if any read or write
     * throws; neither stream is closed here.
     */
    public int writeFromInputToOutput(InputStream input, OutputStream output) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n = 0, count = 0;
        try {
            while ((n = input.read(buffer)) != EOF_MARK) {
                output.write(buffer, 0, n);
                count += n;
            }
        } catch (IOException e) {
            count = -1;
        }

        return count;
    }

    /**
     * Returns false without a report when storage isn't mounted; otherwise true only after the
     * whole input was copied. The input stream is left open for the caller.
     */
    public boolean writeExternal(InputStream input, String path) {
        boolean success = false;
        if (!isExternalAvailable())
            return success;
        File dest = new File(EXT_DIR + path);
        FileOutputStream writer = null;
        try {
            try {
                if (!dest.exists()) {
                    // Parent folders are created first, since createNewFile fails when they are
                    // missing.
                    dest.getParentFile().mkdirs();
                    dest.createNewFile();
                }
                writer = new FileOutputStream(dest);
                if (writeFromInputToOutput(input, writer) == -1) {
                    // A copy that broke off leaves no truncated file behind.
                    dest.delete();
                    throw new IOException();
                }
                success = true;
            } catch (IOException ioex) {
                listener.onError(ERROR_WRITE_SD);
            }

        } finally {
            // Runs on success and on failure, so the output file is never left open.
            close(writer);
        }
        return success;

    }

    /**
     * The caller owns and must close the returned stream; null comes back when storage is
     * unmounted or the file is missing, and only a failed open is reported.
     */
    public InputStream readExternal(String path) {
        FileInputStream reader = null;
        if (!isExternalAvailable())
            return reader;
        File source = new File(EXT_DIR + path);

        if (source.exists())
            try {
                reader = new FileInputStream(source);
            } catch (FileNotFoundException e) {
                listener.onError(ERROR_FILE_NOT_FOUND);
            }

        return reader;
    }

    /**
     * The result of delete is ignored, so a missing file passes without any report.
     */
    public void deleteFromSd(String path) {
        File dest = new File(EXT_DIR + path);
        dest.delete();
    }

    /**
     * Each entry is written to path plus its entry name, so path normally ends with a separator.
     * Every entry, skipped ones included, raises the count passed to onUnzipCount, starting at 1.
     * onUnzip fires only after the last entry; any exception stops the loop and reports
     * ERROR_UNZIP.
     */
    public void unzipFile(InputStream source, String path) {
        ZipInputStream zis = new ZipInputStream(source);
        ZipEntry ze;
        int cnt = 1;
        try {
            while ((ze = zis.getNextEntry()) != null) {
                listener.onUnzipCount(cnt);
                cnt++;
                String write_dir = path + ze.getName();
                // An entry whose name resolves outside the target folder, such as "../x", is
                // skipped.
                if (isWithinTarget(path, write_dir)) {
                    // writeExternal closes only its own output, which keeps zis open for the
                    // following entries. A folder entry becomes a folder.
                    if (ze.isDirectory())
                        makeDir(write_dir);
                    else
                        writeExternal(zis, write_dir);
                }
                zis.closeEntry();
            }
            zis.close();
            listener.onUnzip();
        } catch (Exception e) {
            listener.onError(ERROR_UNZIP);
        }
    }

    /**
     * Canonical paths resolve "..". With path "dl/" and entry "dl/../a", the entry becomes
     * EXT_DIR/a, which lacks the prefix EXT_DIR/dl/, so the result is false. A path without a
     * trailing slash counts as a file name, and its parent folder becomes the base.
     */
    private boolean isWithinTarget(String path, String entryPath) throws IOException {
        File base = new File(EXT_DIR + path);
        if (!path.endsWith("/") && !path.endsWith(File.separator) && base.getParentFile() != null) {
            base = base.getParentFile();
        }
        String basePath = base.getCanonicalPath();
        String entry = new File(EXT_DIR + entryPath).getCanonicalPath();
        // The trailing separator stops a sibling such as "dl2" from matching the base "dl".
        return entry.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Lists the names in folder on the FTP host; the list reaches onFtpListLoaded on the UI thread
     * only when no step failed.
     */
    public void getFileList(final String ftp, final String user, final String pwd, final String folder) {
        final ArrayList<String> ret = new ArrayList<String>();
        AsyncTask<String, Integer, File> dlTask = new AsyncTask<String, Integer, File>() {

            // Set on the background thread and read in onPostExecute, which runs after
            // doInBackground returns.
            private boolean errors;

            @Override
            protected void onPreExecute() {
                errors = false;
            }

            @Override
            protected File doInBackground(String... params) {
                FTPClient ftc = new FTPClient();
                try {
                    // Passive mode is set after connect because it applies to the data connections
                    // that listNames opens.
                    ftc.connect(InetAddress.getByName(ftp));
                    ftc.enterLocalPassiveMode();
                    if (!ftc.login(user, pwd)) {
                        ftc.disconnect();
                        errors = true;
                        listener.onError(ERROR_FTP_LOGIN);
                    }
                    if (!ftc.setFileType(FTP.BINARY_FILE_TYPE)) {
                        ftc.disconnect();
                        errors = true;
                        listener.onError(ERROR_FTP_DISCONNECT);
                    }

                    ftc.changeWorkingDirectory(folder);
                    String[] res = ftc.listNames();
                    for (String s : res) {
                        // Every name longer than 4 characters loses its last 4, so "data.zip"
                        // becomes "data".
                        if (s.length() > 4)
                            s = s.substring(0, s.length() - 4);
                        ret.add(s);
                    }
                    ftc.logout();
                    ftc.disconnect();
                } catch (Exception e) {
                    errors = true;
                } finally {
                    try {
                        ftc.disconnect();
                    } catch (final IOException e) {
                        listener.onError(ERROR_DISCONNECT);
                        e.printStackTrace();
                    }
                }
                // Runs on the background thread after disconnect and passes the reply text of the
                // last FTP command.
                listener.onFtpReplyString(ftc.getReplyString());
                return null;
            }

            // Any failure ends in ERROR_FTP_DISCONNECT here, even when a login error was already
            // reported.
            protected void onPostExecute(File file) {
                if (!errors) {
                    listener.onFtpListLoaded(ret);
                } else {
                    listener.onError(ERROR_FTP_DISCONNECT);
                }

            }

        };

        dlTask.execute(ftp);

    }

    /**
     * Downloads http_url + filename to a temp file. Then, on the UI thread, it unzips the file
     * into path or copies it to path, and deletes the temp file in either case.
     */
    public void getFromHttpToSd(final String http_url, final String filename, final String path, final boolean unzip) {

        AsyncTask<String, Integer, File> dlTask = new AsyncTask<String, Integer, File>() {

            private Exception m_error = null;

            @Override
            protected void onPreExecute() {

            }

            @SuppressWarnings("resource")
            @Override
            protected File doInBackground(String... params) {
                URL url;
                try {
                    url = new URL(http_url + filename);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // The temp file goes to the default temp folder, not to external storage.
                    File file = File.createTempFile("tmp", "download");
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream inputStream = urlConnection.getInputStream();

                    int tSize = urlConnection.getContentLength();
                    int dSize = 0;

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    // The loop stops at end of stream, where read returns -1.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                        dSize += bufferLength;
                        // Sends bytes so far and the total from Content-Length to onProgressUpdate
                        // on the UI thread.
                        this.publishProgress(dSize, tSize);
                    }
                    fos.close();
                    inputStream.close();

                    return file;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    m_error = e;
                    listener.onError(ERROR_URL);
                } catch (IOException e) {
                    e.printStackTrace();
                    m_error = e;
                    listener.onError(ERROR_HTTP_IO);
                }
                return null;
            }

            // After a failed download ERROR_HTTP is reported twice: once for m_error and once for
            // the null file.
            protected void onPostExecute(File file) {
                if (m_error != null) {
                    listener.onError(ERROR_HTTP);
                }
                if (file != null) {
                    try {
                        if (unzip) {
                            try {
                                unzipFile(new FileInputStream(file), path);
                            } catch (Exception e) {
                                listener.onError(ERROR_UNZIP);
                            }
                        } else {
                            InputStream input = new FileInputStream(file);
                            writeExternal(input, path);
                            close(input);
                        }
                        // Fires even when unzipping or writing reported an error, since those
                        // methods report through the listener and do not throw.
                        listener.onHttpLoaded();
                    } catch (FileNotFoundException e) {
                        listener.onError(ERROR_FILE_NOT_FOUND);
                        e.printStackTrace();

                    }
                    file.delete();
                } else {
                    listener.onError(ERROR_HTTP);
                }

            }

            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate();
                // With 512 of 2048 bytes, per is 0.25 and progr is 25.
                float per = ((float) progress[0] / progress[1]);
                int progr = (int) (per * 100);
                listener.onHttpProgress(progr, filename);

            }

        };

        dlTask.execute(http_url + filename);

    }
    
    /**
     * "\A" matches only at the start of input, so next() returns the whole stream as one token; an
     * empty stream throws NoSuchElementException and "" is returned.
     */
    public static String convertStreamToString(InputStream is) {
        String s = "";
		try {
			s = new Scanner(is).useDelimiter("\\A").next();
		} catch (NoSuchElementException ignore) {
		}
		return s;    
    }
    
    /**
     * Calls get() on the task, so it blocks until the download ends, then returns the body text or
     * null.
     */
    public String getFromHttp(final String http_url, final String filename) {
        AsyncTask<String, Integer, String> dlTask = new AsyncTask<String, Integer, String>() {

            private Exception m_error = null;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {
                URL url;
                try {
                    url = new URL(http_url + filename);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    File file = File.createTempFile("tmp", "download");
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream inputStream = urlConnection.getInputStream();

                    // convertStreamToString reads the response to its end.
                    String s = convertStreamToString(inputStream);
                    
                    int tSize = urlConnection.getContentLength();
                    int dSize = 0;

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                        dSize += bufferLength;
                        this.publishProgress(dSize, tSize);
                    }
                    fos.close();
                    inputStream.close();
                    file.delete();

                    return s;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    m_error = e;
                    listener.onError(ERROR_URL);
                } catch (IOException e) {
                    e.printStackTrace();
                    m_error = e;
                    listener.onError(ERROR_HTTP_IO);
                }
                return null;
            }

            protected void onPostExecute(String file) {
                // Stores the body for later use; getFromHttp then assigns the same value from
                // get().
                ret = file;
                if (m_error != null) {
                    listener.onError(ERROR_HTTP);
                } else {
                    listener.onHttpLoaded();
                }

            }

            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate();
                float per = ((float) progress[0] / progress[1]);
                int progr = (int) (per * 100);
                listener.onHttpProgress(progr, filename);

            }

        };

        try {
            // The text is returned once the download has finished.
            ret = dlTask.execute(http_url + filename).get();
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Callback for Explorer class
     * */
    public interface OnFileExplorerListener {
        /**
         * rc is one of the ERROR_ codes in ExplorerConst.
         */
        void onError(int rc);

        void onUnzip();

        /**
         * count is the 1-based number of the zip entry being handled.
         */
        void onUnzipCount(int count);

        /**
         * per is the percentage computed in onProgressUpdate.
         */
        void onHttpProgress(int per, String filename);

        void onHttpLoaded();

        void onFtpListLoaded(ArrayList<String> files);

        void onFtpReplyString(String rs);
    }
}
