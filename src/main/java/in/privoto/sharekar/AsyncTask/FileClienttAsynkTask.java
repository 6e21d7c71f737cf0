/*
 * Sends one shared file from this phone to the other over a TCP socket, then moves the queue on to
 * the next file. doInBackground connects to port 8888 at CommanActivity.clientAddress, or at
 * hostAddress when that is null. It streams the file at CommanActivity.currentIndex of
 * SelectActivity.F_Share_List and publishes a percentage, which onProgressUpdate stores in
 * CommanActivity.progress. The path it returns, or null on failure, tells onPostExecute whether to
 * show the completion dialog, schedule the next file, or stop; later files are handled by calling
 * CommanActivity.startFileClient.
 */
package in.privoto.sharekar.AsyncTask;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.SelectActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class FileClienttAsynkTask extends AsyncTask<Void, Double, String> {
    Socket socket = new Socket();
    byte buf[] = new byte[1024];
    int len;
    String host;
    int port;
    private Context context;

    public FileClienttAsynkTask(Context c) {
        this.context = c;
    }

    @Override
    protected String doInBackground(Void... params) {
        InputStream inputStream = null;
        try {
            /**
             * Create a client socket with the host,
             * port, and timeout information.
             */
            socket.bind(null);
            String peer = CommanActivity.clientAddress == null ? CommanActivity.hostAddress : CommanActivity.clientAddress;
            // The connect gives up after 10000 ms; a refused or timed-out connect throws an
            // IOException, so the task returns null and the queue stops.
            socket.connect((new InetSocketAddress(peer, 8888)), 10000);

            /**
             * Pipe the selected file to the output stream of the socket.
             * This data will be retrieved by the server device.
             */
            OutputStream outputStream = socket.getOutputStream();
            ContentResolver cr = context.getContentResolver();

            String dir = Environment.getStorageDirectory().getPath();
            Log.d("dir is =", dir);
            // The list entry is a plain filesystem path, and the "file:" prefix turns it into a
            // URI the ContentResolver can open; a missing file throws FileNotFoundException, which
            // is caught below and gives a null result.
            inputStream = cr.openInputStream(Uri.parse("file:" + SelectActivity.F_Share_List.get(CommanActivity.currentIndex)));
            double sizeMb=FileServerAsyncTask.sizeInMb(SelectActivity.F_Share_Size.get(CommanActivity.currentIndex));
            double chunks;
            // A size that parses to 0 is treated as 1 Mb. Otherwise chunks would be 0, 100 *
            // chunksRead / 0 would be Infinity, and progress would jump straight to 100.
            if(sizeMb==0)sizeMb=1;
            // This estimates the number of reads as sizeMb * 1000. A "2 Mb" label gives 2000
            // expected reads, so after 500 reads the progress is 25.
            chunks = (sizeMb * 1000000)/1000;
            Log.d("now chunks is",String.valueOf(chunks));
            double chunksRead = 0;
            double percent = 0;

            while ((len = inputStream.read(buf)) != -1) {
                chunksRead++;
                // progress stops at 100
                percent = Math.min(100, 100 * chunksRead / chunks);
                publishProgress(percent);
                // Only len bytes are written, because the last read is usually shorter than the
                // 1024-byte buffer.
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
            // Returning the path, a non-null value, is what tells onPostExecute the file went
            // through.
            return SelectActivity.F_Share_List.get(CommanActivity.currentIndex);
        } catch (FileNotFoundException e) {
            Log.d("I am in client=", "file not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("I am in client=", "Io problem");
            e.printStackTrace();
        } finally {
            /**
             * Clean up any open sockets when done
             * transferring or if an exception occurred.
             */
            if (socket != null) {
                // The socket is closed only if it ever connected; a socket whose connect failed is
                // left as it is.
                if (socket.isConnected()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Log.d("I am in client=", "final block " + e);
                    }
                }
            }
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }

        return null;
    }
    @Override
    protected void onProgressUpdate(Double... values) {
        // This runs on the UI thread, so the shared progress value is written there rather than
        // from the background thread.
        CommanActivity.progress = values[0];
        Log.d("progress is", String.valueOf(values[0]));
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        // A file that did not go stops the queue, so no later file takes its place on the other
        // phone and the complete dialog is not shown.
        if (s == null) return;
        // After the last entry of F_Share_List the completion dialog is shown. Otherwise a
        // one-second timer starts the next file.
        if (CommanActivity.currentIndex == SelectActivity.F_Share_List.size() - 1) {
            CommanActivity.dialogComplete.show();
        } else {
            new CountDownTimer(1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // currentIndex is advanced before startFileClient, so the next task reads the
                    // next list entry.
                    CommanActivity.refreshit = true;
                    CommanActivity.currentIndex++;
                    CommanActivity.startFileClient();
                }
            }.start();

        }
    }
}
