/*
 * Holds one photo's title, size label and file path, as public fields with matching getters and
 * setters, plus a no-argument constructor.
 */
package in.privoto.sharekar.Photos;

public class PhotosModel {
    public String phototitle;
    /**
     * PhotosActivity fills this with a formatted label such as "1.50 Mb", not a byte count. The
     * adapter adds it to the shared size list as it is.
     */
    public String photosize;
    public String photopath;
    public PhotosModel() {
    }
    public PhotosModel(String phototitle, String photosize, String photopath) {
        this.phototitle = phototitle;
        this.photosize = photosize;
        this.photopath = photopath;
    }
    public String getPhototitle() {
        return phototitle;
    }
    public void setPhototitle(String phototitle) {
        this.phototitle = phototitle;
    }
    public String getPhotosize() {
        return photosize;
    }
    public void setPhotosize(String photosize) {
        this.photosize = photosize;
    }
    public String getPhotopath() {
        return photopath;
    }
    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }
}
