/*
 * Holds three strings for one document row: the shown name, a size label that is already formatted
 * text such as "1.50 Kb" rather than a byte count, and the absolute path. The adapter uses the
 * path as the selection key.
 */
package in.privoto.sharekar.Documents;

public class DocumentsModel {
    String documenttitle;
    String documentsize;
    String documentpath;

    public DocumentsModel() {
    }

    public DocumentsModel(String documenttitle, String documentsize, String documentpath) {
        this.documenttitle = documenttitle;
        this.documentsize = documentsize;
        this.documentpath = documentpath;
    }

    public String getDocumenttitle() {
        return documenttitle;
    }

    public void setDocumenttitle(String documenttitle) {
        this.documenttitle = documenttitle;
    }

    public String getDocumentsize() {
        return documentsize;
    }

    public void setDocumentsize(String documentsize) {
        this.documentsize = documentsize;
    }

    public String getDocumentpath() {
        return documentpath;
    }

    public void setDocumentpath(String documentpath) {
        this.documentpath = documentpath;
    }
}
