/*
 * Holds a profile update: an id, a nick name and a name, an id card number, two id card picture
 * values, an avatar and clinicIds. All eight are Strings, set through the eight-argument
 * constructor or through setters. clinicIds is a single String rather than a list, and nothing
 * here splits or joins it.
 */
package com.mibeto.village.edingdoctor.data.network.request;

public class UpdateMineIntroBody {

    private String id;
    private String nickName;
    private String name;
    private String idCardNo;
    /**
     * idCardPicsF and idCardPicsB are separate values, and neither is checked to be present
     * alongside idCardNo.
     */
    private String idCardPicsF;
    private String idCardPicsB;
    private String avatar;
    private String clinicIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIdCardPicsF() {
        return idCardPicsF;
    }

    public void setIdCardPicsF(String idCardPicsF) {
        this.idCardPicsF = idCardPicsF;
    }

    public String getIdCardPicsB() {
        return idCardPicsB;
    }

    public void setIdCardPicsB(String idCardPicsB) {
        this.idCardPicsB = idCardPicsB;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getClinicIds() {
        return clinicIds;
    }

    public void setClinicIds(String clinicIds) {
        this.clinicIds = clinicIds;
    }

    /**
     * All eight fields stay null until set.
     */
    public UpdateMineIntroBody() {
    }

    /**
     * The arguments follow the field declaration order. Since all are Strings, swapping nickName
     * and name, or the two picture values, compiles and stores each in the other's field.
     */
    public UpdateMineIntroBody(String id, String nickName, String name, String idCardNo, String idCardPicsF, String idCardPicsB, String avatar, String clinicIds) {
        this.id = id;
        this.nickName = nickName;
        this.name = name;
        this.idCardNo = idCardNo;
        this.idCardPicsF = idCardPicsF;
        this.idCardPicsB = idCardPicsB;
        this.avatar = avatar;
        this.clinicIds = clinicIds;
    }
}
