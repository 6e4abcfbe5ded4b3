/*
 * Settings of the COPPA flow that the game may change before it is shown: the asset paths of its
 * four pages, by default the pages shipped under coppa/, and whether a child is stopped on the
 * restrict page instead of being asked for a parent's email (off by default).
 */
package ru.pelraro.mrgservice.coppa;

public class MRGSCOPPAParameters {

    public String birthdayFile = "coppa/mrgscoppa_birthday.html";
    public String emailFile = "coppa/mrgscoppa_email.html";
    public String checkFile = "coppa/mrgscoppa_check.html";
    public String restrictFile = "coppa/mrgscoppa_restrict.html";
    public boolean restrictEnabled = false;

    public String getBirthdayFile() {
        return birthdayFile;
    }

    public String getEmailFile() {
        return emailFile;
    }

    public String getCheckFile() {
        return checkFile;
    }

    public String getRestrictFile() {
        return restrictFile;
    }

    public boolean isRestrictEnabled() {
        return restrictEnabled;
    }
}
