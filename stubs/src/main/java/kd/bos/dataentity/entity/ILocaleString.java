// Stand-in for the host platform: a text kept per language.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();

    void setLocaleValue(String value);

    /** How many languages hold a text. */
    int size();
}
