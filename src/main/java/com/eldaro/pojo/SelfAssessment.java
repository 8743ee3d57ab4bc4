/*
 * Record for one self-assessment: id, name, description, image, recurrence, targets, category,
 * publish flag and date, status, category name, and participation status with its text. Every
 * field is a package-private String, even the flag-like ones, and unlike the list records here the
 * class is not Serializable.
 */
package com.eldaro.pojo;

public class SelfAssessment {

    String ass_id ;
    String ass_name;
    String assessment_desc;
    String assessment_image;
    /**
     * Recurrence and targets are stored as raw text and are not parsed here.
     */
    String ass_recurring;
    String ass_targets;
    String ass_category;
    /**
     * is_publish is a String rather than a boolean, so callers must compare its text.
     */
    String is_publish;
    String ass_status;
    /**
     * cat_name is kept alongside ass_category, and setting one does not update the other.
     */
    String cat_name;
    String publish_date;
    /**
     * part_status and part_status_text are independent, so set both when one changes.
     */
    String part_status;
    String part_status_text;

    public String getAss_id() {
        return ass_id;
    }

    public String getPart_status() {
        return part_status;
    }

    public void setPart_status(String part_status) {
        this.part_status = part_status;
    }

    public void setAss_id(String ass_id) {
        this.ass_id = ass_id;
    }

    public String getAss_name() {
        return ass_name;
    }

    public void setAss_name(String ass_name) {
        this.ass_name = ass_name;
    }

    public String getAssessment_desc() {
        return assessment_desc;
    }

    public void setAssessment_desc(String assessment_desc) {
        this.assessment_desc = assessment_desc;
    }

    public String getAssessment_image() {
        return assessment_image;
    }

    public void setAssessment_image(String assessment_image) {
        this.assessment_image = assessment_image;
    }

    public String getAss_recurring() {
        return ass_recurring;
    }

    public void setAss_recurring(String ass_recurring) {
        this.ass_recurring = ass_recurring;
    }

    public String getAss_targets() {
        return ass_targets;
    }

    public void setAss_targets(String ass_targets) {
        this.ass_targets = ass_targets;
    }

    public String getAss_category() {
        return ass_category;
    }

    public void setAss_category(String ass_category) {
        this.ass_category = ass_category;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public String getAss_status() {
        return ass_status;
    }

    public void setAss_status(String ass_status) {
        this.ass_status = ass_status;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getPart_status_text() {
        return part_status_text;
    }

    public void setPart_status_text(String part_status_text) {
        this.part_status_text = part_status_text;
    }

}
