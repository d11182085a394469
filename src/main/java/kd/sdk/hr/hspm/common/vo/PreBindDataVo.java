/*
 * Groups a data map with a FormView and its FormShowParameter so they can be passed as one
 * argument. Every member stores or returns the reference unchanged, so a receiver acts on the
 * caller's live view and parameter objects.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class PreBindDataVo {

    /**
     * 数据map
     */
    private Map<String, Object> dataMap;

    /**
     * 表单视图
     */
    private FormView view;

    /**
     * 表单show参数
     */
    private FormShowParameter formShowParameter;

    /**
     * All three fields start null; a receiver calling getView on an unfilled instance gets null.
     */
    public PreBindDataVo() {
    }

    /**
     * No argument is checked, and the map is kept by reference, not copied.
     */
    public PreBindDataVo(final Map<String, Object> dataMap, final FormView view,
        final FormShowParameter formShowParameter) {
        this.dataMap = dataMap;
        this.view = view;
        this.formShowParameter = formShowParameter;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(final Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public FormView getView() {
        return view;
    }

    public void setView(final FormView view) {
        this.view = view;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void setFormShowParameter(final FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }
}
