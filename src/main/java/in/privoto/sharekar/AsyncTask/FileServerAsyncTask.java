/*
 * Receives files one at a time from the other phone and saves them under ShareKar on external
 * storage, in a folder chosen by extension. doInBackground first fills SelectActivity's name and
 * size lists from CommanActivity.filesname and filesize. It then listens once on port 8888,
 * records the sender's address in CommanActivity.hostAddress, and copies the incoming stream into
 * the file named at CommanActivity.currentIndex. copyFile turns the count of reads into a
 * percentage, using the size label parsed by sizeInMb, which FileClienttAsynkTask also uses.
 * onPostExecute advances currentIndex and either finishes when it reaches CommanActivity.fileCount
 * or calls CommanActivity.startFileServer; a null result stops the queue.
 */
package in.privoto.sharekar.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.MainBroadcastReceiver;
import in.privoto.sharekar.SelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class FileServerAsyncTask extends AsyncTask<Void, Double, String> {

    private Context context;
    private TextView statusText;
    private ServerSocket serverSocket;
    private Socket client;

    public FileServerAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The loop starts at the lists' current length, so entries added by an earlier file's
            // task are not added again.
            for (int i = SelectActivity.F_Share_Name.size(); i < CommanActivity.filesname.length-1; i++) {
                SelectActivity.F_Share_Name.add(i, CommanActivity.filesname[i]);
                SelectActivity.F_Share_Size.add(i, CommanActivity.filesize[i]);
            }
            serverSocket = new ServerSocket(8888);
            Log.d("i am here:-", "doinbackserver");
            // This blocks until the sender connects, and it accepts exactly one connection, which
            // carries one file.
            client = serverSocket.accept();
            MainBroadcastReceiver.myclient=client.getInetAddress().toString();
            // InetAddress.toString gives "hostname/address", with an empty hostname when none is
            // known. Removing the slash leaves the bare address, which FileClienttAsynkTask falls
            // back to when clientAddress is null.
            CommanActivity.hostAddress = MainBroadcastReceiver.myclient.replace("/","");
            String fold = folderFor(CommanActivity.filesname[CommanActivity.currentIndex]);
            final File base = new File(Environment.getExternalStorageDirectory() + "/ShareKar/");
            final File f = new File(Environment.getExternalStorageDirectory() + "/ShareKar/" + fold + "/" + CommanActivity.filesname[CommanActivity.currentIndex]);
            // Comparing canonical paths keeps the target inside ShareKar. A received name such as
            // "../x" resolves outside base and is refused with an IOException, which gives a null
            // result. The appended separator also rejects a sibling directory whose name merely
            // starts with ShareKar.
            if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + CommanActivity.filesname[CommanActivity.currentIndex]);
            }

            Log.d("i am here:-", "filepickedinfile");
            Log.d("My Host :-",""+MainBroadcastReceiver.myhost);
            Log.d("My Client :-",""+MainBroadcastReceiver.myclient);
            File dirs = new File(f.getParent());
            if (!dirs.exists())
                dirs.mkdirs();
            // createNewFile returns false if the file already exists. The FileOutputStream below
            // then truncates that file, so the new data replaces the old.
            f.createNewFile();

            InputStream inputstream = client.getInputStream();
            // A false result from copyFile becomes an IOException, so the catch block closes both
            // sockets and the task returns null.
            if (!copyFile(inputstream, new FileOutputStream(f)))
                throw new IOException("Transfer broke off: " + CommanActivity.filesname[CommanActivity.currentIndex]);
            // Closing the ServerSocket frees port 8888 for the next file's task.
            serverSocket.close();
            client.close();
            serverSocket = null;
            return f.getAbsolutePath();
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
    protected void onProgressUpdate(Double... values) {
        CommanActivity.progress = values[0];
        Log.d("progress is", String.valueOf(values[0]));
        super.onProgressUpdate(values);
    }
    @Override
    protected void onPostExecute(String result) {
        // A file that did not arrive stops the queue, so the complete dialog is not shown.
        if (result == null) return;
        CommanActivity.refreshit=true;
        CommanActivity.currentIndex++;
        // fileCount is the number of names received, so reaching it means every file has arrived.
        if (CommanActivity.currentIndex == CommanActivity.fileCount)
            CommanActivity.taskComplete();
        else
            CommanActivity.startFileServer();
    }
    /**
     * The subfolder is picked by suffix, and the first matching branch wins. Matching is
     * case-sensitive, so "photo.JPG" goes to Others.
     */
    String folderFor(String name){
        if(name.endsWith(".apk")) return "Apps";
        else if(name.endsWith(".pdf")||name.endsWith(".doc")||name.endsWith(".docx")||name.endsWith(".odt")||name.endsWith(".rtf")||name.endsWith(".tex")||name.endsWith(".txt")||name.endsWith(".wpd")||name.endsWith(".pptx")||name.endsWith(".ods")||name.endsWith(".xls")||name.endsWith(".xlsm")||name.endsWith(".xlsx")||name.endsWith(".key")||name.endsWith(".odp")||name.endsWith(".pps")||name.endsWith(".ppt")) return "Documents";
        else if(name.endsWith(".jpg")||name.endsWith(".png")||name.endsWith(".jpeg"))return "Photos";
        else if(name.endsWith(".mp3")||name.endsWith(".wma"))return "Audio";
        else if(name.endsWith(".mp4")||name.endsWith(".wmv")||name.endsWith(".mkv")||name.endsWith(".3gp")||name.endsWith(".avi"))return "Video";
        else return "Others";
    }
    /**
     * A size label such as "1,50 Kb" in megabytes. The file client reads its labels here too.
     */
    static double sizeInMb(String label) {
        // For example, "1,50 Kb" becomes "1.50" and then 1.50 / 1024 ≈ 0.0015, while "2 Gb" gives
        // 2048. Any unit other than Mb or Gb is treated as Kb. The label needs a space before the
        // unit; without one, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        double mb;
        // The label's decimal separator is the sending phone's, a comma in some locales.
        String number = label.substring(0, label.indexOf(" ")).replace(',', '.');
        Log.d("now fs is", number);
        if (label.endsWith("Mb")) {
            mb = Double.valueOf(number);
        } else if (label.endsWith("Gb")) {
            mb = Double.valueOf(number) * 1024;
        } else {
            mb = Double.valueOf(number) / 1024;
        }
        Log.d("now mb is",String.valueOf(mb));
        return mb;
    }
    public boolean copyFile(InputStream inputStream, OutputStream out) {
        byte buf[] = new byte[1024];
        int len;
        // This uses the same estimate as the sender, sizeMb * 1000 reads. A "0,5 Mb" label expects
        // 500 reads.
        double sizeMb=sizeInMb(CommanActivity.filesize[CommanActivity.currentIndex]);
        double chunks;
        if(sizeMb==0)sizeMb=1;
        chunks = (sizeMb * 1000000)/1000;
        double chunksRead = 0;
        double percent = 0;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                chunksRead++;
                // progress stops at 100
                percent = Math.min(100, 100 * chunksRead / chunks);
                publishProgress(percent);
                out.write(buf, 0, len);

            }
            // On success both streams are closed here. On failure only out is closed here, and the
            // input stream closes when the caller closes the client socket.
            out.close();
            inputStream.close();
        } catch (IOException e) {
            Log.d("MainActivity.TAG", e.toString());
            try { out.close(); } catch (IOException ignored) { }
            return false;
        }
        return true;
    }
}
