/*
 * Holds display settings: two booleans, timeFlag and timeOutBut, plus five Strings. Three
 * constructors fill different subsets, and any field they skip stays null. timeFlag defaults to
 * false, and timeOutBut starts true unless the four-argument constructor overrides it. timeFlag
 * has two getters, isTimeFlag and getTimeFlag, which read the same field.
 */
package kd.sdk.hr.hspm.common.vo;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class DefineSpecialVo {

    /**
     * 时间轴
     */
    private boolean timeFlag;

    /**
     * 可多次变动的历史编辑按钮
     */
    private String timeEdit;

    /**
     * 可多次变动的历史删除按钮
     */
    private String timeDel;

    /**
     * 抬头中的编辑
     */
    private String headEdit;

    /**
     * 抬头中的删除
     */
    private String headDel;

    /**
     * 在出入区域显示编辑按钮
     */
    private boolean timeOutBut = true;

    /**
     * 查看按钮
     */
    private String viewContractBut;

    /**
     * timeOutBut keeps its initial true, timeFlag is false and every String is null.
     */
    public DefineSpecialVo() {
    }

    /**
     * Leaves viewContractBut null and timeOutBut true.
     */
    public DefineSpecialVo(final boolean timeFlag, final String timeEdit,
        final String timeDel, final String headEdit, final String headDel) {
        this.timeFlag = timeFlag;
        this.timeEdit = timeEdit;
        this.timeDel = timeDel;
        this.headEdit = headEdit;
        this.headDel = headDel;
    }

    /**
     * Leaves timeDel, headEdit and headDel null, and timeOutBut true.
     */
    public DefineSpecialVo(final boolean timeFlag, final String timeEdit,
                           final String viewContractBut) {
        this.timeFlag = timeFlag;
        this.timeEdit = timeEdit;
        this.viewContractBut = viewContractBut;
    }

    /**
     * The only constructor that can set timeOutBut to false. Its Strings come in the order
     * viewContractBut then headEdit, while timeEdit, timeDel and headDel stay null.
     */
    public DefineSpecialVo(final boolean timeFlag, final boolean timeOutBut,
                           final String viewContractBut, final String headEdit) {
        this.timeFlag = timeFlag;
        this.timeOutBut = timeOutBut;
        this.viewContractBut = viewContractBut;
        this.headEdit = headEdit;
    }

    public String getViewContractBut() {
        return viewContractBut;
    }

    public void setViewContractBut(final String viewContractBut) {
        this.viewContractBut = viewContractBut;
    }

    /**
     * Reads the same field as getTimeFlag; both reflect the last setTimeFlag or constructor value.
     */
    public boolean isTimeFlag() {
        return timeFlag;
    }

    public boolean isTimeOutBut() {
        return timeOutBut;
    }

    public void setTimeOutBut(final boolean timeOutBut) {
        this.timeOutBut = timeOutBut;
    }

    /**
     * Same value as isTimeFlag; either accessor may be used.
     */
    public boolean getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(final boolean timeFlag) {
        this.timeFlag = timeFlag;
    }

    public String getTimeEdit() {
        return timeEdit;
    }

    public void setTimeEdit(final String timeEdit) {
        this.timeEdit = timeEdit;
    }

    public String getTimeDel() {
        return timeDel;
    }

    public void setTimeDel(final String timeDel) {
        this.timeDel = timeDel;
    }

    public String getHeadEdit() {
        return headEdit;
    }

    public void setHeadEdit(final String headEdit) {
        this.headEdit = headEdit;
    }

    public String getHeadDel() {
        return headDel;
    }

    public void setHeadDel(final String headDel) {
        this.headDel = headDel;
    }
}
