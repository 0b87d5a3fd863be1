/*
 * Holds the result of a signature check: two validity flags, a set of page numbers, and signer,
 * date, algorithm and certificate period values kept as plain strings, each read and written
 * through a getter and setter pair with no parsing or validation.
 */
package com.sydanor.pdf.viewer;

import java.util.Set;

public class SignInfo {

    private boolean valid; //签名是否有效
    private boolean kgDigitalValid;
    /**
     * The setter stores the caller's set itself and the getter returns that same set, so changes
     * made by either side are seen by the other.
     */
    private Set<Integer> refreshPage;
    private String signUser;
    /**
     * Kept as a string exactly as set, with no date parsing or format check.
     */
    private String signDate;
    private String signAlgorithm;
    private String certStartDate;
    /**
     * Together with certStartDate, this bounds the certificate period; neither value is compared
     * or validated in this class.
     */
    private String certEndDate;

    public String getCertEndDate() {
        return certEndDate;
    }

    public String getCertStartDate() {
        return certStartDate;
    }

    public Set<Integer> getRefreshPage() {
        return refreshPage;
    }

    public String getSignAlgorithm() {
        return signAlgorithm;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getSignUser() {
        return signUser;
    }

    public boolean isKGDigitalValid() {
        return kgDigitalValid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCertEndDate(String certEndDate) {
        this.certEndDate = certEndDate;
    }

    public void setCertStartDate(String certStartDate) {
        this.certStartDate = certStartDate;
    }

    public void setKGDigitalValid(boolean kgDigitalValid) {
        this.kgDigitalValid = kgDigitalValid;
    }

    public void setRefreshPage(Set<Integer> refreshPage) {
        this.refreshPage = refreshPage;
    }

    public void setSignAlgorithm(String signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    /**
     * @param signUser the signUser to set
     */
    public void setSignUser(String signUser) {
        this.signUser = signUser;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
