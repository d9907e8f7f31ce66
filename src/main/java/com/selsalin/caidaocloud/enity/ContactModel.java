/*
 * Adds contact details to the fields inherited from PersonBaseModel: contactId, contactPerson, a
 * numeric relationship with its display text relationshipTxt, and tel. toString adds the base
 * class's edit-type prefix to these.
 */
package com.selsalin.caidaocloud.enity;

public class ContactModel extends PersonBaseModel {

    private int contactId;
    private String relationshipTxt;

    private String contactPerson;
    /**
     * relationship and relationshipTxt are set separately and neither is derived from the other,
     * so they must be set together to stay consistent.
     */
    private int relationship;
    private String tel;


    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getRelationshipTxt() {
        return relationshipTxt;
    }

    public void setRelationshipTxt(String relationshipTxt) {
        this.relationshipTxt = relationshipTxt;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public String toString() {
        // The output starts with whatever PersonBaseModel's getEditTypeString() returns, then
        // lists the five fields of this class. An unset tel prints as tel='null' and an unset
        // contactId as contactId=0.
        return getEditTypeString() + "ContactModel{" +
                "contactId=" + contactId +
                ", relationshipTxt='" + relationshipTxt + '\'' +
                ", contactPerson='" + contactPerson + '\'' +
                ", relationship=" + relationship +
                ", tel='" + tel + '\'' +
                '}';
    }


}
