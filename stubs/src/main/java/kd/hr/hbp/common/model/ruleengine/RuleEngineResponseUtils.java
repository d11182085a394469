// Stand-in for the host platform: reads the rule engine's response map: "policyResults", a list of maps with "rosterResults", "ruleResults" (maps with "matchResults") and "defaultResults".
package kd.hr.hbp.common.model.ruleengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RuleEngineResponseUtils {
    private RuleEngineResponseUtils() {
    }

    @SuppressWarnings("unchecked")
    public static SceneResult transferToSceneResult(Map<String, Object> response) {
        SceneResult scene = new SceneResult();
        Object policies = response == null ? null : response.get("policyResults");
        if (policies instanceof List) {
            for (Map<String, Object> policy : (List<Map<String, Object>>) policies) {
                PolicyResult result = new PolicyResult();
                result.setRosterResults((Map<String, Object>) policy.get("rosterResults"));
                result.setDefaultResults((Map<String, Object>) policy.get("defaultResults"));
                List<Map<String, Object>> rules = (List<Map<String, Object>>) policy.get("ruleResults");
                if (rules != null) {
                    List<RuleResult> ruleResults = new ArrayList<>();
                    for (Map<String, Object> rule : rules) {
                        RuleResult ruleResult = new RuleResult();
                        ruleResult.setMatchResults((Map<String, Object>) rule.get("matchResults"));
                        ruleResults.add(ruleResult);
                    }
                    result.setRuleResults(ruleResults);
                }
                scene.getPolicyResults().add(result);
            }
        }
        return scene;
    }
}
