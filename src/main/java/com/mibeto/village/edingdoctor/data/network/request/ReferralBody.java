/*
 * Holds the 31 string fields of a referral. They cover a user and a withCard value, the village
 * doctor and clinic, the hospital with its department and doctor, a point, register-date values,
 * the patient, a card, a primary diagnosis, a total fee and an order source. Every value,
 * including totalFee and withCard, is a String, so no field's format or range is checked and an
 * unset one is null. A caller builds it either in one step through the 31-argument constructor or
 * one field at a time through setters after the no-argument constructor. Both routes lead to the
 * same state.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class ReferralBody {

    private String userId;
    /**
     * withCard is a String, not a boolean, and nothing here ties it to cardId or cardNo below. A
     * referral can therefore carry card fields whatever withCard holds.
     */
    private String withCard;
    /**
     * The village doctor's id, name and phone are stored side by side, and none is checked against
     * the others or against the clinic pair that follows.
     */
    private String villageDoctorId;
    private String villageDoctorName;
    private String villageDoctorPhone;
    private String clinicId;
    private String clinicName;
    /**
     * The hospital is described by id, code and name. deptId and hospitalDeptId are two separate
     * ids, as are doctorId and hospitalDoctorId, so each member of a pair must be filled on its
     * own.
     */
    private String hospitalId;
    private String hospitalCode;
    private String hospitalName;
    private String deptId;
    private String hospitalDeptId;
    private String hospitalDeptName;
    private String doctorId;
    private String hospitalDoctorId;
    private String hospitalDoctorName;
    /**
     * pointId and pointName are independent Strings, and setting one does not set the other.
     */
    private String pointId;
    private String pointName;
    /**
     * The accessors follow this spelling as getReglevlName and setReglevlName. Renaming the field
     * alone would leave them unchanged.
     */
    private String reglevlName;
    /**
     * registerDate and registerDateType are free-form Strings, and no date format or set of types
     * is enforced here.
     */
    private String registerDate;
    private String registerDateType;
    /**
     * The patient's id, name, id card number and phone sit beside hospitalPatientId, a second
     * patient id kept apart from patientId.
     */
    private String patientId;
    private String patientName;
    private String patientIdCardNo;
    private String patientPhone;
    private String hospitalPatientId;
    /**
     * cardId and cardNo are two separate values, and either may be set without the other.
     */
    private String cardId;
    private String cardNo;
    private String primaryDiagnosis;
    /**
     * The fee is kept as text exactly as given. "12.5" and "12.50" stay distinct, with no rounding
     * or numeric check, so anyone using it as an amount must parse it.
     */
    private String totalFee;
    private String orderSource;

    /**
     * The userId accessors appear ahead of the constructors, but member order has no effect in
     * Java.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves all 31 fields null, ready for setters.
     */
    public ReferralBody() {
    }

    /**
     * Takes the 31 values in the same order as the field declarations. Every parameter is a
     * String, so passing two neighbours in swapped order, such as hospitalId and hospitalCode or
     * cardId and cardNo, compiles and stores each value in the other's field.
     */
    public ReferralBody(String userId, String withCard, String villageDoctorId, String villageDoctorName, String villageDoctorPhone, String clinicId, String clinicName, String hospitalId, String hospitalCode, String hospitalName, String deptId, String hospitalDeptId, String hospitalDeptName, String doctorId, String hospitalDoctorId, String hospitalDoctorName, String pointId, String pointName, String reglevlName, String registerDate, String registerDateType, String patientId, String patientName, String patientIdCardNo, String patientPhone, String hospitalPatientId, String cardId, String cardNo, String primaryDiagnosis, String totalFee, String orderSource) {
        this.userId = userId;
        this.withCard = withCard;
        this.villageDoctorId = villageDoctorId;
        this.villageDoctorName = villageDoctorName;
        this.villageDoctorPhone = villageDoctorPhone;
        this.clinicId = clinicId;
        this.clinicName = clinicName;
        this.hospitalId = hospitalId;
        this.hospitalCode = hospitalCode;
        this.hospitalName = hospitalName;
        this.deptId = deptId;
        this.hospitalDeptId = hospitalDeptId;
        this.hospitalDeptName = hospitalDeptName;
        this.doctorId = doctorId;
        this.hospitalDoctorId = hospitalDoctorId;
        this.hospitalDoctorName = hospitalDoctorName;
        this.pointId = pointId;
        this.pointName = pointName;
        this.reglevlName = reglevlName;
        this.registerDate = registerDate;
        this.registerDateType = registerDateType;
        this.patientId = patientId;
        this.patientName = patientName;
        this.patientIdCardNo = patientIdCardNo;
        this.patientPhone = patientPhone;
        this.hospitalPatientId = hospitalPatientId;
        this.cardId = cardId;
        this.cardNo = cardNo;
        this.primaryDiagnosis = primaryDiagnosis;
        this.totalFee = totalFee;
        this.orderSource = orderSource;
    }

    /**
     * Returns withCard exactly as stored; no default such as a false value is filled in when it is
     * null.
     */
    public String getWithCard() {
        return withCard;
    }

    public void setWithCard(String withCard) {
        this.withCard = withCard;
    }

    public String getVillageDoctorId() {
        return villageDoctorId;
    }

    public void setVillageDoctorId(String villageDoctorId) {
        this.villageDoctorId = villageDoctorId;
    }

    public String getVillageDoctorName() {
        return villageDoctorName;
    }

    public void setVillageDoctorName(String villageDoctorName) {
        this.villageDoctorName = villageDoctorName;
    }

    public String getVillageDoctorPhone() {
        return villageDoctorPhone;
    }

    public void setVillageDoctorPhone(String villageDoctorPhone) {
        this.villageDoctorPhone = villageDoctorPhone;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getHospitalDeptId() {
        return hospitalDeptId;
    }

    public void setHospitalDeptId(String hospitalDeptId) {
        this.hospitalDeptId = hospitalDeptId;
    }

    public String getHospitalDeptName() {
        return hospitalDeptName;
    }

    public void setHospitalDeptName(String hospitalDeptName) {
        this.hospitalDeptName = hospitalDeptName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHospitalDoctorId() {
        return hospitalDoctorId;
    }

    public void setHospitalDoctorId(String hospitalDoctorId) {
        this.hospitalDoctorId = hospitalDoctorId;
    }

    public String getHospitalDoctorName() {
        return hospitalDoctorName;
    }

    public void setHospitalDoctorName(String hospitalDoctorName) {
        this.hospitalDoctorName = hospitalDoctorName;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getReglevlName() {
        return reglevlName;
    }

    public void setReglevlName(String reglevlName) {
        this.reglevlName = reglevlName;
    }

    /**
     * Returns the stored text unchanged, so a date arrives here in whatever form the caller
     * supplied.
     */
    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getRegisterDateType() {
        return registerDateType;
    }

    public void setRegisterDateType(String registerDateType) {
        this.registerDateType = registerDateType;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientIdCardNo() {
        return patientIdCardNo;
    }

    public void setPatientIdCardNo(String patientIdCardNo) {
        this.patientIdCardNo = patientIdCardNo;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getHospitalPatientId() {
        return hospitalPatientId;
    }

    public void setHospitalPatientId(String hospitalPatientId) {
        this.hospitalPatientId = hospitalPatientId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPrimaryDiagnosis() {
        return primaryDiagnosis;
    }

    public void setPrimaryDiagnosis(String primaryDiagnosis) {
        this.primaryDiagnosis = primaryDiagnosis;
    }

    public String getTotalFee() {
        return totalFee;
    }

    /**
     * Stores the text as given; an empty or non-numeric string is accepted just like a valid
     * amount.
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderSource() {
        return orderSource;
    }

    /**
     * Like every setter here, this overwrites the field outright, and a later call replaces an
     * earlier one.
     */
    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
}
