/*
 * Downloads the municipality database file on its own thread and reports connecting, start,
 * progress, completion or errors to a DownloadHandler through messages. Data is written to
 * databases_temp and copied into databases only after the whole stream was read without an
 * interrupt. A cancelled download therefore deletes the partial file and leaves the existing
 * database untouched. The handler cancels by interrupting the thread, and the read loop checks for
 * that before each read.
 */
package com.pelbevan.ruciane.pobieranie;

import android.content.Context;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class DownloaderThread extends Thread {

    /**
     * Size in bytes of both the read buffer and the output stream buffer.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 8192;
    private DownloadHandler activityHandler;
    Context context;
    private String downloadUrl = "...";


    public DownloaderThread(DownloadHandler activityHandler, String downloadFilename, Context context) {
        this.activityHandler = activityHandler;
        this.context = context;

    }

    @Override
    public void run() {
        // A temporary folder kept apart from the databases folder that the finished file is copied
        // to.
        File dir = new File("data/data/" + context.getPackageName() + "/databases_temp/");
        // jezeli folder nie istnieje to jest tworzony
        if (!dir.exists()) {
            dir.mkdir();
        }

        int downloadedSize = 0;
        int bytesRead = 0;

        // Sent before connecting so the handler shows an indeterminate spinner; the handler acts
        // on it only when the object is a String.
        Message connectingMessage = Message.obtain(
                activityHandler,
                DownloadHandler.MESSAGE_CONNECTING_STARTED,
                0,// zawsze 0
                0,// zawsze 0
                this.downloadUrl);
        activityHandler.sendMessage(connectingMessage);

        try {
            // laczenie z plikiem na serwerze
            URL url = new URL("http://app.example/packages/db_" + context.getResources().getString(R.string.gmina_hash) + ".db");
            URLConnection conexion = url.openConnection();
            conexion.setUseCaches(false);

            // Gives -1 when the server sends no length; -1 / 1024 truncates to 0, so the bar
            // maximum is then 0.
            int lengthOfFile = conexion.getContentLength();
            int indexOfLastSlash = url.toString().lastIndexOf('/');
            String fileName;
            // The name after the last slash is used only as the start message object; a URL ending
            // in a slash yields an empty name, which is replaced by file.bin.
            if (indexOfLastSlash >= 0) {
                fileName = url.toString().substring(indexOfLastSlash + 1);
            } else {
                fileName = "file.bin";
            }
            // pusta nazwa pliku zastepowana domyslna
            if (fileName.equals("")) fileName = "file.bin";

            // Progress is counted in kilobytes, e.g. 3,145,728 bytes gives a maximum of 3072.
            int kiloBytesOfFile = lengthOfFile / 1024;

            // ustawienie wartosci paska postepu
            Message startMessage = Message.obtain(
                    activityHandler,
                    DownloadHandler.MESSAGE_DOWNLOAD_STARTED,
                    kiloBytesOfFile, 0, fileName);
            activityHandler.sendMessage(startMessage);

            // otwieranie strumienia z danymi z serwera
            BufferedInputStream istream = new BufferedInputStream(conexion.getInputStream());

            // otwieranie strumienia do zapisu pliku na dysku
            File file_db = new File("data/data/" + context.getPackageName() + "/databases_temp/db_" + context.getResources().getString(R.string.gmina_hash) + ".db");
            FileOutputStream fos = new FileOutputStream("data/data/" + context.getPackageName() + "/databases_temp/db_" + context.getResources().getString(R.string.gmina_hash) + ".db");
            BufferedOutputStream bos = new BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);

            byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];

            // The interrupt is checked once per buffer, so a cancel takes effect after the current
            // read returns.
            while (!isInterrupted()) {
                //czytanie danych ze strumienia do bufora
                bytesRead = istream.read(data, 0, data.length);
                // read returns -1 at end of stream, which ends the loop without an interrupt.
                if (bytesRead < 0) break;

                //zapis do pliku
                bos.write(data, 0, bytesRead);

                //zwiekszanie postepu
                downloadedSize += bytesRead;
                // After three full 8192-byte reads downloadedSize is 24576, giving progress 24.
                int fileProgress = downloadedSize / 1024;

                //wyslanie informacji o zmianie wartosci paska postepu
                Message progressMessage = Message.obtain(
                        activityHandler,
                        DownloadHandler.MESSAGE_UPDATE_PROGRESS_BAR, fileProgress, 0);
                activityHandler.sendMessage(progressMessage);
            }

            // Closing the buffered stream flushes its last bytes to the file before it is checked
            // and moved.
            bos.close();
            fos.close();
            istream.close();

            // sprawdzanie czy nie zostal nagle przerwany proces -> zapis danych do pliku uszkodzony
            if (isInterrupted()) {
                file_db.delete();//usuniecie uszkodzonego pliku
            } else {
                // The copy finishes before MESSAGE_DOWNLOAD_COMPLETE is sent, so the handler
                // starts the picture stage only once the database is in place; a failed copy lands
                // in the general error branch.
                moveFile("data/data/" + context.getPackageName() + "/databases_temp/db_" + context.getResources().getString(R.string.gmina_hash) + ".db",
                        "data/data/" + context.getPackageName() + "/databases/db_" + context.getResources().getString(R.string.gmina_hash) + ".db");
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

    /**
     * Copies through a 1024-byte buffer after creating any missing parent folders with mkdirs,
     * then deletes the source; if the copy throws, the source stays.
     */
    private void moveFile(String inputPath, String outputPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            //tworzenie folderow
            File dir = new File(outputPath).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // flush (opróżnienie) i zamknięcie streamu
            out.flush();
            out.close();

            //usuwanie nie potrzebnego pliku
            new File(inputPath).delete();

        } catch (Exception e) {
            // the caller reports the error instead of a finished download
            throw e;
        }

    }

}
