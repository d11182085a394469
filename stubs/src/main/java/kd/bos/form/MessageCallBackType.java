// Stand-in for the host platform: who receives a confirm's answer.
package kd.bos.form;

public enum MessageCallBackType {
    Plugin, Form
}
