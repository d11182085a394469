// Stand-in for the host platform: an open mobile form.
package kd.bos.form;

public interface IMobileView extends IFormView {
}
