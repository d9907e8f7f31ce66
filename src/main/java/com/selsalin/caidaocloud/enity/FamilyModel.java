/*
 * Holds one family member entry on top of the shared person fields: an id, a name, a relationship
 * code with its display text, a workplace, a phone number and an address.
 */
package com.selsalin.caidaocloud.enity;

public class FamilyModel extends PersonBaseModel {
    /**
     * Defaults to 0 when no id has been set.
     */
    private int familyId;
    private String name;
    /**
     * Numeric code paired with relationshipTxt. The two are set separately, so changing one leaves
     * the other as it was.
     */
    private int relationship;
    private String relationshipTxt;
    private String company;
    private String homeTel;
    private String homeAddress;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getRelationshipTxt() {
        return relationshipTxt;
    }

    public void setRelationshipTxt(String relationshipTxt) {
        this.relationshipTxt = relationshipTxt;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }
}
