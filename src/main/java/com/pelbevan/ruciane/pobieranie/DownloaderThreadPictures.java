/*
 * Downloads the municipality's picture archive on its own thread and unpacks it with
 * Operations.unpackZip. It reports to a DownloadHandler through the same connecting, start,
 * progress, completion and error messages as the database download. The handler cancels it by
 * interrupting the thread. Unlike the database download it needs a known content length; without
 * one it skips the transfer and reports completion at once.
 */
package com.pelbevan.ruciane.pobieranie;

import android.content.Context;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class DownloaderThreadPictures extends Thread {

    private static final int DOWNLOAD_BUFFER_SIZE = 8192;
    private DownloadHandler activityHandler;
    Context context;
    private String downloadUrl = "...";


    public DownloaderThreadPictures(DownloadHandler activityHandler, String downloadFilename, Context context) {
        this.activityHandler = activityHandler;
        this.context = context;
    }

    @Override
    public void run() {
        // The archive is saved in this folder, which is also the path given to unpackZip.
        File dir = new File("data/data/" + context.getPackageName() + "/temp/");

        if(!dir.exists()){
            dir.mkdir();
        }

        int downloadedSize = 0;
        int bytesRead = 0;

        Message connectingMessage = Message.obtain(
                activityHandler,
                DownloadHandler.MESSAGE_CONNECTING_STARTED,
                0,// zawsze 0
                0,// zawsze 0
                this.downloadUrl);
        activityHandler.sendMessage(connectingMessage);

        try {
            URL url = new URL("http://app.example/packages/pic" + context.getResources().getString(R.string.gmina_hash) + ".zip");
            URLConnection conexion = url.openConnection();
            conexion.setUseCaches(false);

            int lengthOfFile = conexion.getContentLength();
            // Integer division into kilobytes, e.g. 2,097,152 bytes gives a bar maximum of 2048.
            int kiloBytesOfFile = lengthOfFile / 1024;

            // getContentLength gives -1 when the length is unknown; that case goes to the else
            // branch and reports completion without downloading.
            if(lengthOfFile > -1) {
                int indexOfLastSlash = url.toString().lastIndexOf('/');
                String fileName;
                if (indexOfLastSlash >= 0) {
                    fileName = url.toString().substring(indexOfLastSlash + 1);
                } else {
                    fileName = "file.bin";
                }

                if (fileName.equals("")) fileName = "file.bin";

                Message startMessage = Message.obtain(
                        activityHandler,
                        DownloadHandler.MESSAGE_DOWNLOAD_STARTED,
                        kiloBytesOfFile, 0, fileName);
                activityHandler.sendMessage(startMessage);

                BufferedInputStream istream = new BufferedInputStream(conexion.getInputStream());

                File file_db = new File("data/data/" + context.getPackageName() + "/temp/pic" + context.getResources().getString(R.string.gmina_hash) + ".zip");
                FileOutputStream fos = new FileOutputStream("data/data/" + context.getPackageName() + "/temp/pic" + context.getResources().getString(R.string.gmina_hash) + ".zip");
                BufferedOutputStream bos = new BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);
                byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];

                // Checked once per 8192-byte read, so cancelling takes effect when the current
                // read returns.
                while (!isInterrupted()) {
                    bytesRead = istream.read(data, 0, data.length);
                    if (bytesRead < 0) break;

                    bos.write(data, 0, bytesRead);

                    downloadedSize += bytesRead;
                    int fileProgress = downloadedSize / 1024;

                    Message progressMessage = Message.obtain(
                            activityHandler,
                            DownloadHandler.MESSAGE_UPDATE_PROGRESS_BAR, fileProgress, 0);
                    activityHandler.sendMessage(progressMessage);
                }

                // Closing the buffered stream writes out its remaining bytes before the archive is
                // unpacked.
                bos.close();
                fos.close();
                istream.close();

                // A cancelled transfer leaves a partial archive, which is deleted instead of
                // unpacked.
                if (isInterrupted()) {
                    file_db.delete();
                } else {
                    // Completion is sent before unpacking, so the handler's toast can appear while
                    // unpackZip still runs on this thread.
                    Message finalMessage = Message.obtain(
                            activityHandler,
                            DownloadHandler.MESSAGE_DOWNLOAD_COMPLETE);
                    activityHandler.sendMessage(finalMessage);
                    Operations.unpackZip("data/data/" + context.getPackageName() + "/temp/", "pic" + context.getResources().getString(R.string.gmina_hash) + ".zip");
                }
            }else{
                // Even with no length the handler sees a finished picture stage and shows its
                // completion toast.
                Message finalMessage = Message.obtain(
                        activityHandler,
                        DownloadHandler.MESSAGE_DOWNLOAD_COMPLETE);
                activityHandler.sendMessage(finalMessage);
            }


        } catch (MalformedURLException e) {
            String errorMessage = context.getString(R.string.error_message_bad_url);
            Message errorMessageObject = Message
                    .obtain(activityHandler,
                            DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
                            errorMessage);
            activityHandler.sendMessage(errorMessageObject);
        } catch (FileNotFoundException e) {
            String errorMessage = context.getString(R.string.error_message_file_not_found);
            Message errorMessageObject = Message
                    .obtain(activityHandler,
                            DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
                            errorMessage);
            activityHandler.sendMessage(errorMessageObject);
        } catch (Exception e) {
            String errorMessage = context.getString(R.string.error_message_general);
            Message errorMessageObject = Message
                    .obtain(activityHandler,
                            DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
                            errorMessage);
            activityHandler.sendMessage(errorMessageObject);
        }
    }

}
