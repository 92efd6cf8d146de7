/*
 * Runs on the thread that creates it and turns messages from the download threads into progress
 * dialogs and toasts. startDownload() first runs the database download. When that download reports
 * completion, the handler starts the picture download and notifies its listener with false;
 * completion of the pictures shows a toast. Each dialog's cancel message comes back here as
 * MESSAGE_DOWNLOAD_CANCELED, which interrupts the running thread so it drops its partial file.
 * download_file records the running stage and chooses the dialog title.
 */
package com.pelbevan.ruciane.pobieranie;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class DownloadHandler extends Handler {

    private Context context;
    public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;

    private ProgressDialog progressDialog = null;

    private Thread downloaderThread;
    /**
     * Holds 1 while the database downloads and 2 once the picture download has been started.
     */
    private int download_file;
    private OnDownloadFileChange onDownloadFileChange;

    public DownloadHandler(Context context, OnDownloadFileChange onDownloadFileChange) {
        this.context = context;
        this.downloaderThread = null;
        this.onDownloadFileChange = onDownloadFileChange;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_DOWNLOAD_STARTED:
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {

                        // arg1 is the size in kilobytes, e.g. 5,000,000 bytes gives 4882; it
                        // becomes the bar maximum and matches the kilobyte progress values sent
                        // later.
                        int maxProgress = msg.arg1;
                        String title = context.getString(download_file == 1 ? R.string.progress_dialog_title_downloading_db :
                                R.string.progress_dialog_title_downloading_photo);
                        // Replaces the connecting spinner so only one dialog is shown at a time.
                        dismissCurrentProgressDialog();

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setTitle(title);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(maxProgress);

                        // Cancelling the dialog sends this message to the handler, which then
                        // interrupts the download thread.
                        Message message = Message.obtain(this, DownloadHandler.MESSAGE_DOWNLOAD_CANCELED);

                        progressDialog.setCancelMessage(message);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                }
                break;

            case MESSAGE_UPDATE_PROGRESS_BAR:
                // Updates that arrive after the dialog was dismissed find it null and are ignored.
                if (progressDialog != null) {
                    int currentProgress = msg.arg1;
                    progressDialog.setProgress(currentProgress);
                }
                break;

            case MESSAGE_DOWNLOAD_COMPLETE:
                dismissCurrentProgressDialog();
                if (downloaderThread != null) {
                    downloaderThread.interrupt();
                    if (download_file == 1) {
                        // The picture thread's start message is queued behind this call, so
                        // download_file is already 2 when it is handled and the dialog shows the
                        // photo title.
                        startDownload(false);
                        download_file = 2;
                        if (onDownloadFileChange != null)
                            onDownloadFileChange.onDowloadFileChange(false);
                    } else
                        displayMessage(context.getString(R.string.user_message_download_complete));
                }
                break;

            case MESSAGE_DOWNLOAD_CANCELED:
                if (downloaderThread != null)
                    downloaderThread.interrupt();
                dismissCurrentProgressDialog();
                displayMessage(context.getString(R.string.user_message_download_canceled));
                break;

            case MESSAGE_CONNECTING_STARTED:
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {

                        String url = (String) msg.obj;
                        if (url.length() > 16) {
                            String tempUrl = url.substring(0, 15);
                            tempUrl += "...";
                        }
                        String title = context.getString(R.string.progress_dialog_title_connecting);
                        String message = context.getString(R.string.progress_dialog_message_prefix_connecting);

                        dismissCurrentProgressDialog();

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(message);

                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);

                        // Cancelling the spinner while connecting takes the same cancel path as
                        // the progress dialog.
                        Message message1 = Message.obtain(this, DownloadHandler.MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(message1);
                        progressDialog.show();
                    }
                }
                break;

            case MESSAGE_ENCOUNTERED_ERROR:
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {
                        String errorMessage = (String) msg.obj;
                        dismissCurrentProgressDialog();
                        displayMessage(errorMessage);
                    }
                }
                break;
        }
    }

    /**
     * true starts the database thread and false the picture thread; the new thread replaces the
     * reference that cancel and completion interrupt.
     */
    public void startDownload(boolean onSwitch) {
        if(onSwitch) this.downloaderThread = new DownloaderThread(this, "Baza danych.", context);
        else this.downloaderThread = new DownloaderThreadPictures(this, "Obrazki.", context);
        downloaderThread.start();
    }

    public void startDownload() {
        // Public entry point that begins with the database stage and resets the stage marker to
        // it.
        download_file = 1;
        startDownload(true);
    }

    public void dismissCurrentProgressDialog() {
        if (progressDialog != null) {
            // Nulling the field afterwards makes later progress messages and repeated dismiss
            // calls do nothing.
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void displayMessage(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnDownloadFileChange {
        void onDowloadFileChange(boolean wynikFromInterface);
    }

}
