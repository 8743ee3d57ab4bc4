/*
 * Serializable record for one symptom or sub-symptom: ids, names, description, condition name,
 * status, row id and type. All fields are package-private Strings, and the names symtoms_id and
 * sub_symtoms_id are spelled that way in both the fields and the accessors.
 */
package com.eldaro.pojo;

import java.io.Serializable;

public class SymptomList  implements Serializable {

    /**
     * symtoms_id and sub_symtoms_id are distinct from id, the record's own row id.
     */
    String symtoms_id;
    String description;
    String symptoms_name;

    String sub_symptoms_name;

    String condition_name;
    /**
     * SympStatus starts with a capital letter, unlike the other fields.
     */
    String SympStatus;
    String id;
    String symptom_type;
    String sub_symtoms_id;

    public String getSymptoms_name() {
        return symptoms_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSymptom_type() {
        return symptom_type;
    }

    public void setSymptom_type(String symptom_type) {
        this.symptom_type = symptom_type;
    }

    public String getSub_symtoms_id() {
        return sub_symtoms_id;
    }

    public void setSub_symtoms_id(String sub_symtoms_id) {
        this.sub_symtoms_id = sub_symtoms_id;
    }

    public String getSympStatus() {
        return SympStatus;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment targets the field.
     */
    public void setSympStatus(String sympStatus) {
        SympStatus = sympStatus;
    }

    public void setSymptoms_name(String symptoms_name) {
        this.symptoms_name = symptoms_name;
    }

    public String getSymtoms_id() {
        return symtoms_id;
    }

    public void setSymtoms_id(String symtoms_id) {
        this.symtoms_id = symtoms_id;
    }


    public String getSub_symptoms_name() {
        return sub_symptoms_name;
    }

    public void setSub_symptoms_name(String sub_symptoms_name) {
        this.sub_symptoms_name = sub_symptoms_name;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }
}
