package in.privoto.sharekar.AsyncTask;

import android.os.AsyncTask;
import android.util.Log;

import in.privoto.sharekar.Comman.CommanActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class InitClientAsyncTask extends AsyncTask<Void, Void, String> {
    Socket socket = new Socket();
    byte buf[] = new byte[1024];
    int len;
    String host;
    int port;

    @Override
    protected String doInBackground(Void... params) {
        try {
            /**
             * Create a client socket with the host,
             * port, and timeout information.
             */
            socket.bind(null);
            socket.connect((new InetSocketAddress(CommanActivity.hostAddress, 8988)), 10000);

            /**
             * Nothing is written yet (len is 0); the connection itself
             * lets the server side learn this device's address.
             */
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(buf, 0, len);
            //Close the output stream
            outputStream.close();
        } catch (Exception e) {
            Log.d("I am in client=", "file not found");
            try {
                socket.close();
                socket = null;
            }catch (IOException ioe){
                ioe.printStackTrace();
            }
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
                        socket = null;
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
    }
}
