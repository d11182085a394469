// Stand-in for the host platform: a rule scene's result: its policies' results.
package kd.hr.hbp.common.model.ruleengine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PolicyResult> policyResults = new ArrayList<>();

    public List<PolicyResult> getPolicyResults() {
        return policyResults;
    }

    public void setPolicyResults(List<PolicyResult> policyResults) {
        this.policyResults = policyResults;
    }
}
