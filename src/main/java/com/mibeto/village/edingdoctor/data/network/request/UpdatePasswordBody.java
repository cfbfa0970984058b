package com.mibeto.village.edingdoctor.data.network.request;

/**
 * Password change. id and userId both carry the doctor's id; the passwords are Base64.
 */
public class UpdatePasswordBody {

    private String id;
    private String userId;
    private String oldPassword;
    private String newPassword;

    public UpdatePasswordBody(String id, String userId, String oldPassword, String newPassword) {
        this.id = id;
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
