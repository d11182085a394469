/*
 * Adds nothing to PercreField; it passes the face URL, reverse URL and field set straight to the
 * three-argument constructor.
 */
package kd.sdk.hr.hspm.common.entity;

import java.util.Set;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class InfoclassifyPercreField extends PercreField {
    public InfoclassifyPercreField(String faceUrl, String reverseUrl, Set<String> fieldSet) {
        super(faceUrl, reverseUrl, fieldSet);
    }

}
