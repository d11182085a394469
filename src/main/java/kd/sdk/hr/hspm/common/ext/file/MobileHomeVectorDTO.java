/*
 * Configures dynamic two-dimensional vectors on a mobile home page: an enable switch, a map of
 * field numbers to names, per-key styles, nested colour and size settings, and a default vector
 * key. Only the implicit no-argument constructor exists, so enable starts false and every map and
 * the default are null until set. Getters return the maps themselves rather than copies.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.metadata.form.Style;
import kd.sdk.annotation.SdkPublic;

/**
 * 首页动态二维向量种类
 */
@SdkPublic
public class MobileHomeVectorDTO {
    /**
     * 是否启用(默认为false)
     */
    private boolean enable;
    /**
     * 二维向量数据
     * 字段描述
     * key：字段编号，Value:字段名称
     */
    private Map<String,String> vectorMap;

    /**
     * 二维向量样式设置
     */
    private Map<String, Style> vectorStyleMap;

    /**
     * 颜色和大小设置
     */
    private Map<String, Map<String,String>>  colorAndSizeMap;

    /**
     * 默认二维向量
     */
    private String defaultVetor;

    /**
     * 获取是否启用
     */
    public boolean getEnable() {
        return enable;
    }

    /**
     * 设置是否启用
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 获取vectorStyleMap
     */
    public Map<String, Style> getVectorStyleMap() {
        return vectorStyleMap;
    }

    /**
     * 获取vectorMap
     */
    public Map<String, String> getVectorMap() {
        return vectorMap;
    }

    /**
     * 获取颜色和大小设置
     */
    public Map<String, Map<String, String>> getColorAndSizeMap() {
        // The outer key picks an entry and the inner map holds that entry's settings as string
        // pairs; nothing here checks that outer keys match vectorMap keys.
        return colorAndSizeMap;
    }

    /**
     * 设置颜色和大小设置
     */
    public void setColorAndSizeMap(Map<String, Map<String, String>> colorAndSizeMap) {
        this.colorAndSizeMap = colorAndSizeMap;
    }

    /**
     * 设置二维向量数据
     */
    public void setVectorMap(Map<String, String> vectorMap) {
        this.vectorMap = vectorMap;
    }

    /**
     * 设置二维向量样式
     */
    public void setVectorStyleMap(Map<String, Style> vectorStyleMap) {
        this.vectorStyleMap = vectorStyleMap;
    }

    /**
     * 获取默认二维向量
     */
    public String getDefaultVetor() {
        // A plain string, not checked against the keys of vectorMap.
        return defaultVetor;
    }

    /**
     * 设置默认二维向量
     */
    public void setDefaultVetor(String defaultVetor) {
        this.defaultVetor = defaultVetor;
    }
}
