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
            for (int i = SelectActivity.F_Share_Name.size(); i < CommanActivity.filesname.length-1; i++) {
                SelectActivity.F_Share_Name.add(i, CommanActivity.filesname[i]);
                SelectActivity.F_Share_Size.add(i, CommanActivity.filesize[i]);
            }
            serverSocket = new ServerSocket(8888);
            Log.d("i am here:-", "doinbackserver");
            client = serverSocket.accept();
            MainBroadcastReceiver.myclient=client.getInetAddress().toString();
            CommanActivity.hostAddress = MainBroadcastReceiver.myclient.replace("/","");
            String fold = ffold(CommanActivity.filesname[CommanActivity.currentIndex]);
            final File base = new File(Environment.getExternalStorageDirectory() + "/ShareKar/");
            final File f = new File(Environment.getExternalStorageDirectory() + "/ShareKar/" + fold + "/" + CommanActivity.filesname[CommanActivity.currentIndex]);
            if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + CommanActivity.filesname[CommanActivity.currentIndex]);
            }

            Log.d("i am here:-", "filepickedinfile");
            Log.d("My Host :-",""+MainBroadcastReceiver.myhost);
            Log.d("My Client :-",""+MainBroadcastReceiver.myclient);
            File dirs = new File(f.getParent());
            if (!dirs.exists())
                dirs.mkdirs();
            f.createNewFile();

            InputStream inputstream = client.getInputStream();
            if (!copyFile(inputstream, new FileOutputStream(f)))
                throw new IOException("Transfer broke off: " + CommanActivity.filesname[CommanActivity.currentIndex]);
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
        if (CommanActivity.currentIndex == CommanActivity.fileCount)
            CommanActivity.taskComplete();
        else
            CommanActivity.startFileServer();
    }
    String ffold(String tobesname){
        if(CommanActivity.filesname[CommanActivity.currentIndex].endsWith(".apk")) return "Apps";
        else if(tobesname.endsWith(".pdf")||CommanActivity.filesname[CommanActivity.currentIndex].endsWith(".doc")||tobesname.endsWith(".docx")||tobesname.endsWith(".odt")||tobesname.endsWith(".rtf")||tobesname.endsWith(".tex")||tobesname.endsWith(".txt")||tobesname.endsWith(".wpd")||tobesname.endsWith(".pptx")||tobesname.endsWith(".ods")||tobesname.endsWith(".xls")||tobesname.endsWith(".xlsm")||tobesname.endsWith(".xlsx")||tobesname.endsWith(".key")||tobesname.endsWith(".odp")||tobesname.endsWith(".pps")||tobesname.endsWith(".ppt")) return "Documents";
        else if(tobesname.endsWith(".jpg")||tobesname.endsWith(".png")||tobesname.endsWith(".jpeg"))return "Photos";
        else if(tobesname.endsWith(".mp3")||tobesname.endsWith(".wma"))return "Audio";
        else if(tobesname.endsWith(".mp4")||tobesname.endsWith(".wmv")||tobesname.endsWith(".mkv")||tobesname.endsWith(".3gp")||tobesname.endsWith(".avi"))return "Video";
        else return "Others";
    }
    double calscz(String szz) {
        double bm;
        // The label's decimal separator is the sending phone's, a comma in some locales.
        String fst = szz.substring(0, szz.indexOf(" ")).replace(',', '.');
        Log.d("now fs is", fst);
        if (szz.endsWith("Mb")) {
            bm = Double.valueOf(fst);
        } else if (szz.endsWith("Gb")) {
            bm = Double.valueOf(fst) * 1024;
        } else {
            bm = Double.valueOf(fst) / 1024;
        }
        Log.d("now bm is",String.valueOf(bm));
        return bm;
    }
    public boolean copyFile(InputStream inputStream, OutputStream out) {
        byte buf[] = new byte[1024];
        int len;
        double fsz=calscz(CommanActivity.filesize[CommanActivity.currentIndex]);
        double fmsst;
        if(fsz==0)fsz=1;
        fmsst = (fsz * 1000000)/1000;
        double fst = 0;
        double pgs = 0;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                fst++;
                // progress stops at 100
                pgs = Math.min(100, 100 * fst / fmsst);
                publishProgress(pgs);
                out.write(buf, 0, len);

            }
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
