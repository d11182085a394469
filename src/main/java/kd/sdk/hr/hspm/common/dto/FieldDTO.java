package kd.sdk.hr.hspm.common.dto;

import java.util.ArrayList;
import java.util.List;

import kd.sdk.annotation.SdkPublic;

/**
 * The fields of one area of a card (title, bracket, tag or content), in display order; the list is
 * the one held here, so callers sort and add to it in place.
 */
@SdkPublic
public class FieldDTO {

    /**
     * Final and created once, so it is never null and every getFields call returns this same list.
     */
    private final List<Object> fields = new ArrayList<>();

    public void addField(Object field) {
        fields.add(field);
    }

    public List<Object> getFields() {
        return fields;
    }
}
