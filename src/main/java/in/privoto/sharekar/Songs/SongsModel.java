/*
 * Holds one song's title, file path and preformatted size label as plain strings; SongsActivity
 * fills it from its media query and SongsAdapter reads it for display and selection.
 */
package in.privoto.sharekar.Songs;

public class SongsModel {
    String songtitle,songpath,songsize;
    public String getSongsize() {
        return songsize;
    }
    public void setSongsize(String songsize) {
        this.songsize = songsize;
    }

    /**
     * Leaves the title and path null.
     */
    public SongsModel(String songsize)
    {
        this.songsize=songsize;
    }

    public SongsModel() {

    }

    public String getSongtitle() {
        return songtitle;
    }

    public void setSongtitle(String songtitle) {
        this.songtitle = songtitle;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }


    /**
     * Argument order is title, then path, then size label, as SongsActivity passes them.
     */
    public SongsModel(String songtitle, String songpath, String songsize) {
        this.songtitle = songtitle;
        this.songpath = songpath;
        this.songsize = songsize;
    }

}
