// Stand-in for the host platform: the builders of layouts: each setter keeps its value on the layout being built.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;

public final class HRControlAp {
    private HRControlAp() {
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, T>, T extends ControlAp<?>> {
        protected final T ap;

        protected Builder(T ap, String key) {
            this.ap = ap;
            ap.setKey(key);
        }

        private B put(String name, Object value) {
            ap.set(name, value);
            return (B) this;
        }

        public B setId(String id) {
            ap.setId(id);
            return (B) this;
        }

        public B setName(String name) {
            ap.setName(new LocaleString(name));
            return (B) this;
        }

        public B setWidth(Object value) {
            return put("width", value instanceof LocaleString ? value : new LocaleString(String.valueOf(value)));
        }

        public B setHeight(Object value) {
            return put("height", value instanceof LocaleString ? value : new LocaleString(String.valueOf(value)));
        }

        public B setGrow(int value) {
            return put("grow", value);
        }

        public B setShrink(int value) {
            return put("shrink", value);
        }

        public B setFontSize(int value) {
            return put("fontSize", value);
        }

        public B setForeColor(String value) {
            return put("foreColor", value);
        }

        public B setBackColor(String value) {
            return put("backColor", value);
        }

        public B setAlignSelf(String value) {
            return put("alignSelf", value);
        }

        public B setAlignItems(String value) {
            return put("alignItems", value);
        }

        public B setAlignContent(String value) {
            return put("alignContent", value);
        }

        public B setJustifyContent(String value) {
            return put("justifyContent", value);
        }

        public B setDirection(String value) {
            return put("direction", value);
        }

        public B setWrap(boolean value) {
            return put("wrap", value);
        }

        public B setOverflow(String value) {
            return put("overflow", value);
        }

        public B setClickable(boolean value) {
            return put("clickable", value);
        }

        public B setCollapsible(boolean value) {
            return put("collapsible", value);
        }

        public B setRadius(String value) {
            return put("radius", value);
        }

        public B setTextAlign(String value) {
            return put("textAlign", value);
        }

        public B setOperationKey(String value) {
            return put("operationKey", value);
        }

        public B setImageKey(String value) {
            return put("imageKey", value);
        }

        public B setfontClass(String value) {
            return put("fontClass", value);
        }

        public B setMarginTop(String value) {
            style().getMargin().setTop(value);
            return put("marginTop", value);
        }

        public B setMarginBottom(String value) {
            style().getMargin().setBottom(value);
            return put("marginBottom", value);
        }

        public B setMarginLeft(String value) {
            style().getMargin().setLeft(value);
            return put("marginLeft", value);
        }

        public B setMarginRight(String value) {
            style().getMargin().setRight(value);
            return put("marginRight", value);
        }

        public B setPaddingTop(String value) {
            style().getPadding().setTop(value);
            return put("paddingTop", value);
        }

        public B setPaddingBottom(String value) {
            style().getPadding().setBottom(value);
            return put("paddingBottom", value);
        }

        public B setPaddingLeft(String value) {
            style().getPadding().setLeft(value);
            return put("paddingLeft", value);
        }

        public B setPaddingRight(String value) {
            style().getPadding().setRight(value);
            return put("paddingRight", value);
        }

        public B setBorderTop(String value) {
            style().getBorder().setTop(value);
            return put("borderTop", value);
        }

        public B setBorderBottom(String value) {
            style().getBorder().setBottom(value);
            return put("borderBottom", value);
        }

        public B setBorderLeft(String value) {
            style().getBorder().setLeft(value);
            return put("borderLeft", value);
        }

        public B setBorderRight(String value) {
            style().getBorder().setRight(value);
            return put("borderRight", value);
        }

        /** The built layout, with its style holding the margins, paddings and borders that were set. */
        public T build() {
            if (ap.getStyle() == null) {
                Style style = new Style();
                Margin margin = new Margin();
                Padding padding = new Padding();
                Border border = new Border();
                margin.setTop((String) ap.get("marginTop"));
                margin.setBottom((String) ap.get("marginBottom"));
                margin.setLeft((String) ap.get("marginLeft"));
                margin.setRight((String) ap.get("marginRight"));
                padding.setTop((String) ap.get("paddingTop"));
                padding.setBottom((String) ap.get("paddingBottom"));
                padding.setLeft((String) ap.get("paddingLeft"));
                padding.setRight((String) ap.get("paddingRight"));
                border.setTop((String) ap.get("borderTop"));
                border.setBottom((String) ap.get("borderBottom"));
                border.setLeft((String) ap.get("borderLeft"));
                border.setRight((String) ap.get("borderRight"));
                style.setMargin(margin);
                style.setPadding(padding);
                style.setBorder(border);
                ap.setStyle(style);
            }
            return ap;
        }

        /** The layout's style, where margins, paddings and borders set through the builder also go. */
        private Style style() {
            if (ap.getStyle() == null) {
                Style style = new Style();
                style.setMargin(new Margin());
                style.setPadding(new Padding());
                style.setBorder(new Border());
                ap.setStyle(style);
            }
            return ap.getStyle();
        }
    }
}
