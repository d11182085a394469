/*
 * Holds a fixed table from credential-type ids to a field layout, where each layout is two image
 * paths and a set of field keys. The table is built once in the static block and frozen as
 * DEFAULT_TYPE_FIELD_MAP. buildFieldMap and buildOtherFieldList query the credential-type base
 * data on each call. They compare the queried ids with that table, so any queried type the table
 * lacks gets the minimal "other" treatment. Both methods return new mutable collections, and the
 * shared defaults are never changed.
 */
package kd.sdk.hr.hspm.common.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.entity.InfoclassifyPercreField;

@SdkPublic
public class InfoClassifyPercreFieldUtil {

    /** 默认显示字段：证件类型 */
    public static final Set<String> DEFAULT_SHOW = Collections.unmodifiableSet(Sets.newHashSet("credentialstype"));

    /** 证件类型：默认字段 */
    public static final Map<Long, InfoclassifyPercreField> DEFAULT_TYPE_FIELD_MAP;

    /** 其它  默认字段*/
    public static final List<Long> DEFAULT_OTHER_FIELD_LIST = new ArrayList<>();

    static {
        // A capacity of 32 holds the fifteen entries (fourteen explicit puts plus the fallback)
        // below the resize threshold of 24 at the default 0.75 load factor.
        Map<Long, InfoclassifyPercreField> fieldMap = new HashMap<>(32);
        // Each entry takes the first image path, the second image path (null when there is none)
        // and the keys of the fields shown for that type. Within this table, every entry with a
        // second path lists "reverseimage" and every entry without one omits it.
        fieldMap.put(HspmCommonConstants.NUMBER_1010_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_sfzzm_200_128.png",
                        "/images/pc/cardbackground/hr_sfzfm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage", "percardname",
                                "number","gender", "birthday", "issuedate",  "expirationdate",
                                "issuingauthor", "folk", "idcardaddress", "isidentity", "isnofixedterm")
                ));
        // Second path is null here, and the field set accordingly has no "reverseimage".
        fieldMap.put(HspmCommonConstants.NUMBER_1020_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_hz_200_128.png",
                        null,
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "number", "countrycode",
                                "percardname", "lastnameen", "firstnameen", "lastnamecn", "firstnamecn",
                                "gender", "birthday", "nationality", "issuedate", "expirationdate", "issuingplace",
                                "issuingauthor", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1030_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_gajzz_200_128.png",
                        "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage",  "reverseimage",
                                "percardname", "number", "gender", "birthday", "issuedate",
                                "expirationdate", "issuingauthor", "folk", "idcardaddress", "isidentity",
                                "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1040_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_twjzz_200_128.png",
                        "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage",
                                "percardname", "number",  "gender", "birthday", "issuedate",
                                "expirationdate", "issuingauthor", "folk", "idcardaddress", "isidentity",
                                "isnofixedterm")
                )
        );
        // The same path is passed for both images.
        fieldMap.put(HspmCommonConstants.NUMBER_1050_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_yjz_200_128.png",
                        "/images/pc/cardbackground/hr_yjz_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage",
                                "percardname", "number", "gender", "birthday", "nationality", "issuedate",
                                "expirationdate", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1060_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_gat_200_128.png",
                        "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage",
                                "percardname", "number", "gender", "birthday",
                                "issuedate", "expirationdate", "issuingplace", "issuingauthor",
                                "birthplace", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1070_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_twt_200_128.png",
                        "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage", "percardname",
                                "number", "gender", "birthday", "issuedate", "expirationdate",
                                "issuingplace", "issuingauthor", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1080_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_jgz_200_128.png",
                        null,
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "number", "issuingauthor",
                                "issuedate", "expirationdate", "percardname", "birthday", "gender",
                                "folk", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1090_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_wlgatxz_200_128.png",
                        "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage",
                                "percardname", "number", "lastnameen", "firstnameen", "birthday", "gender",
                                "issuedate", "expirationdate", "issuingauthor",  "issuingplace",  "isidentity",
                                "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1100_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_wltwtxz_200_128.png",
                        "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "reverseimage",
                                "percardname", "number", "lastnameen", "firstnameen", "birthday", "gender",
                                "issuedate", "expirationdate", "issuingauthor",  "issuingplace",  "isidentity",
                                "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1110_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_jsz_200_128.png",
                        null,
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage", "percardname", "number",
                                "gender", "nationality", "birthday", "idcardaddress", "isidentity", "isnofixedterm")
                )
        );
        // This entry and the next two have identical field sets and differ only in the first image
        // path.
        fieldMap.put(HspmCommonConstants.NUMBER_1120_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_wgrgzza_200_128.png",
                        null,
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage",  "percardname", "number",
                                "gender", "nationality", "issuedate", "issuingauthor", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1130_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_wgrgzzb_200_128.png",
                        null,
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage",  "percardname", "number",
                                "gender", "nationality", "issuedate", "issuingauthor", "isidentity", "isnofixedterm")
                )
        );
        fieldMap.put(HspmCommonConstants.NUMBER_1140_ID,
                new InfoclassifyPercreField(
                        "/images/pc/cardbackground/hr_wgrgzzc_200_128.png",
                        null,
                        Sets.newHashSet("credentialstype", "ismajor", "faceimage",  "percardname", "number",
                                "gender", "nationality", "issuedate", "issuingauthor", "isidentity", "isnofixedterm")
                )
        );
        // 其它
        addOtherType(fieldMap, HspmCommonConstants.NUMBER_1150_ID);
        // The fallback id is added before wrapping, so it is a key of the frozen map and is not
        // treated as an unknown type later.
        DEFAULT_TYPE_FIELD_MAP = Collections.unmodifiableMap(fieldMap);

        // The fallback id sits both in the map and in this list, so buildOtherFieldList always
        // starts from it.
        DEFAULT_OTHER_FIELD_LIST.add(HspmCommonConstants.NUMBER_1150_ID);
    }

    /**
     * Puts, and on an existing key overwrites, an entry with no images and only four fields. Each
     * call builds its own HashSet, so the added entries do not share a set.
     */
    private static void addOtherType(Map<Long, InfoclassifyPercreField> fieldMap, Long credentialstypeId) {
        fieldMap.put(credentialstypeId,
                new InfoclassifyPercreField(
                        null,
                        null,
                        Sets.newHashSet("credentialstype", "number", "isidentity", "isnofixedterm")
                )
        );
    }

    /**
     * 获取可用的 证件类型-字段 map
     * @return Map
     */
    public static Map<Long, InfoclassifyPercreField> buildFieldMap() {
        // Copies the frozen defaults into a HashMap so that extension types can be added without
        // touching DEFAULT_TYPE_FIELD_MAP.
        Map<Long, InfoclassifyPercreField> fieldMap = new HashMap<>(DEFAULT_TYPE_FIELD_MAP);
        // 所有证件类型
        List<Long> credentialstypeIdList =
                BasedataHelper.queryAudisBasedataIdList("hbss_credentialstype");
        // Example: if the query returns [NUMBER_1010_ID, 9001], id 9001 gains the four-field
        // fallback entry and the 1010 entry stays as defined. A repeated id is skipped by
        // containsKey, and an empty query returns just the defaults.
        for (Long credentialstypeId : credentialstypeIdList) {
            if (!fieldMap.containsKey(credentialstypeId)) {
                // 扩展的类型，设置默认的
                addOtherType(fieldMap, credentialstypeId);
            }
        }
        // Caller owns the result; changes to it do not reach the shared defaults.
        return fieldMap;
    }

    /**
     * 获取 其它 类型
     * @return List
     */
    public static List<Long> buildOtherFieldList() {
        // Starts from a copy, so the result always begins with the fallback id.
        List<Long> otherList = new ArrayList<>(DEFAULT_OTHER_FIELD_LIST);
        // 所有证件类型
        List<Long> credentialstypeIdList =
                BasedataHelper.queryAudisBasedataIdList("hbss_credentialstype");
        for (Long credentialstypeId : credentialstypeIdList) {
            // Checks the frozen default map rather than the list being built. A fallback id
            // returned by the query is therefore not added twice, while an unknown id returned
            // twice appears twice.
            if (!DEFAULT_TYPE_FIELD_MAP.containsKey(credentialstypeId)) {
                otherList.add(credentialstypeId);
            }
        }
        // Example: a query of [NUMBER_1150_ID, 9001] gives [NUMBER_1150_ID, 9001].
        return otherList;
    }
}
