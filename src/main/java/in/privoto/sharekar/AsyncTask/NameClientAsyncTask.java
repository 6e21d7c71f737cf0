/*
 * Sends the other phone the names and sizes of every file in SelectActivity's lists as one text
 * message on port 8988, then starts the file transfer. It connects to
 * CommanActivity.clientAddress, or to hostAddress when that is null. It writes the message and
 * closes the stream, so the receiver sees end of stream. onPostExecute waits four seconds and then
 * runs FileClienttAsynkTask, which sends the files themselves on port 8888.
 */
package in.privoto.sharekar.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.SelectActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NameClientAsyncTask extends AsyncTask<Void, Void, String> {
    Socket socket = new Socket();
    byte buf[] = new byte[1024];
    int len;
    String host;
    int port;
    private Context context;

    public NameClientAsyncTask(Context c) {
        this.context = c;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            /**
             * Create a client socket with the host,
             * port, and timeout information.
             */
            socket.bind(null);
            String peer = CommanActivity.clientAddress == null ? CommanActivity.hostAddress : CommanActivity.clientAddress;
            socket.connect((new InetSocketAddress(peer, 8988)), 10000);

            /**
             * Send the names and sizes of the shared files as
             * "name<name:" followed by "/size<size>".
             */
            OutputStream outputStream = socket.getOutputStream();
            context.getContentResolver();

            String dir = Environment.getStorageDirectory().getPath();
            Log.d("dir is =", dir);
            StringBuffer names=new StringBuffer();
            StringBuffer sizes=new StringBuffer();
            // F_Share_Size must hold at least as many entries as F_Share_Name. For example, names
            // a.jpg and b.pdf with sizes "1,50 Mb" and "20 Kb" produce "a.jpg<b.pdf:/1,50 Mb<20
            // Kb>".
            for (int i = 0; i < SelectActivity.F_Share_Name.size(); i++) {
                names.append(SelectActivity.F_Share_Name.get(i));
                sizes.append(SelectActivity.F_Share_Size.get(i));
                // The last entry ends with ':' or '>' instead of '<'. NameServerAsyncTask looks
                // for these two characters to separate names from sizes.
                if(i==SelectActivity.F_Share_Name.size()-1){
                    names.append(":");
                    sizes.append(">");
                }
                else{
                    names.append("<");
                    sizes.append("<");
                }
            }
            String message=names.toString()+"/"+sizes;
            Log.d("Array sent=",SelectActivity.F_Share_Size.toString());
            Log.d("string sent=",message);
            // getBytes uses the platform default charset, and NameServerAsyncTask decodes with
            // ByteArrayOutputStream.toString, which also uses the default.
            buf=message.getBytes();
            len = buf.length;
            outputStream.write(buf, 0, len);
            //Close the output stream
            outputStream.close();
            // A non-null return tells onPostExecute the names were sent.
            return message;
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
                if (socket.isConnected()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Log.d("I am in client=", "final block " + e);
                    }
                }
            }
        }
        return null;
    }
    @Override
    protected void onPostExecute(String s) {
        // The files follow only once the other phone has their names.
        if (s == null) return;
        // The receiver opens port 8888 only after NameServerAsyncTask has parsed the names. The
        // four-second wait gives it time to start listening before FileClienttAsynkTask connects.
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                new FileClienttAsynkTask(CommanActivity.con).execute();
            }
        }.start();


    }
}
