/*
 * Holds a credential's face and reverse image URLs and a set of field names, plus optional mobile
 * variants of both URLs.
 */
package kd.sdk.hr.hspm.common.entity;

import java.util.Set;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class PercreField {
    private final String faceUrl;
    private final String reverseUrl;
    private final Set<String> fieldSet;

    /**
     * The mobile URLs stay null unless the five-argument constructor is used, since there are no
     * setters.
     */
    private String mobileFaceUrl;
    private String mobileReverseUrl;
    public PercreField(String faceUrl, String reverseUrl,Set<String> fieldSet) {
        this.faceUrl = faceUrl;
        this.reverseUrl = reverseUrl;
        this.fieldSet = fieldSet;
    }

    /**
     * Delegates to the three-argument constructor first so the final fields are set, then fills in
     * the two mobile URLs.
     */
    public PercreField(String faceUrl, String reverseUrl, String mobileFaceUrl, String mobileReverseUrl, Set<String> fieldSet) {
        this(faceUrl, reverseUrl, fieldSet);
        this.mobileFaceUrl = mobileFaceUrl;
        this.mobileReverseUrl = mobileReverseUrl;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getReverseUrl() {
        return reverseUrl;
    }

    public Set<String> getFieldSet() {
        return fieldSet;
    }

    public String getMobileFaceUrl() {
        return mobileFaceUrl;
    }

    public String getMobileReverseUrl() {
        return mobileReverseUrl;
    }
}
