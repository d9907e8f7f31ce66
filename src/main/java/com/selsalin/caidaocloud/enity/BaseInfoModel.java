/*
 * Adds personal, identity, contact and bank fields to what PersonBaseModel already holds, all
 * through plain accessors with no validation. Several attributes come in pairs of an int code and
 * a Txt string, such as gender/genderTxt, marriage/marriageTxt, nation/nationTxt,
 * politics/politicsTxt and idType/idTypeTxt. The two members of a pair are set independently, and
 * nothing here keeps them consistent.
 */
package com.selsalin.caidaocloud.enity;

public class BaseInfoModel extends PersonBaseModel {

    private String idCardNo;
    private String marriageTxt;
    /**
     * Unset int codes such as idType, marriage, nation, politics and gender read 0, which cannot
     * be told apart from a real code 0.
     */
    private int idType;
    private String nationTxt;
    /**
     * bankName, bankAddr and bankAccount are independent strings; nothing checks that they are set
     * together or agree with each other.
     */
    private String bankName;
    private String genderTxt;
    private int marriage;
    private int nation;
    /**
     * Three address strings exist here, nowAddr, hujiAddress and contactAddress, each set and read
     * separately with no fallback from one to another.
     */
    private String nowAddr;
    private int politics;
    /**
     * Primitive int, so an unset empid reads 0 and equals an explicit 0.
     */
    private int empid;
    private String bankAddr;
    /**
     * Stored as a String and never computed from firstWorkDay in this class, so the two can
     * disagree if only one is updated.
     */
    private String serviceYears;
    /**
     * Unlike the other coded attributes, nationality is a String rather than an int, and toString
     * prints it without quotes; nationalityTxt still carries a separate text form.
     */
    private String nationality;
    /**
     * Boxed Long, so null means no value; assigning getFirstWorkDay() to a primitive long while it
     * is null throws NullPointerException through auto-unboxing. birthDate behaves the same way.
     */
    private Long firstWorkDay;
    private String email;
    private String hujiAddress;
    private String fundAccount;
    private String idTypeTxt;
    private String politicsTxt;
    private int gender;
    private Long birthDate;
    private String nationalityTxt;
    private String bankAccount;
    private String contactAddress;

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getNowAddr() {
        return nowAddr;
    }

    public void setNowAddr(String nowAddr) {
        this.nowAddr = nowAddr;
    }

    public String getServiceYears() {
        return serviceYears;
    }

    public void setServiceYears(String serviceYears) {
        this.serviceYears = serviceYears;
    }

    public String getIdTypeTxt() {
        return idTypeTxt;
    }

    public void setIdTypeTxt(String idTypeTxt) {
        this.idTypeTxt = idTypeTxt;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getMarriageTxt() {
        return marriageTxt;
    }

    public void setMarriageTxt(String marriageTxt) {
        this.marriageTxt = marriageTxt;
    }

    public String getNationTxt() {
        return nationTxt;
    }

    public void setNationTxt(String nationTxt) {
        this.nationTxt = nationTxt;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getGenderTxt() {
        return genderTxt;
    }

    public void setGenderTxt(String genderTxt) {
        this.genderTxt = genderTxt;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }


    public int getPolitics() {
        return politics;
    }

    public void setPolitics(int politics) {
        this.politics = politics;
    }


    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public String getBankAddr() {
        return bankAddr;
    }

    public void setBankAddr(String bankAddr) {
        this.bankAddr = bankAddr;
    }


    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public Long getFirstWorkDay() {
        return firstWorkDay;
    }

    public void setFirstWorkDay(Long firstWorkDay) {
        this.firstWorkDay = firstWorkDay;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHujiAddress() {
        return hujiAddress;
    }

    public void setHujiAddress(String hujiAddress) {
        this.hujiAddress = hujiAddress;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getPoliticsTxt() {
        return politicsTxt;
    }

    public void setPoliticsTxt(String politicsTxt) {
        this.politicsTxt = politicsTxt;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Long birthDate) {
        this.birthDate = birthDate;
    }

    public String getNationalityTxt() {
        return nationalityTxt;
    }

    public void setNationalityTxt(String nationalityTxt) {
        this.nationalityTxt = nationalityTxt;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    /**
     * Prints the 25 fields declared here in declaration order without calling super.toString(), so
     * inherited fields are absent. String fields are wrapped in single quotes, except nationality,
     * and a null string shows as 'null'. For example, empid 7 with email unset gives ", empid=7,
     * …, email='null', …", while a null birthDate shows as birthDate=null.
     */
    @Override
    public String toString() {
        return "BaseInfoModel{" +
                "idCardNo='" + idCardNo + '\'' +
                ", marriageTxt='" + marriageTxt + '\'' +
                ", idType=" + idType +
                ", nationTxt='" + nationTxt + '\'' +
                ", bankName='" + bankName + '\'' +
                ", genderTxt='" + genderTxt + '\'' +
                ", marriage=" + marriage +
                ", nation=" + nation +
                ", nowAddr='" + nowAddr + '\'' +
                ", politics=" + politics +
                ", empid=" + empid +
                ", bankAddr='" + bankAddr + '\'' +
                ", serviceYears='" + serviceYears + '\'' +
                ", nationality=" + nationality +
                ", firstWorkDay=" + firstWorkDay +
                ", email='" + email + '\'' +
                ", hujiAddress='" + hujiAddress + '\'' +
                ", fundAccount='" + fundAccount + '\'' +
                ", idTypeTxt='" + idTypeTxt + '\'' +
                ", politicsTxt='" + politicsTxt + '\'' +
                ", gender=" + gender +
                ", birthDate=" + birthDate +
                ", nationalityTxt='" + nationalityTxt + '\'' +
                ", bankAccount='" + bankAccount + '\'' +
                ", contactAddress='" + contactAddress + '\'' +
                '}';
    }
}
