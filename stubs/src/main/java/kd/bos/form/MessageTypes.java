// Stand-in for the host platform: kinds of message shown on a mobile form.
package kd.bos.form;

public enum MessageTypes {
    ImageWithText_m
}
