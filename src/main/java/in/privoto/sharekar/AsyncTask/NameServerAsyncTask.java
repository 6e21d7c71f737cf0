/*
 * Receives the list of file names and sizes that NameClientAsyncTask sends, parses it into
 * CommanActivity.filesname, filesize and fileCount, then starts FileServerAsyncTask to receive the
 * files. It listens once on port 8988, which InitServerAsyncTask also binds, so the two cannot
 * listen at the same time. A bind on a busy port fails with an IOException, and the task returns
 * null.
 */
package in.privoto.sharekar.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.MainBroadcastReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class NameServerAsyncTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private TextView statusText;
    private ServerSocket serverSocket;
    private Socket client;
    byte[] buf=new byte[1024];

    public NameServerAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            serverSocket = new ServerSocket(8988);
            Log.d("i am here:-", "doinbackNameserver");
            client = serverSocket.accept();
            Log.d("i am here:-", "filepicked");
            Log.d("My Host :-",""+MainBroadcastReceiver.myhost);
            Log.d("My Client :-",""+MainBroadcastReceiver.myclient);
            InputStream inputStream = client.getInputStream();
            // The message may come in parts; the sender closes the connection after it.
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            // Reading continues until read returns -1, which happens only after the sender closes
            // its side.
            for (int len; (len = inputStream.read(buf)) != -1; ) message.write(buf, 0, len);
            String m=message.toString();
            Log.d("Names string came",""+m);
            // Take "a.jpg<b.pdf:/1,50 Mb<20 Kb>". The names part "a.jpg<b.pdf" splits into two
            // names, so fileCount is 2. The size part, from the colon to '>', is ":/1,50 Mb<20 Kb"
            // and splits into ":/1,50 Mb" and "20 Kb". This parsing relies on no name containing
            // '<' or ':'.
            int colon=m.indexOf(":");
            CommanActivity.filesname=m.substring(0,colon).split("<");
            CommanActivity.fileCount=CommanActivity.filesname.length;
            // the size part starts with ":/", which is cut off the first entry
            CommanActivity.filesize=m.substring(colon,m.indexOf(">")).split("<");
            CommanActivity.filesize[0]=CommanActivity.filesize[0].substring(2,CommanActivity.filesize[0].length());
            Log.d("Names came",""+CommanActivity.fileCount);
            Log.d("Names came",""+CommanActivity.filesname);
            Log.d("Sizes came",""+Arrays.toString(CommanActivity.filesize));

            // Closing the server socket frees port 8988 once the message has been parsed.
            serverSocket.close();
            client.close();
            serverSocket = null;
            return m;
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
       // Without the names no file can be saved, so the file server starts only after them.
       if (s == null) return;
       new FileServerAsyncTask(CommanActivity.con).execute();
    }
}
