/*
 * Holds, in final fields, a certificate type id and name together with a list of form field
 * descriptions; the constructor stores the list reference as given and getCertFieldList returns
 * that same reference.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class PereduexpcertDynDto {

    private final long certtype;
    private final String name;

    private final List<DrawFormFieldDto> certFieldList;

    public PereduexpcertDynDto(long certtype,String name,List<DrawFormFieldDto> certFieldList){
        this.certtype=certtype;
        this.name=name;
        this.certFieldList=certFieldList;
    }


    public long getCerttype() {
        return certtype;
    }

    public String getName() {
        return name;
    }

    public List<DrawFormFieldDto> getCertFieldList() {
        return certFieldList;
    }
}
