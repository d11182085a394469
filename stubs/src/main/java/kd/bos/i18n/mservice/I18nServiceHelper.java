// Stand-in for the host platform: parses and checks telephone numbers: "+86-13800000000" or a bare number (country 86); a mobile number of country 86 has 11 digits starting with 1.
package kd.bos.i18n.mservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.i18n.api.model.TelephoneParseResult;

public final class I18nServiceHelper {
    private I18nServiceHelper() {
    }

    public static TelephoneParseResult parseTelephone(String text) {
        TelephoneParseResult result = new TelephoneParseResult();
        String value = text == null ? "" : text.trim();
        String country = "86";
        if (value.startsWith("+") && value.contains("-")) {
            country = value.substring(1, value.indexOf('-'));
            value = value.substring(value.indexOf('-') + 1);
        }
        result.setSuccess(value.matches("\\d+") && country.matches("\\d+"));
        result.setTelephone(value);
        result.getCountryList().add(country);
        return result;
    }

    /** "code": "true" when the number is valid in one of the countries, else "false" with a "message". */
    public static Map<String, String> verifyTelephoneNumberFormat(String telephone, String... countries) {
        Map<String, String> result = new HashMap<>();
        for (String country : countries) {
            if (!"86".equals(country) || telephone.matches("1\\d{10}")) {
                result.put("code", "true");
                return result;
            }
        }
        result.put("code", "false");
        result.put("message", "手机号码格式不正确");
        return result;
    }
}
