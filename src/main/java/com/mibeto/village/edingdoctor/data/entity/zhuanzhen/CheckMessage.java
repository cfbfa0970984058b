/*
 * Serializable holder for six strings naming a hospital (code and name), a department (id and
 * name) and a doctor (id and name), each with a getter and setter. It can be built empty and
 * filled through the setters, or built at once with the six-argument constructor, whose parameters
 * follow the field order. toString prints all six values in quotes.
 */
package com.mibeto.village.edingdoctor.data.entity.zhuanzhen;

import java.io.Serializable;

public class CheckMessage implements Serializable {

    private String checkHospitalCode;
    private String checkHospitalName;
    private String checkDeptId;
    private String checkDeptName;
    private String checkDoctorId;
    private String checkDoctorName;

    public String getCheckHospitalCode() {
        return checkHospitalCode;
    }

    public void setCheckHospitalCode(String checkHospitalCode) {
        this.checkHospitalCode = checkHospitalCode;
    }

    public String getCheckHospitalName() {
        return checkHospitalName;
    }

    public void setCheckHospitalName(String checkHospitalName) {
        this.checkHospitalName = checkHospitalName;
    }

    public String getCheckDeptId() {
        return checkDeptId;
    }

    public void setCheckDeptId(String checkDeptId) {
        this.checkDeptId = checkDeptId;
    }

    public String getCheckDeptName() {
        return checkDeptName;
    }

    public void setCheckDeptName(String checkDeptName) {
        this.checkDeptName = checkDeptName;
    }

    public String getCheckDoctorId() {
        return checkDoctorId;
    }

    public void setCheckDoctorId(String checkDoctorId) {
        this.checkDoctorId = checkDoctorId;
    }

    public String getCheckDoctorName() {
        return checkDoctorName;
    }

    public void setCheckDoctorName(String checkDoctorName) {
        this.checkDoctorName = checkDoctorName;
    }

    /**
     * Leaves all six fields null.
     */
    public CheckMessage() {
    }

    /**
     * All six parameters are Strings, so swapping two still compiles. Keep the order: hospital
     * code, hospital name, dept id, dept name, doctor id, doctor name.
     */
    public CheckMessage(String checkHospitalCode, String checkHospitalName, String checkDeptId, String checkDeptName, String checkDoctorId, String checkDoctorName) {
        this.checkHospitalCode = checkHospitalCode;
        this.checkHospitalName = checkHospitalName;
        this.checkDeptId = checkDeptId;
        this.checkDeptName = checkDeptName;
        this.checkDoctorId = checkDoctorId;
        this.checkDoctorName = checkDoctorName;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, because string concatenation turns null
        // into the text null.
        return "CheckMessage{" +
                "checkHospitalCode='" + checkHospitalCode + '\'' +
                ", checkHospitalName='" + checkHospitalName + '\'' +
                ", checkDeptId='" + checkDeptId + '\'' +
                ", checkDeptName='" + checkDeptName + '\'' +
                ", checkDoctorId='" + checkDoctorId + '\'' +
                ", checkDoctorName='" + checkDoctorName + '\'' +
                '}';
    }
}
