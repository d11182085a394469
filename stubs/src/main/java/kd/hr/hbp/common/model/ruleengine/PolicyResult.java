// Stand-in for the host platform: one policy's result: roster, rule and default results.
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PolicyResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> rosterResults;
    private List<RuleResult> ruleResults;
    private Map<String, Object> defaultResults;

    public Map<String, Object> getRosterResults() {
        return rosterResults;
    }

    public void setRosterResults(Map<String, Object> rosterResults) {
        this.rosterResults = rosterResults;
    }

    public List<RuleResult> getRuleResults() {
        return ruleResults;
    }

    public void setRuleResults(List<RuleResult> ruleResults) {
        this.ruleResults = ruleResults;
    }

    public Map<String, Object> getDefaultResults() {
        return defaultResults;
    }

    public void setDefaultResults(Map<String, Object> defaultResults) {
        this.defaultResults = defaultResults;
    }
}
