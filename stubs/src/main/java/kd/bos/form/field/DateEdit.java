// Stand-in for the host platform: a date field control; its format is the one set on it, "yyyy-MM-dd" until set.
package kd.bos.form.field;

public class DateEdit extends FieldEdit {
    private String formatString = "yyyy-MM-dd";

    public DateEdit() {
    }

    public DateEdit(String key) {
        super(key);
    }

    public String getFormatString() {
        return formatString;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }
}
