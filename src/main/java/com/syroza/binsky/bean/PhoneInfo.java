/*
 * One phone number read from the device contacts; ContactsUtils.getContacts fills every field.
 */
package com.syroza.binsky.bean;

/**
 * 手机通讯录中的一个号码。
 */
public class PhoneInfo {
    /**
     * A contact with several numbers yields several entries sharing the same contactId.
     */
    private String contactId;
    private String name;
    private String phone;
    /**
     * An int flag, set to 0 on every entry ContactsUtils builds.
     */
    private int isVerify;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }
}
