// Stand-in for the host platform: settings of an HR query list read by SQL (none are read here).
package kd.hr.hbp.business.service.query.ksql;

public class KsqlConfig {
}
