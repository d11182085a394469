/*
 * Holds keys for a card layout; the operation keys end in a hyphen, so appending an id such as 7
 * gives editop-7.
 */
package kd.sdk.hr.hspm.common.constants;

public interface CardDrawElyConstants {
    String CARD_CONTENT = "cardcontent";
    String TITLE_ROW = "title";
    String ADD_OP = "addop-";
    String VIEW_OP = "viewop-";
    String EDIT_OP = "editop-";
    String ABANDON_OP = "abandonop-";
    String DEL_OP = "delop-";
    String OP_FLEX = "opflex";
    String DESENSITIZE_OP = "desensitizeop-";
    String DESENSITIZE_CACHE = "desensitize_cache";

}
