package in.privoto.sharekar.Files;

/**
 * One entry of the file browser: the name, a formatted size label, the type icon, the MIME type
 * (null for folders and unknown extensions) and the full path that gets shared.
 */
public class FilesModel {
    public String filename;
    public String filesize;
    public int fileimage;
    public String filetype;
    public String filepath;

    public FilesModel(String filename, String filesize, int fileimage, String filetype, String filepath) {
        this.filename = filename;
        this.filesize = filesize;
        this.fileimage = fileimage;
        this.filetype = filetype;
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public int getFileimage() {
        return fileimage;
    }

    public String getFilepath() {
        return filepath;
    }
}
