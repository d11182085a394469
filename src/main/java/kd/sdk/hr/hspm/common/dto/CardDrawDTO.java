/*
 * Holds the field groups used to draw a data card (title, bracket, tag and content, each a
 * FieldDTO, plus time-line key pairs) and flattens them into one set of field keys. Callers fill
 * the groups through the setters or the public timeLineField list, then call collectionAllFields.
 * That method reads every group and adds its keys to allCardFieldSet. The set is never cleared
 * here, so keys from earlier calls stay in it.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;

/**
 * 数据卡片绘制dto
 */
public class CardDrawDTO {

    /**
     * Each group starts as an empty FieldDTO so collectionAllFields can read it without a null
     * check; setting one to null makes that method throw NullPointerException.
     */
    private FieldDTO titleField = new FieldDTO();
    private FieldDTO bracketField = new FieldDTO();
    private FieldDTO tagField = new FieldDTO();
    private FieldDTO contentField = new FieldDTO();
    public List<Tuple<String, String>> timeLineField = new ArrayList<>();

    public Set<String> usedFieldSet = new HashSet<>();

    public Set<String> allCardFieldSet = new HashSet<>();

    public FieldDTO getTitleField() {
        return titleField;
    }

    public FieldDTO getBracketField() {
        return bracketField;
    }

    public FieldDTO getTagField() {
        return tagField;
    }

    public FieldDTO getContentField() {
        return contentField;
    }

    public List<Tuple<String, String>> getTimeLineField() {
        return timeLineField;
    }

    public void setTitleField(FieldDTO titleField) {
        this.titleField = titleField;
    }

    public void setBracketField(FieldDTO bracketField) {
        this.bracketField = bracketField;
    }

    public void setTagField(FieldDTO tagField) {
        this.tagField = tagField;
    }

    public void setContentField(FieldDTO contentField) {
        this.contentField = contentField;
    }

    public void setTimeLineField(List<Tuple<String, String>> timeLineField) {
        this.timeLineField = timeLineField;
    }

    public Set<String> getAllCardFieldSet() {
        return allCardFieldSet;
    }

    public void setAllCardFieldSet(Set<String> allCardFieldSet) {
        this.allCardFieldSet = allCardFieldSet;
    }

    /**
     * Duplicates collapse because the target is a set, and a repeated call with the same groups
     * adds nothing new.
     */
    public void collectionAllFields() {
        allCardFieldSet.addAll(getFieldkeys(getTitleField()));
        allCardFieldSet.addAll(getFieldkeys(getBracketField()));
        allCardFieldSet.addAll(getFieldkeys(getTagField()));
        allCardFieldSet.addAll(getFieldkeys(getContentField()));
        if (!CollectionUtils.isEmpty(timeLineField)) {
            for (Tuple<String, String> tuple : timeLineField) {
                // A time-line pair counts only when both keys are non-null and non-empty, and then
                // both go in: (startdate, enddate) adds two keys, while a pair whose second key is
                // null adds none.
                if (tuple.item1 != null && !tuple.item1.isEmpty() && tuple.item2 != null && !tuple.item2.isEmpty()) {
                    allCardFieldSet.add(tuple.item1);
                    allCardFieldSet.add(tuple.item2);
                }
            }
        }
    }

    /**
     * Null entries are dropped; a LabelAp yields its key and any other entry its toString(), so a
     * group holding a LabelAp with key name and the string age gives [name, age].
     */
    private List<String> getFieldkeys(FieldDTO fieldDTO) {
        return fieldDTO.getFields()
            .stream()
            .filter(val -> Objects.nonNull(val))
            .map(val -> {
                if (val instanceof LabelAp) {
                    return ((LabelAp)val).getKey();
                } else {
                    return val.toString();
                }
            })
            .collect(Collectors.toList());
    }
}
