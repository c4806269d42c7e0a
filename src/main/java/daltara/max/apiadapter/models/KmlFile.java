/*
 * Downloads map overlay files for a pollutant id from an FTP server into the app's private files
 * directory. getFtpKmlFile with a listener runs on its own thread, picks a KML or PNG from the
 * pollutant's folder and hands the saved file to the listener as a stream. The two-argument
 * overload runs on the calling thread, reads the folder with a "GFS" suffix and only saves the
 * file. DownloadTask wraps that second overload in an AsyncTask. Both variants print failures and
 * log out and disconnect in a finally block.
 */
package daltara.max.apiadapter.models;

import android.content.Context;
import android.os.AsyncTask;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class KmlFile {



    /**
     * Called on the download thread, not the main thread, and only after a successful transfer;
     * the receiver gets the stream and is left to close it.
     */
    public interface KmlFileReceivedListener {
        void onKmlFileReceivedListener(InputStream inputStream);
    }

    /**
     * Returns at once while a new thread does the transfer; no failure is reported back to the
     * caller.
     */
    public static void getFtpKmlFile(final Context context, int pollId, final KmlFileReceivedListener kmlFileReceivedListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("Download kml Start " + DateUtils.dateToString(Calendar.getInstance().getTime(), "HH:mm:ss"));
                FTPClient ftpClient = new FTPClient();
                try {
                    ftpClient.setControlEncoding("UTF-8");
                    ftpClient.setAutodetectUTF8(true);
                    String url = EnviApi.getFtpHost();
                    // A stalled transfer fails after a minute without data.
                    ftpClient.setDataTimeout(60000);
                    // In commons-net this keep-alive interval is in seconds, so a NOOP goes over
                    // the control connection every 10 seconds during a long transfer.
                    ftpClient.setControlKeepAliveTimeout(10);
                    ftpClient.connect(url, EnviApi.getFtpPort());
                    ftpClient.login("YOUR_FTP_USER", "YOUR_FTP_PASSWORD");
                    // Passive mode is set before any listing, so every data connection opened
                    // after this line uses it.
                    ftpClient.enterLocalPassiveMode();
                    ftpClient.listDirectories();
                    ftpClient.listFiles();
                    ftpClient.listNames();
                    String extension = "kml";
                    // Non-KML overlays are images, so binary mode keeps their bytes intact; KML
                    // stays in the default ASCII mode.
                    if (!Const.FtpApi.isKml(pollId)) {
                        extension = "png";
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    }
                    ftpClient.printWorkingDirectory();
                    String folderName = Const.FtpApi.getDirNameByPollId(pollId);

                    FTPFileFilter fileFilter = new FTPFileFilter() {
                        @Override
                        public boolean accept(FTPFile ftpFile) {
                            // Accepts only plain files whose names contain neither ".json" nor
                            // "nomedia"; directories are rejected.
                            if (ftpFile.isFile()) {
                                boolean accepted = !ftpFile.getName().contains(".json");
                                if (accepted)
                                    accepted = !ftpFile.getName().contains("nomedia");
                                return accepted;
                            } else
                                return false;
                        }
                    };
                    // The folder is listed by path before it becomes the working directory, so
                    // retrieveFile below can take the bare file name.
                    FTPFile[] files = ftpClient.listFiles(folderName, fileFilter);
                    ftpClient.changeWorkingDirectory(folderName);
                    ftpClient.listFiles();
                    ftpClient.listNames();

                    // If the filter leaves no file, this index throws, and the generic catch ends
                    // the download without calling the listener.
                    FTPFile ftpFile = files[0];
                    // prefer a .kml file if the folder has one
                    for (FTPFile file : files)
                        if (file.getName().contains(".kml"))
                            ftpFile = file;

                    String fileName = ftpFile.getName();
                    // where to save the file from the server
                    String localName = folderName.replace("/", "") + "_0.";
                    localName += extension;
                    File localFile = new File(context.getFilesDir(), localName);
                    boolean success;
                    // The stream is closed, on failure too, before the file is reopened for the
                    // listener so buffered bytes reach the disk.
                    try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(localFile))) {
                        success = ftpClient.retrieveFile(fileName, outputStream);
                    }
                    if (success) {

                        LogUtil.e("FTP File " + folderName + "/" + fileName + " downloaded OK to " + localFile + "  " + DateUtils.dateToString(Calendar.getInstance().getTime(), "HH:mm:ss"));
                        // The listener gets a new stream on the saved file, because the FTP data
                        // stream has already been consumed.
                        kmlFileReceivedListener.onKmlFileReceivedListener(new BufferedInputStream(new FileInputStream(localFile)));
                    } else {
                        LogUtil.e("FTP File #1 has NOT been downloaded !!!");
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ftpClient.isConnected()) {
                            // Disconnect runs even if logout throws, and an IOException from
                            // either is only printed.
                            try {
                                ftpClient.logout();
                            } finally {
                                ftpClient.disconnect();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.e("Download kml Stop " + DateUtils.dateToString(Calendar.getInstance().getTime(), "HH:mm:ss"));
            }
        }).start();
    }

    public static class DownloadTask extends AsyncTask<String, Void, String> {

        private Context context;
        private int pollId;

        public DownloadTask(Context context, int pollId) {
            this.context = context;
            this.pollId = pollId;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs the synchronous overload; the result string is the same whether or not the file
            // arrived.
            getFtpKmlFile(context, pollId);
            return "Download Successful";
        }
    }

    /**
     * Blocks the calling thread for the whole transfer, so it belongs off the main thread, as in
     * DownloadTask.
     */
    public static void getFtpKmlFile(final Context context, int pollId) {
        LogUtil.e("Download kml Start " + Calendar.getInstance());
        FTPClient ftpClient = new FTPClient();
        try {
            String url = EnviApi.getFtpHost();
            ftpClient.connect(url, EnviApi.getFtpPort());
            ftpClient.login("YOUR_FTP_USER", "YOUR_FTP_PASSWORD");
            ftpClient.listDirectories();
            ftpClient.listFiles();
            ftpClient.listNames();
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.printWorkingDirectory();
            String folderName = Const.FtpApi.getDirNameByPollId(pollId);
            // Reads from the pollutant's folder name with "GFS" appended.
            folderName += "GFS";

            FTPFileFilter fileFilter = new FTPFileFilter() {
                @Override
                public boolean accept(FTPFile ftpFile) {
                    if (ftpFile.isFile()) {
                        return !ftpFile.getName().contains(".json");
                    } else
                        return false;
                }
            };
            FTPFile[] files = ftpClient.listFiles(folderName, fileFilter);
            ftpClient.changeWorkingDirectory(folderName);
            ftpClient.listFiles();
            ftpClient.listNames();

            // Takes the first non-JSON file in listing order, without the .kml preference of the
            // threaded overload; an empty folder throws here, and the catch below handles it.
            String fileName = files[0].getName();
            // Every pollutant id writes to this one fixed name, so each download replaces the
            // previous one.
            File localFile = new File(context.getFilesDir(), "MaxFlowGFS.kml");
            boolean success;
            try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(localFile))) {
                success = ftpClient.retrieveFile(fileName, outputStream);
            }
            if (success) {
                LogUtil.e("FTP File #1 has been downloaded successfully.");
            } else {
                LogUtil.e("FTP File #1 has NOT been downloaded !!!");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.logout();
                    } finally {
                        ftpClient.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("Download kml Stop " + Calendar.getInstance());
    }


}
