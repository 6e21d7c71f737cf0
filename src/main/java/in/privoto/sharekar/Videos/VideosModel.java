package in.privoto.sharekar.Videos;

/**
 * One video row: the MediaStore title, a formatted size label and the file path that gets shared.
 */
public class VideosModel {
    public String videotitle;
    public String videosize;
    public String videopath;

    public VideosModel(String videotitle, String videosize, String videopath) {
        this.videotitle = videotitle;
        this.videosize = videosize;
        this.videopath = videopath;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public String getVideosize() {
        return videosize;
    }

    public String getVideopath() {
        return videopath;
    }
}
