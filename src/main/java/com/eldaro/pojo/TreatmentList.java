/*
 * Serializable record for one treatment or sub-treatment: name, condition name, description,
 * status, row id, type and ids. The fields are private Strings, so the accessors are the only way
 * to reach them.
 */
package com.eldaro.pojo;

import java.io.Serializable;

public class TreatmentList  implements Serializable {

    private String treatment_name;
    private String condition_name;
    private String description;
    private String sub_treatment_name;
    private String treat_status;
    /**
     * id is the record's own row id, separate from treatment_id and sub_treatment_id.
     */
    private String id;
    private String treatment_type;
    /**
     * The sub-treatment id and name are paired, and each setter changes only its own field.
     */
    private String sub_treatment_id;
    /**
     * All ids are stored as strings and must be compared with equals.
     */
    private String treatment_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTreatment_type() {
        return treatment_type;
    }

    public void setTreatment_type(String treatment_type) {
        this.treatment_type = treatment_type;
    }

    public String getSub_treatment_id() {
        return sub_treatment_id;
    }

    public void setSub_treatment_id(String sub_treatment_id) {
        this.sub_treatment_id = sub_treatment_id;
    }

    public String getTreatment_id() {
        return treatment_id;
    }

    public void setTreatment_id(String treatment_id) {
        this.treatment_id = treatment_id;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }

    public String getTreatment_name() {
        return treatment_name;
    }

    public void setTreatment_name(String treatment_name) {
        this.treatment_name = treatment_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSub_treatment_name() {
        return sub_treatment_name;
    }

    public void setSub_treatment_name(String sub_treatment_name) {
        this.sub_treatment_name = sub_treatment_name;
    }

    public String getTreat_status() {
        return treat_status;
    }

    public void setTreat_status(String treat_status) {
        this.treat_status = treat_status;
    }

}
