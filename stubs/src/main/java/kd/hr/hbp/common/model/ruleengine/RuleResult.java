// Stand-in for the host platform: one rule's result: what it matched.
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.Map;

public class RuleResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> matchResults;

    public Map<String, Object> getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(Map<String, Object> matchResults) {
        this.matchResults = matchResults;
    }
}
