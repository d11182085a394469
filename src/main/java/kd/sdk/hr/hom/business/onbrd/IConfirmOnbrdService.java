/*
 * Onboarding hooks: one runs before confirmation with untyped arguments, the other decides whether
 * to add staff and send notifications.
 */
package kd.sdk.hr.hom.business.onbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 确认到岗时间范围外扩
 */

public interface IConfirmOnbrdService {
    /**
     * The parameters are Object varargs, so an implementation must know the order and types its
     * caller passes.
     */
    void beforeConfirmOnbrds(Object... objects);

    /**
     * 是否增员及发送通知
     */
    boolean tpiInfo(List<String> candidateIds, List<String> onbrdIds, String entityNumber, boolean updateTpi, DynamicObject onbrdOfficialEntry);
}
