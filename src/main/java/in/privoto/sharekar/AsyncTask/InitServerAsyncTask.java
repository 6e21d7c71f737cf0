/*
 * Learns the other phone's address. It listens once on port 8988, accepts one connection, and
 * stores the peer's address, without the leading slash, in CommanActivity.clientAddress.
 * NameClientAsyncTask and FileClienttAsynkTask connect to that address in preference to
 * hostAddress. No data is read; both sockets are closed as soon as the address is recorded.
 */
package in.privoto.sharekar.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.MainBroadcastReceiver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class InitServerAsyncTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private TextView statusText;
    private ServerSocket serverSocket;
    private Socket client;

    @Override
    protected String doInBackground(Void... params) {
        try {
            /**
             * Create a server socket and wait for client connections. This
             * call blocks until a connection is accepted from a client
             */
            serverSocket = new ServerSocket(8988);
            Log.d("i am here:-", "doinbackserver");
            client = serverSocket.accept();
            MainBroadcastReceiver.myclient=client.getInetAddress().toString();
            CommanActivity.clientAddress = MainBroadcastReceiver.myclient.replace("/","");
            Log.d("i am here:-", "filepicked");
            Log.d("My Host :-",""+MainBroadcastReceiver.myhost);
            Log.d("My Client :-",""+CommanActivity.clientAddress);

            client.getInputStream();

            // Closing the server socket releases port 8988, which NameServerAsyncTask binds as
            // well.
            serverSocket.close();
            client.close();
            serverSocket = null;
            client=null;
        } catch (IOException e) {
            try {
                if (serverSocket != null) serverSocket.close();
                if (client != null) client.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }finally {
                serverSocket = null;
            }
            Log.d("MainActivity.TAG", e.getMessage());
        }finally {
            serverSocket = null;
        }
        return null;
    }
    @Override
    protected void onPostExecute(String s) {
        Log.d("appstart server", "Ip came Here");
    }
}
