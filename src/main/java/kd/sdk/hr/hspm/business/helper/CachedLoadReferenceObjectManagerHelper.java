/*
 * Runs a caller's task with the reference base-data cache turned off, then turns the cache back on
 * and logs how long the run took in milliseconds.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.concurrent.Callable;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datamanager.CachedLoadReferenceObjectManager;

public class CachedLoadReferenceObjectManagerHelper {

    private static final Log LOGGER = LogFactory.getLog(CachedLoadReferenceObjectManagerHelper.class);

   public static  <R> R disabledCache(Callable<R> callable){
       long start = System.currentTimeMillis();
       LOGGER.info("CachedLoadReferenceObjectManagerHelper#disabledCache start...");
       // Switched off before the task runs, so base-data references loaded inside the task bypass
       // that cache.
       CachedLoadReferenceObjectManager.disableRefBasedataCache(true);
       R apply;
       try {
           apply = callable.call();
       }catch (Exception e){
           LOGGER.error(e);
           // Checked and unchecked failures alike become a KDBizException with code
           // sdk.hr.disabledCacheError and the original message.
           throw new KDBizException(e, new ErrorCode("sdk.hr.disabledCacheError",e.getMessage()),e.getMessage());
       }finally {
           // The finally block turns the cache back on even when the task throws. It always sets
           // false rather than restoring an earlier setting, so a nested call re-enables the cache
           // when it exits.
           CachedLoadReferenceObjectManager.disableRefBasedataCache(false);
           LOGGER.info("CachedLoadReferenceObjectManagerHelper#disabledCache end... use time {}ms.",(System.currentTimeMillis() - start));
       }
       return apply;
    }
}
