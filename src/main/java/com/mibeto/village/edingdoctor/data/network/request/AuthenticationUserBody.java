package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Certification request. nickName and avatar are left null by the certification screen; idCardPicsF
 * and idCardPicsB are upload keys; clinicIds is a comma-joined list.
 */
public class AuthenticationUserBody {

    private String villageDoctorId;
    private String name;
    private String nickName;
    private String avatar;
    private String idCardNo;
    private String idCardPicsF;
    private String idCardPicsB;
    private String clinicIds;

    public AuthenticationUserBody(String villageDoctorId, String name, String nickName, String avatar, String idCardNo, String idCardPicsF, String idCardPicsB, String clinicIds) {
        this.villageDoctorId = villageDoctorId;
        this.name = name;
        this.nickName = nickName;
        this.avatar = avatar;
        this.idCardNo = idCardNo;
        this.idCardPicsF = idCardPicsF;
        this.idCardPicsB = idCardPicsB;
        this.clinicIds = clinicIds;
    }
}
