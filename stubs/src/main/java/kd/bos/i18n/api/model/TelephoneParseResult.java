// Stand-in for the host platform: a telephone number split into its country codes and number.
package kd.bos.i18n.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TelephoneParseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String telephone;
    private List<String> countryList = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public List<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }
}
