/*
 * Holds extension hooks for a rollback. By default replaceValid, beforeRollBack, afterRollBack and
 * replaceRollBack each write code "200", failContinue true and msg "success" into the map they
 * receive and return that same map. Implementers override only the hooks they need.
 */
package kd.sdk.hr.hpfs.business.rollback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ICustomRollbackService {

    default Map<String,Object> replaceValid(Map<String,Object> param){
        param.put("code", "200");
        param.put("failContinue", true);
        param.put("msg", "success");
        return param;
    };

    default String getValidClassName(){
        return "";
    };

    /**
     * The default returns an empty mutable list, so no validator is named for removal.
     */
    default List<String> removeValidator(){
        return new ArrayList<>(1);
    }

    default Map<String,Object> beforeRollBack(Map<String,Object> param){
        param.put("code", "200");
        param.put("failContinue", true);
        param.put("msg", "success");
        return param;
    };

    default Map<String,Object> afterRollBack(Map<String,Object> param){
        param.put("code", "200");
        param.put("failContinue", true);
        param.put("msg", "success");
        return param;
    };

    default Map<String,Object> replaceRollBack(Map<String,Object> param){
        param.put("code", "200");
        param.put("failContinue", true);
        param.put("msg", "success");
        return param;
    };

    /**
     * The default returns the input list unchanged.
     */
    default List<Map<String,Object>> rollBackWeakValid(List<Map<String,Object>> param){
        return param;
    };

}
