package in.privoto.sharekar.Comman;

/**
 * One queued file on the transfer screen: its name, its size label and its type. CommanAdapter
 * binds only the name and the size.
 */
public class CommanModel {
    String fName;
    String fSize;
    String fType;

    public CommanModel(String fName, String fSize, String fType) {
        this.fName = fName;
        this.fSize = fSize;
        this.fType = fType;
    }

    public String getfName() {
        return fName;
    }

    public String getfSize() {
        return fSize;
    }
}
