/*
 * Plain holder for one emergency contact, filled through setters and read through getters. Nothing
 * is validated, and a field the reply lacks stays null. contact_type, status and both dates have
 * setters only, so outside this package just the id, contact, name, notes and type label can be
 * read back.
 */
package com.eldaro.pojo;

/**
 * One emergency contact of the getecontacts reply (EContactDoc). contact is the phone number or
 * address itself; contact_type is the type id and contact_type_name its label.
 */
public class ContactList {

    String contacts_id;
    String contact;
    /**
     * Only the type label has a getter, so callers outside the package show contact_type_name
     * rather than this id.
     */
    String contact_type;
    String name;
    String notes;
    String status;
    String contact_type_name;
    String updaton_date;
    String creation_date;

    public String getContacts_id() {
        return contacts_id;
    }

    public void setContacts_id(String contacts_id) {
        this.contacts_id = contacts_id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContact_type_name() {
        return contact_type_name;
    }

    public void setContact_type_name(String contact_type_name) {
        this.contact_type_name = contact_type_name;
    }

    /** Holds the reply's "updation_date". */
    public void setUpdaton_date(String updaton_date) {
        this.updaton_date = updaton_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }
}
