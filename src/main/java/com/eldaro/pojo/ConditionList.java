/*
 * Serializable record that joins a condition, an optional sub-condition and the link to a user,
 * with names, descriptions and several status strings. Every field is a String, ids included, so
 * default Java serialization covers the whole object. Because no serialVersionUID is declared, the
 * serialized form's identifier is computed from the class shape, and adding or renaming a field
 * changes it.
 */
package com.eldaro.pojo;

import java.io.Serializable;

public class ConditionList  implements Serializable {

    /**
     * Identifiers are held as unparsed strings; compare them with equals, not ==.
     */
    String condition_id;
    String  sub_condition_id;
    String others_condition;
    /**
     * condition_status, status and conStatus are three independent fields, and each setter changes
     * only its own.
     */
    String condition_status;
    String status;
    String common_name;
    String description;
    String sub_condition_name;
    String sub_description;
    String conStatus;
    /**
     * user_condition_id and user_id tie this condition to a user, separately from condition_id.
     */
    String user_condition_id;
    /**
     * Fields are package-private, so classes in this package can bypass the accessors.
     */
    String user_id;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSub_condition_name() {
        return sub_condition_name;
    }

    public void setSub_condition_name(String sub_condition_name) {
        this.sub_condition_name = sub_condition_name;
    }

    public String getSub_description() {
        return sub_description;
    }

    public void setSub_description(String sub_description) {
        this.sub_description = sub_description;
    }

    public String getConStatus() {
        return conStatus;
    }

    public void setConStatus(String conStatus) {
        this.conStatus = conStatus;
    }

    public String getUser_condition_id() {
        return user_condition_id;
    }

    public void setUser_condition_id(String user_condition_id) {
        this.user_condition_id = user_condition_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCondition_id() {
        return condition_id;
    }

    public void setCondition_id(String condition_id) {
        this.condition_id = condition_id;
    }

    public String getSub_condition_id() {
        return sub_condition_id;
    }

    public void setSub_condition_id(String sub_condition_id) {
        this.sub_condition_id = sub_condition_id;
    }

    public String getOthers_condition() {
        return others_condition;
    }

    public void setOthers_condition(String others_condition) {
        this.others_condition = others_condition;
    }

    public String getCondition_status() {
        return condition_status;
    }

    public void setCondition_status(String condition_status) {
        this.condition_status = condition_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommon_name() {
        return common_name;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

}
