package com.eldaro.pojo;

/**
 * One uploaded record of the getdocuments reply (ManageDoc): its title, category, file address
 * and UTC creation time. doc_id is what AddNewRecAct and deletedocument take.
 */
public class DocumentList {

    String doc_id;
    String tilte;
    String category;
    String filename;
    String creation_date;

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }
}
