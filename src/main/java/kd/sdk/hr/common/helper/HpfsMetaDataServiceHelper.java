/*
 * Walks the form-metadata inheritance chain by repeated single-row queries on bos_formmeta,
 * following parentid.number from an entity up to its top ancestor. getAllParentAndSelfEntityName
 * first settles the application id, taking it from the entity's own row when none is given. It
 * then calls getParentEntityName in a loop; each call adds the parent it finds to the shared
 * result set and returns it as the next starting point. isHomTpl drives getParentId the same way,
 * but stops early once a parent's id equals a fixed template id, and learns of that match through
 * an AtomicBoolean.
 */
package kd.sdk.hr.common.helper;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 元数据服务Helper。
 */
public class HpfsMetaDataServiceHelper {

  /** 功能页面元数据Helper */
  public static final HRBaseServiceHelper FORMMETA_SERVICE_HELPER =
      new HRBaseServiceHelper("bos_formmeta");

  /**
   * Dotted path to the referenced parent form's number, used both as the query's field list and as
   * the key for reading the result.
   */
  private static final String PARENTID_NUMBER = "parentid.number";
  private static final String HPFS_HRHOMBILLORGTPL = "hpfs_hrhombillorgtpl";
  /**
   * Fixed id that isHomTpl looks for among the ancestors' ids; the entity number above is compared
   * only with the starting entity itself.
   */
  private static final String HPFS_HRHOMBILLORGTPL_ID = "3VJ+MQIXAJL3";

  /**
   * 根据父id和子id获取实体的所有父实体（到底）和本实体编码
   * 
   * @param entityNum 实体编码
   * @param bizAppId 应用id
   * @return 对应子id、父id实体编码
   */
  public static Set<String> getAllParentAndSelfEntityName(final String entityNum,
      final String bizAppId) {
    Set<String> entityNums = new HashSet<String>(16);
    entityNums.add(entityNum);
    String bizAppIdNew;
    String tmpEntityNum = entityNum;
    // With no application id given, the entity's own row supplies one; if that row is missing, the
    // result holds only the entity itself.
    if (StringUtils.isBlank(bizAppId)) {
      DynamicObject dynamicObject = FORMMETA_SERVICE_HELPER.queryOne(
          PARENTID_NUMBER + ",bizappid", new QFilter[] {new QFilter("number", "=", entityNum)});
      if (Objects.isNull(dynamicObject)) {
        return entityNums;
      }
      bizAppIdNew = dynamicObject.getString("bizappid");
    } else {
      bizAppIdNew = bizAppId;
    }

    // Example: A has parent B, B has parent C, and C has no parent; the calls return B, C and then
    // null, leaving {A, B, C}.
    do {
      tmpEntityNum = getParentEntityName(tmpEntityNum, bizAppIdNew, entityNums);
    } while (tmpEntityNum != null);

    return entityNums;
  }

  private static String getParentEntityName(final String entityNum, final String bizAppId,
      Set<String> entityNums) {
    // Each lookup is limited to the same application, so a parent row in another application ends
    // the walk.
    DynamicObject dynamicObject = FORMMETA_SERVICE_HELPER.queryOne(PARENTID_NUMBER + ",bizappid",
        new QFilter[] {new QFilter("number", "=", entityNum),
            new QFilter("bizappid", "=", bizAppId),});
    if (Objects.isNull(dynamicObject)) {
      return null;
    }

    String parentNum = dynamicObject.getString(PARENTID_NUMBER);
    // A blank parent, or a form that names itself as its parent, ends the walk.
    if (StringUtils.isBlank(parentNum) || parentNum.equals(entityNum)) {
      return null;
    }
    // Each parent is recorded as it is found, so the top ancestor is in the result too.
    entityNums.add(parentNum);
    return parentNum;
  }

  /**
   * 是否继承自组织人头单据模板
   * 
   * @param entityNum 单据编码
   * @return true-是，false-不是
   */
  public static boolean isHomTpl(final String entityNum) {
    if (HPFS_HRHOMBILLORGTPL.equals(entityNum)) {
      return true;
    }
    String parentNum = entityNum;
    // getParentId reports a match through this flag, because its return value is already taken by
    // the next number to visit.
    AtomicBoolean flag = new AtomicBoolean(false);
    do {
      parentNum = getParentId(parentNum, flag);
    } while (parentNum != null && !flag.get());

    return flag.get();
  }

  private static String getParentId(final String entityNum, AtomicBoolean flag) {
    DynamicObject dynamicObject = FORMMETA_SERVICE_HELPER.queryOne(PARENTID_NUMBER,
        new QFilter[] {new QFilter("number", "=", entityNum)});
    if (Objects.isNull(dynamicObject)) {
      return null;
    }
    String parentId = dynamicObject.getString("parentid.id");
    // A match sets the flag and returns null, so the loop stops and isHomTpl returns true.
    if (HPFS_HRHOMBILLORGTPL_ID.equals(parentId)) {
      flag.set(true);
      return null;
    }
    String parentNum = dynamicObject.getString(PARENTID_NUMBER);
    if (StringUtils.isBlank(parentNum) || parentNum.equals(entityNum)) {
      return null;
    }

    return parentNum;
  }
}
